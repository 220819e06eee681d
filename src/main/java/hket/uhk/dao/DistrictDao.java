package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.SelectionDistrict;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selection districts, optionally filtered by page type.
 */
public class DistrictDao extends BaseDao{

    private final List<SelectionDistrict> list;

    public DistrictDao(int success, String message, List<SelectionDistrict> list) {
        super(success, message);
        this.list = list;
    }

    public List<SelectionDistrict> getDistricts() {
        return list;
    }

    /**
     * Get the {@link DistrictDao} using an API call
     * @param service The API service
     * @param context The context of current activity
     * @param pageType The page type, if less than or equal to 0, then no page type is used
     */
    public static DistrictDao getDao(ApiService service, Context context, int pageType){

        List<Pair<String, String>> params = new ArrayList<>();
        if (pageType>0) {
            Pair<String, String> item = new Pair<>("pagetype", String.valueOf(pageType));
            params.add(item);
        }

        return service.getObject(
                context,
                context.getString(R.string.get_selection_district),
                params,
                HTTPMethod.GET,
                DistrictDao.class);
    }
}
