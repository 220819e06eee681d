/*
 * Carries one page of topic search results along with the success flag, message and total kept by
 * BaseSearchDao, and fetches it by GET from the topic search endpoint.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Topic;
import hket.uhk.service.ApiService;

import java.util.List;

public class TopicSearchDao extends BaseSearchDao {
    private final List<Topic> result;

    public TopicSearchDao(int success, String message, int total, List<Topic> result) {
        super(success, message, total);
        this.result = result;
    }

    @Override
    public List<Topic> getResultList() {
        return result;
    }

    public static TopicSearchDao getDao(ApiService apiService, Context context){
        // Delegates with a null parameter list, leaving any handling of absent filters to
        // ApiService.
        return getDao(apiService, context, null);
    }

    public static TopicSearchDao getDao(ApiService apiService, Context context, List<Pair<String,String>> params){
        return apiService.getObject(context, context.getString(R.string.get_topic_search),params, HTTPMethod.GET, TopicSearchDao.class);
    }

}
