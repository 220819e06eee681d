/*
 * Carries one page of tour search results with the total count from BaseSearchDao, and fetches it
 * by GET from the tour search endpoint.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Tour;
import hket.uhk.service.ApiService;

import java.util.List;

public class TourSearchDao extends BaseSearchDao {
    private final List<Tour> result;

    public TourSearchDao(int success, String message, int total, List<Tour> result) {
        super(success, message, total);
        this.result = result;
    }

    @Override
    public List<Tour> getResultList() {
        return result;
    }

    public static TourSearchDao getDao(ApiService apiService, Context context){
        // Delegates with a null parameter list, so filter handling rests with ApiService.
        return getDao(apiService, context, null);
    }

    public static TourSearchDao getDao(ApiService apiService, Context context, List<Pair<String,String>> params) {
        return apiService.getObject(context, context.getString(R.string.get_tour_search), params, HTTPMethod.GET, TourSearchDao.class);
    }
}
