/*
 * Event search response that lists matching events with a total count. It is fetched by GET with
 * filter parameters the caller builds.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.Event;
import hket.uhk.model.HTTPMethod;
import hket.uhk.service.ApiService;

import java.util.List;

public class EventSearchDao extends BaseSearchDao{
    private final List<Event> result;

    public EventSearchDao(int success, String message, int total, List<Event> result) {
        super(success, message, total);
        this.result = result;
    }

    @Override
    public List<Event> getResultList() {
        return result;
    }

    /**
     * Runs the search with null in place of a parameter list.
     */
    public static EventSearchDao getDao(ApiService service, Context context){
        return getDao(service, context, null);
    }

    /**
     * The caller builds every parameter; this method adds none of its own.
     */
    public static EventSearchDao getDao(ApiService service, Context context, List<Pair<String, String>> params) {

        return service.getObject(
                context,
                context.getString(R.string.get_event_search),
                params,
                HTTPMethod.GET,
                EventSearchDao.class);
    }

}
