/*
 * Spot detail response. It adds a spot ID, name, tagline, description and rating to the shared
 * detail fields, and fetches itself by spot ID and request source with a GET. The name doubles as
 * the title, and there is no subtitle.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.Category;
import hket.uhk.model.District;
import hket.uhk.model.HTTPMethod;
import hket.uhk.model.Info;
import hket.uhk.model.Page;
import hket.uhk.model.Photo;
import hket.uhk.model.Tag;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class SpotDetailDao extends BaseDetailDao {
    private final int spotID;
    private final String spotName;
    private final String tagline;
    private final String content;
    private final String rating;


    /**
     * The description argument is stored as content, which getContent returns.
     */
    public SpotDetailDao(int success, String message,
                         List<Info> info, List<District> district, List<Category> category, List<Tag> tags, List<Photo> photos, List<Page> related,
                         String latitude, String longitude, String address, String shareURL,
                         int spotID, String spotName, String tagline, String description, String rating) {
        super(success, message,
                info, district, category, tags, photos, related,
                latitude, longitude, address, shareURL);

        this.spotID = spotID;
        this.spotName = spotName;
        this.tagline = tagline;
        this.content = description;
        this.rating = rating;
    }

    @Override
    public int getID() {
        return spotID;
    }

    @Override
    public String getTitle() {
        return spotName;
    }

    /**
     * Spots have no subtitle, so callers of the shared getter must handle null.
     */
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Returns the same value as getTitle.
     */
    public String getSpotName() {
        return spotName;
    }
    public String getTagline() {
        return tagline;
    }

    /**
     * -1 means the reply had no rating. "3" parses to 3.0f, and text that is not a number throws
     * NumberFormatException.
     */
    public float getRating() {
        return rating == null ? -1 : Float.parseFloat(rating);
    }

    /**
     * Get the {@link SpotDetailDao} using an API call
     * @param service The API service
     * @param context The context of current activity
     * @param spotID The ID of the Spot
     * @param source The source requesting
     */
    public static SpotDetailDao getDao(ApiService service, Context context, int spotID, String source){

        // Unlike the event request, no member token is sent.
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("id", String.valueOf(spotID)));
        params.add(new Pair<>("source", source));

        // Passes GET explicitly, using the same overload as the search and list requests.
        return service.getObject(
                context,
                context.getString(R.string.get_spot_detail),
                params,
                HTTPMethod.GET,
                SpotDetailDao.class);
    }
}
