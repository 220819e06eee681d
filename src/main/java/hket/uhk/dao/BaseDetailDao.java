/*
 * Holds the lists and location fields shared by detail responses, all fixed at construction and
 * returned by plain getters. Each subclass decides what ID, title, subtitle and content mean; the
 * event subclass returns null for content and the spot subclass returns null for subtitle.
 */
package hket.uhk.dao;

import hket.uhk.model.Category;
import hket.uhk.model.District;
import hket.uhk.model.Info;
import hket.uhk.model.Page;
import hket.uhk.model.Photo;
import hket.uhk.model.Tag;

import java.util.List;

/**
 * Fields common to the spot, event, tour and topic detail responses; subclasses supply the ID,
 * title, subtitle and content.
 */
public abstract class BaseDetailDao extends BaseDao {

    private final List<Info> info;
    private final List<District> district;
    private final List<Category> category;
    private final List<Tag> tags;
    private final List<Photo> photos;

    /**
     * Coordinates are kept as the strings received, so callers must parse them.
     */
    private final String latitude;
    private final String longitude;
    private final String address;
    private final String shareURL;

    private final List<Page> related;


    /**
     * Only success and message are passed to BaseDao, so getTotal is 0 for every detail response.
     */
    protected BaseDetailDao(int success, String message,
                            List<Info> info, List<District> district, List<Category> category, List<Tag> tags, List<Photo> photos, List<Page> related,
                            String latitude, String longitude, String address, String shareURL) {
        super(success, message);

        this.info = info;
        this.district = district;
        this.category = category;
        this.tags = tags;
        this.photos = photos;
        this.related = related;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.shareURL = shareURL;
    }

    public List<Info> getInfoList() {
        return info;
    }

    public List<District> getDistricts() {
        return district;
    }

    public List<Category> getCategories() {
        return category;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getShareURL() {
        return shareURL;
    }

    public List<Page> getRelated() {
        return related;
    }

    /**
     * Each subclass maps these onto its own fields and may return null where its reply has no such
     * field.
     */
    public abstract int getID();
    public abstract String getTitle();
    public abstract String getSubtitle();
    public abstract String getContent();
}
