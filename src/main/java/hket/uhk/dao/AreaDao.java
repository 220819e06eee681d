package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.Area;
import hket.uhk.model.HTTPMethod;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Response holder for the selection-area list fetched from the API.
 */
public class AreaDao extends BaseDao {

    private final List<Area> list;

    public AreaDao(int success, String message, List<Area> list) {
        super(success, message);
        this.list = list;
    }

    public List<Area> getAreas() {
        return list;
    }

    /**
     * Get the {@link AreaDao} using an API call
     * @param service The API service
     * @param context The context of current activity
     * @param pageType The page type, if less than or equal to 0, then no page type is used
     * @param district The district, if less than or equal to 0, then no district is used
     */
    public static AreaDao getDao(ApiService service, Context context, int pageType, int district){

        List<Pair<String, String>> params = new ArrayList<>();
        // Zero or negative values leave the parameter out of the request, so the server sees no
        // filter on that field.
        if (pageType>0) {
            Pair<String, String> item = new Pair<>("pagetype", String.valueOf(pageType));
            params.add(item);
        }

        if (district>0) {
            Pair<String, String> item = new Pair<>("district", String.valueOf(district));
            params.add(item);
        }

        return service.getObject(
                context,
                context.getString(R.string.get_selection_area),
                params,
                HTTPMethod.GET,
                AreaDao.class);
    }


}
