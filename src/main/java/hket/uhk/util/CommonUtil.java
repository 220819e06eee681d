/*
 * Maps a numeric page type or a Section to its Section, placeholder drawable, primary colour and
 * ad-slot string resources, and prepares a per-user image folder under the app's external files
 * directory. Page types 2, 3 and 4 stand for TOPIC, TOUR and SPOT. Every other value, and the
 * EVENT section, gets the event resources.
 */
package hket.uhk.util;

import android.content.Context;
import android.net.Uri;

import hket.uhk.R;
import hket.uhk.model.Section;

import java.io.File;

public class CommonUtil {
  public static final String FILE_WALLPAPER = "wallpaper.jpg";
  public static final String FILE_AVATAR = "avatar.jpg";
  public static final float WALLPAPER_ALPHA = 0.8f;

  /**
   * Any id other than 2, 3 or 4, including 0, 1 and negatives, yields EVENT.
   */
  public static Section getSection(int pageTypeId) {
    Section section;
    switch (pageTypeId) {
      case 2:
        section = Section.TOPIC;
        break;
      case 3:
        section = Section.TOUR;
        break;
      case 4:
        section = Section.SPOT;
        break;
      default:
        section = Section.EVENT;
        break;
    }
    return section;
  }

  public static int getPlaceholderId(Section section) {
    int resId;
    // The default branch is written first, but Java still takes it only when no case matches, so
    // EVENT gets the event placeholder.
    switch (section) {
      default:
        resId = R.drawable.placeholder_event;
        break;
      case TOPIC:
        resId = R.drawable.placeholder_topic;
        break;
      case TOUR:
        resId = R.drawable.placeholder_tour;
        break;
      case SPOT:
        resId = R.drawable.placeholder_spot;
        break;
    }
    return resId;
  }

  /**
   * Gives the same drawable as getPlaceholderId(getSection(pageTypeID)) for every id.
   */
  public static int getPlaceholderId(int pageTypeID) {
    int resId;
    switch (pageTypeID) {
      default:
        resId = R.drawable.placeholder_event;
        break;
      case 2:
        resId = R.drawable.placeholder_topic;
        break;
      case 3:
        resId = R.drawable.placeholder_tour;
        break;
      case 4:
        resId = R.drawable.placeholder_spot;
        break;
    }
    return resId;
  }

  /**
   * Returns colour resource ids, not colour values; resolve them through a Context before use.
   */
  public static int getColorId(int pageTypeId) {
    int resId;
    switch (pageTypeId) {
      default:
        resId = R.color.eventPrimary;
        break;
      case 2:
        resId = R.color.topicPrimary;
        break;
      case 3:
        resId = R.color.tourPrimary;
        break;
      case 4:
        resId = R.color.spotPrimary;
        break;
    }
    return resId;
  }

  /**
   * Ad-slot names for the first list banner. The second list banner and the detail bottom banner
   * below use the same section mapping.
   */
  public static int getListAdOneStrRes(Section section) {
    int resId;
    switch (section) {
      default:
        resId = R.string.dfp_event_list_banner_1;
        break;
      case TOPIC:
        resId = R.string.dfp_topic_list_banner_1;
        break;
      case TOUR:
        resId = R.string.dfp_tour_list_banner_1;
        break;
      case SPOT:
        resId = R.string.dfp_spot_list_banner_1;
        break;
    }
    return resId;
  }

  public static int getListAdTwoStrRes(Section section) {
    int resId;
    switch (section) {
      default:
        resId = R.string.dfp_event_list_banner_2;
        break;
      case TOPIC:
        resId = R.string.dfp_topic_list_banner_2;
        break;
      case TOUR:
        resId = R.string.dfp_tour_list_banner_2;
        break;
      case SPOT:
        resId = R.string.dfp_spot_list_banner_2;
        break;
    }
    return resId;
  }

  public static int getDetailAdStrRes(Section section) {
    int resId;
    switch (section) {
      default:
        resId = R.string.dfp_event_bottom_banner;
        break;
      case TOPIC:
        resId = R.string.dfp_topic_bottom_banner;
        break;
      case TOUR:
        resId = R.string.dfp_tour_bottom_banner;
        break;
      case SPOT:
        resId = R.string.dfp_spot_bottom_banner;
        break;
    }
    return resId;
  }

  /**
   * Looks only at the URI's path component as a local file; the scheme and authority are ignored.
   */
  public static boolean isUriExists(Uri uri) {
    File file = new File(uri.getPath());
    return file.exists();
  }

  /**
   * Returns the external files directory plus "/<userId>/", creating that folder if needed, so
   * user 7 gives ".../7/". Returns null when there is no external files directory or the folder
   * cannot be made. mkdir creates just the last level, which is enough because the files directory
   * returned by the platform already exists.
   */
  public static String checkImageDir(Context context, int userId) {
    String path = null;
    File dir = context.getExternalFilesDir(null);
    if (dir != null) {
      path = dir.getPath() + "/" + userId + "/";
      File imageDir = new File(path);
      if (!imageDir.exists()) {
        if (!imageDir.mkdir())
          path = null;
      }
    }
    return path;
  }
}
