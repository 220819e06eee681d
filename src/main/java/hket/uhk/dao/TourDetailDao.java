/*
 * Holds the detail of one tour and fetches it from the server. Shared fields go to BaseDetailDao,
 * including a district list that the topic detail passes as null. Title, publish date, intro,
 * travel note, credits and the ordered list of tour sites stay here. The static getDao sends id
 * and source by GET and asks ApiService.getObject for an instance of this class.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.Category;
import hket.uhk.model.District;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Page;
import hket.uhk.model.Photo;
import hket.uhk.model.Tag;
import hket.uhk.model.TourSite;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class TourDetailDao extends BaseDetailDao {
    private final String title, publishDate, intro, travelNote, thanksTo;
    private final int tourID;
    /**
     * The tour's stops; each can be opened on its own through TourDetailSiteDao using its id.
     */
    private final List<TourSite> site;

    public TourDetailDao(int success, String message, List<District> district, List<Category> category, List<Tag> tags, List<Photo> photos, List<Page> relatedPage, String shareURL,
                         int id, String title, String publishDate, String intro, String travelNote, String thanksTo, List<TourSite> site
    ) {
        // Unlike TopicDetailDao, district is forwarded here; the other null slots are base fields
        // a tour does not fill.
        super(success, message, null, district, category, tags, photos, relatedPage,null,null,null, shareURL);
        this.tourID = id;
        this.title = title;
        this.publishDate = publishDate;
        this.intro = intro;
        this.travelNote = travelNote;
        this.thanksTo = thanksTo;
        this.site = site;
    }

    @Override
    public int getID() {
        return tourID;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getContent() {
        // The generic content getter returns the intro, so views that use only BaseDetailDao show
        // the intro and not the travel note.
        return intro;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getIntro() {
        return intro;
    }

    public String getTravelNote() {
        return travelNote;
    }

    public String getThanksTo() {
        return thanksTo;
    }

    public List<TourSite> getSite() {
        return site;
    }

    public static TourDetailDao getDao(ApiService apiService, Context context, int tourID, String source) {
        List<Pair<String, String>> param = new ArrayList<>();
        param.add(new Pair<>("id", String.valueOf(tourID)));
        param.add(new Pair<>("source", source));
        // Uses the same id and source query pair as the topic detail, but against the tour detail
        // endpoint resource.
        return apiService.getObject(context, context.getString(R.string.get_tour_detail), param, HTTPMethod.GET, TourDetailDao.class);
    }
}
