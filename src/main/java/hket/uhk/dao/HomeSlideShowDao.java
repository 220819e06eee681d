/*
 * Fetches the home screen slides with no request parameters, together with a version number from
 * the same reply.
 */
package hket.uhk.dao;

import android.content.Context;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.HomeSlideShow;
import hket.uhk.service.ApiService;

import java.util.List;

public class HomeSlideShowDao extends BaseDao{
    /**
     * Only stored and returned by getVersion; nothing here compares it with an earlier value.
     */
    private final int version;
    private final List<HomeSlideShow> sliders;

    public HomeSlideShowDao(int success, String message, int version, List<HomeSlideShow> sliders) {
        super(success, message);
        this.version = version;
        this.sliders = sliders;
    }

    public List<HomeSlideShow> getHomeSlideShows() {
        return sliders;
    }

    /**
     * null is passed as the parameter list because this request takes no input.
     */
    public static HomeSlideShowDao getDao(ApiService service, Context context){
        return service.getObject(
                context,
                context.getString(R.string.get_home_slideshows),
                null,
                HTTPMethod.GET,
                HomeSlideShowDao.class);
    }

    public int getVersion() {
        return version;
    }
}
