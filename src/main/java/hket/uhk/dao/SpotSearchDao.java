/*
 * Spot search response holding the matching spots and a total count. It is fetched by GET with
 * parameters the caller supplies.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Spot;
import hket.uhk.service.ApiService;

import java.util.List;

public class SpotSearchDao extends BaseSearchDao {
    private final List<Spot> result;
    public SpotSearchDao(int success, String message, int total, List<Spot> result) {
        super(success, message, total);
        this.result = result;
    }

    /**
     * Narrows the base return type to List<Spot>, so callers need no cast.
     */
    @Override
    public List<Spot> getResultList() {
        return result;
    }

    /**
     * Runs the search with null in place of a parameter list.
     */
    public static SpotSearchDao getDao(ApiService service, Context context){
        return getDao(service, context, null);
    }
    public static SpotSearchDao getDao(ApiService service, Context context, List<Pair<String, String>> params) {
        return service.getObject(
                context,
                context.getString(R.string.get_spot_search),
                params,
                HTTPMethod.GET,
                SpotSearchDao.class);
    }
}
