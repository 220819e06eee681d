/*
 * Holds one stop within a tour: its id, title, body and photos, plus the id and name of the stops
 * before and after it. A caller can load a neighbour by passing preSiteID or nextSiteID back into
 * getDao. It extends BaseDao rather than BaseDetailDao, so it carries no categories, tags, share
 * URL or related pages. Only the static getDao creates instances outside subclasses and the
 * package.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Photo;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class TourDetailSiteDao extends BaseDao {
    /**
     * preSiteID and nextSiteID identify the neighbouring stops; their names are kept alongside so
     * a label can be shown without a further request.
     */
    private final int siteID, preSiteID, nextSiteID;
    private final String title, content, preSiteName, nextSiteName;
    private final List<Photo> photos;

    /**
     * The constructor is protected, so outside this package objects come only from getDao through
     * ApiService.
     */
    protected TourDetailSiteDao(int success, String message, int siteID, String title, String content, List<Photo> photos,
                                int preSiteID, String preSiteName, int nextSiteID, String nextSiteName) {
        super(success, message);
        this.siteID = siteID;
        this.title = title;
        this.content = content;
        this.photos = photos;
        this.preSiteID = preSiteID;
        this.preSiteName = preSiteName;
        this.nextSiteID = nextSiteID;
        this.nextSiteName = nextSiteName;
    }

    public int getSiteID() {
        return siteID;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public int getPreSiteID() {
        return preSiteID;
    }

    public String getPreSiteName() {
        return preSiteName;
    }

    public int getNextSiteID() {
        return nextSiteID;
    }

    public String getNextSiteName() {
        return nextSiteName;
    }

    /**
     * tourSiteID is a site id, not a tour id; it is sent as the "id" parameter with the source.
     */
    public static TourDetailSiteDao getDao(ApiService apiService, Context context, int tourSiteID, String source) {
        List<Pair<String, String>> param = new ArrayList<>();
        param.add(new Pair<>("id", String.valueOf(tourSiteID)));
        param.add(new Pair<>("source", source));
        return apiService.getObject(context, context.getString(R.string.get_tour_detail_site), param, HTTPMethod.GET, TourDetailSiteDao.class);
    }
}
