/*
 * Looks up districts and spots for a coordinate pair with one GET request and returns both lists
 * from the reply.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.GeoDistrict;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Spot;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class LocationDao extends BaseDao {
    private final List<GeoDistrict> district;
    private final List<Spot> spot;

    /**
     * Protected, so outside this package only subclasses can build one directly; getDao gets
     * instances through ApiService.
     */
    protected LocationDao(int success, String message, List<GeoDistrict> district, List<Spot> spot) {
        super(success, message);
        this.district = district;
        this.spot = spot;
    }

    public List<GeoDistrict> getDistricts() {
        return district;
    }
    public List<Spot> getSpots() {
        return spot;
    }

    /**
     * Latitude and longitude are sent as the given strings under lat and long, with no validation
     * or null check here.
     */
    public static LocationDao getDao(final ApiService service, final Context context, String latitude, String longitude){
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("lat", latitude));
        params.add(new Pair<>("long", longitude));


        return service.getObject(
                context,
                context.getString(R.string.get_location),
                params,
                HTTPMethod.GET,
                LocationDao.class);
    }
}
