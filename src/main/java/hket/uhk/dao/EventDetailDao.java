/*
 * Event detail response. It adds event fields (title, author, rating, dates, tabs, an added flag)
 * to the shared detail fields. It fetches itself by event ID and request source, and also sends
 * the member token when one is given. It has no body text, so getContent returns null.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.Category;
import hket.uhk.model.Date;
import hket.uhk.model.District;
import hket.uhk.model.EventTab;
import hket.uhk.model.Info;
import hket.uhk.model.Page;
import hket.uhk.model.Photo;
import hket.uhk.model.Tag;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class EventDetailDao extends BaseDetailDao {
    private final int eventID;
    private final String title;
    private final String subtitle;
    private final String author;
    private final String rating;
    /**
     * date holds structured dates and dateString a ready-made text form; both come straight from
     * the reply and neither is derived from the other.
     */
    private final List<Date> date;
    private final String dateString;

    private final List<EventTab> tab;

    private final int isAdded;

    public EventDetailDao(int success, String message,
                          List<Info> info, List<District> district, List<Category> category, List<Tag> tags, List<Photo> photos, List<Page> related,
                          String latitude, String longitude, String address, String shareURL,
                          int eventID, String title, String subtitle, String author, String rating, List<Date> date, String dateString,
                          List<EventTab> tab, int isAdded) {
        super(success, message,
                info, district, category, tags, photos, related,
                latitude, longitude, address, shareURL);

        this.eventID = eventID;
        this.title = title;
        this.subtitle = subtitle;
        this.author = author;
        this.rating = rating;
        this.date = date;
        this.dateString = dateString;

        this.tab = tab;
        this.isAdded = isAdded;
    }

    @Override
    public int getID() {
        return eventID;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getContent() {
        return null;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returns -1 when no rating was sent. Otherwise it parses the string, so "4.5" gives 4.5f, and
     * text that is not a number throws NumberFormatException.
     */
    public float getRating() {
        return rating == null ? -1 : Float.parseFloat(rating);
    }

    public List<Date> getDates() {
        return date;
    }

    public String getDateString() {
        return dateString;
    }

    public List<EventTab> getTabs() {
        return tab;
    }

    public int getIsAdded() {
        return isAdded;
    }

    /**
     * Get the {@link EventDetailDao} using an API call
     * @param service The API service
     * @param context The context of current activity
     * @param eventID The ID of the event
     * @param source The source requesting
     * @param token The login token of the member in encoded ID
     */
    public static EventDetailDao getDao(ApiService service, Context context, int eventID, String source, String token){

        // id and source are added to params on every call.
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("id", String.valueOf(eventID)));
        params.add(new Pair<>("source", source));
        List<Pair<String, String>> paramsPost = null;
        // A token is sent only when it is neither null nor empty, so an empty string counts as no
        // member.
        if(token!=null && !token.equals("")) {
            paramsPost = new ArrayList<>();
            params.add(new Pair<>("user_id", token));
        }

        // This overload takes a second parameter list in place of an HTTPMethod, unlike the other
        // fetches in these classes.
        return service.getObject(
                context,
                context.getString(R.string.get_event_detail),
                params,
                paramsPost,
                EventDetailDao.class);
    }
}
