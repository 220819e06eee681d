/*
 * Search across page types. It returns matching pages as cards, the list of page types in the
 * reply, and a total count.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.Card;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Page;
import hket.uhk.model.PageType;
import hket.uhk.service.ApiService;

import java.util.List;

public class GlobalSearchDao extends BaseSearchDao{

    private final List<Page> result;
    private final List<PageType> pagetypes;

    public GlobalSearchDao(int success, String message, int total, List<Page> result, List<PageType> pagetypes) {
        super(success, message, total);
        this.result = result;
        this.pagetypes = pagetypes;
    }

    /**
     * The Page list is returned through the Card bound, which compiles because Page is a Card
     * subtype.
     */
    @Override
    public List<? extends Card> getResultList() {
        return result;
    }

    public List<PageType> getPagetypes() {
        return pagetypes;
    }

    public static GlobalSearchDao getDao(ApiService service, Context context){
        return getDao(service, context, null);
    }

    /**
     * Parameters come entirely from the caller; the overload without parameters passes null.
     */
    public static GlobalSearchDao getDao(ApiService service, Context context, List<Pair<String, String>> params) {

        return service.getObject(
                context,
                context.getString(R.string.get_global_search),
                params,
                HTTPMethod.GET,
                GlobalSearchDao.class);
    }
}
