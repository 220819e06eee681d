/*
 * Holds the detail of one topic and fetches it from the server. The constructor hands the shared
 * fields (status, categories, tags, photos, related pages, share URL) to BaseDetailDao and keeps
 * id, title, publish date and body here. The static getDao builds the request and asks
 * ApiService.getObject for an instance of this class.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.Category;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Page;
import hket.uhk.model.Photo;
import hket.uhk.model.Tag;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailDao extends BaseDetailDao {
    private final String title, publishDate, content;
    private final int topicID;

    public TopicDetailDao(int success, String message, List<Category> category, List<Tag> tags, List<Photo> photos, List<Page> relatedPage,
                          String shareURL, int id, String title, String publishDate, String content) {
        // The null slots are base fields that a topic response does not fill.
        super(success, message, null, null, category, tags, photos, relatedPage,null,null,null, shareURL);
        this.topicID = id;
        this.title = title;
        this.publishDate = publishDate;
        this.content = content;
    }

    @Override
    public int getID() {
        return topicID;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        // Topics carry no subtitle, so the BaseDetailDao getter yields null for them.
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    /**
     * Builds the "id" and "source" query parameters and fetches with GET.
     */
    public static TopicDetailDao getDao(ApiService apiService, Context context, int topicID, String source){
        List<Pair<String,String>> param = new ArrayList<Pair<String, String>>();
        param.add(new Pair<String, String>("id", String.valueOf(topicID)));
        param.add(new Pair<String, String>("source", source));
        // The endpoint path is read from a string resource, so the context must be able to resolve
        // resources.
        return apiService.getObject(context, context.getString(R.string.get_topic_detail), param, HTTPMethod.GET, TopicDetailDao.class);
    }
}
