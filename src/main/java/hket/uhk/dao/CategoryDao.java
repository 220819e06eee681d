package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.SelectionCategory;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selection categories for one page type and category type.
 */
public class CategoryDao extends BaseDao{

    private final List<SelectionCategory> list;

    public CategoryDao(int success, String message, List<SelectionCategory> list) {
        super(success, message);
        this.list = list;
    }

    public List<SelectionCategory> getCategories() {
        return list;
    }

    /**
     * Get the {@link CategoryDao} using an API call
     * @param service The API service
     * @param context The context of current activity
     * @param pageType The page type
     * @param catType The category type
     */
    public static CategoryDao getDao(ApiService service, Context context, int pageType, int catType){

        List<Pair<String, String>> params = new ArrayList<>();
        // Both parameters are always sent, even when zero or negative, unlike the optional filters
        // in AreaDao.
        Pair<String, String> item = new Pair<>("pagetype", String.valueOf(pageType));
        params.add(item);
        item = new Pair<>("cattype", String.valueOf(catType));
        params.add(item);

        return service.getObject(
                context,
                context.getString(R.string.get_selection_category),
                params,
                HTTPMethod.GET,
                CategoryDao.class);
    }
}
