/*
 * Turns one detail record into the rows of a RecyclerView card. The constructor builds an ordered
 * list of Meta rows from whichever fields of the record are filled, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read that list. Most holders fill their views once,
 * in their constructors, from the shared detail record, theme color and placeholder id. Only info
 * and related-page rows are bound per position, through the index stored in their Meta. Event
 * content is split into tabs, and each tab gets its own view type, so setTabContent swaps holders
 * instead of rebinding one. Taps on links, the map, images and related pages are passed to a
 * SectionDetailCallback and are dropped while no callback is set.
 */
package hket.uhk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hket.uhk.R;
import hket.uhk.dao.BaseDetailDao;
import hket.uhk.dao.EventDetailDao;
import hket.uhk.dao.SpotDetailDao;
import hket.uhk.dao.TopicDetailDao;
import hket.uhk.dao.TourDetailDao;
import hket.uhk.model.EventTab;
import hket.uhk.model.Info;
import hket.uhk.model.Page;
import hket.uhk.model.Photo;
import hket.uhk.model.Section;
import hket.uhk.model.TourSite;
import hket.uhk.util.CommonUtil;
import hket.uhk.widget.AdHolder;
import hket.uhk.widget.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SectionCardDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds. Each value is both the Meta.viewType in typeList and the RecyclerView view type,
     * except event tab content, which is offset below.
     */
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_GALLERY = 0;
    private static final int TYPE_TITLE_AND_SHARE = 1;
    private static final int TYPE_DATE = 2;
    private static final int TYPE_INFO = 3;
    private static final int TYPE_ADDRESS = 4;
    private static final int TYPE_CONTENT = 5;
    private static final int TYPE_TOUR_SITE = 6;
    private static final int TYPE_RELATED_PAGE_HEADER = 7;
    private static final int TYPE_RELATED_PAGE = 8;
    private static final int TYPE_FOOTER = 9;
    private static final int TYPE_AD = 10;
    /**
     * Offset added to an event tab's content ID to give that tab its own view type. The plain
     * constants above run from -1 to 10, so they stay clear of this range as long as content IDs
     * are not negative.
     */
    private static final int TAB_CONTENT_VIEW_TYPE_BASE = 9000;

    private Context mContext;
    private SectionDetailCallback mCallback;
    /**
     * One Meta per visible row, in display order. getItemCount, getItemViewType and the per-row
     * lookups all index this list by adapter position.
     */
    private List<Meta> typeList = new ArrayList<>();
    /**
     * Index in typeList of the content row, which setTabContent rewrites and scrolls to.
     */
    private int contentPosition = 0;
    private int themeColor;
    private int placeholderId;
    private Section section;
    private BaseDetailDao sectionCardDetail;

    public SectionCardDetailAdapter(Context context, Section section, BaseDetailDao detail) {
        mContext = context;
        sectionCardDetail = detail;
        this.section = section;
        // With no detail only an empty row is created. The theme color and placeholder stay unset,
        // and no holder that reads sectionCardDetail is ever built.
        if (detail == null) {
            typeList.add(new Meta(TYPE_EMPTY));
        } else {
            // The theme color has to be set here, before any holder is created, because the title
            // and related-header holders read it in their constructors.
            setThemeColor();
            placeholderId = CommonUtil.getPlaceholderId(this.section);
            if (detail.getPhotos() != null && detail.getPhotos().size() > 0) {
                // Rows are added in a fixed order. For example, a non-event detail with photos, 3
                // info rows, an address and 2 related pages gives gallery 0, title 1, info 2 to 4,
                // address 5, content 6, related header 7, related pages 8 and 9, ad 10 and footer
                // 11.
                typeList.add(new Meta(TYPE_GALLERY));  // Gallery
            }
            typeList.add(new Meta(TYPE_TITLE_AND_SHARE));   // Title and share

            if (this.section == Section.EVENT) {
                typeList.add(new Meta(TYPE_DATE));
            }

            // Info rows
            if (detail.getInfoList() != null) {
                // Each info row stores its index in the info list, so onBindViewHolder can fetch
                // the matching Info.
                int infoSize = detail.getInfoList().size();
                for (int i = 0; i < infoSize; i++) {
                    typeList.add(new Meta(TYPE_INFO, i));
                }
            }

            // The address row is skipped for a null or empty address, so AddressHolder always has
            // text to show.
            if (detail.getAddress() != null && !detail.getAddress().equals("")) {
                typeList.add(new Meta(TYPE_ADDRESS));
            }

            // Content / Tabs
            contentPosition = typeList.size();
            // contentPosition was taken as the list size before this add, so it is the index the
            // content row lands on. Events use the first tab's content ID as itemIndex, and other
            // sections keep -1, the plain TYPE_CONTENT.
            if (this.section == Section.EVENT) {
                List<EventTab> tabs = ((EventDetailDao) detail).getTabs();
                if (tabs != null && tabs.size() > 0) {
                    typeList.add(new Meta(TYPE_CONTENT, tabs.get(0).getContentID()));
                }
            } else {
                typeList.add(new Meta(TYPE_CONTENT));
            }

            // Tour site info for Tour
            if (this.section == Section.TOUR) {
                typeList.add(new Meta(TYPE_TOUR_SITE));
            }

            // Related article
            if (detail.getRelated() != null) {
                // The header row is only added when at least one related page exists. Each page
                // row stores its index in the related list.
                int relatedSize = detail.getRelated().size();
                if (relatedSize > 0) {
                    typeList.add(new Meta(TYPE_RELATED_PAGE_HEADER));
                    for (int i = 0; i < relatedSize; i++) {
                        typeList.add(new Meta(TYPE_RELATED_PAGE, i));
                    }
                }
            }
            // The ad and footer rows end every non-empty list.
            typeList.add(new Meta(TYPE_AD));
            typeList.add(new Meta(TYPE_FOOTER));
        }
    }

    public BaseDetailDao getDetail() {
        return sectionCardDetail;
    }

    /**
     * Looks up an event tab by content ID, checking tabs in list order. It returns null for
     * non-event sections, for a null tab list, or when no tab matches.
     */
    private EventTab getTab(int tabID) {
        if (this.section == Section.EVENT) {
            List<EventTab> tabs = ((EventDetailDao) sectionCardDetail).getTabs();
            if (tabs != null) {
                for (EventTab tab : tabs) {
                    if (tabID == tab.getContentID()) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the chosen tab's ID in the content row, so getItemViewType now reports that tab's
     * view type. After notifyDataSetChanged, RecyclerView builds or reuses that tab's own holder,
     * then the callback is asked to scroll to the content row.
     */
    public void setTabContent(int tabID) {
        typeList.get(contentPosition).itemIndex = tabID;
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.scrollToContent(contentPosition);
        }
    }

    /**
     * Wraps the fragment in a full HTML page with a device-width viewport, a fixed text style and
     * a details-content container, then loads it with no base URL.
     */
    private void initContent(WebView content, String html) {
        String data = "<html><head>" +
                "<meta name='viewport' content='width=device-width,initial-scale=1.0'/>" +
                "<style>" +
                "body{color:#777;line-height:1.5;}" +
                "table{max-width:100%;}" +
                "img,iframe,embed,object{max-width:100%;width:auto;height:auto;margin:0 auto;}" +
                "a{color:#3388cc;text-decoration:none;}" +
                "</style></head><body>" +
                "<div id='details-content'>" + html + "</div>" +
                "</body></html>";
        // The inline stylesheet keeps images, tables and embeds inside the screen width.
        content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    private void setThemeColor() {
        // Event colors are the default for any detail that is not a spot, tour or topic.
        int color = R.color.eventPrimary;
        if (sectionCardDetail instanceof SpotDetailDao) {
            color = R.color.spotPrimary;
        } else if (sectionCardDetail instanceof TourDetailDao) {
            color = R.color.tourPrimary;
        } else if (sectionCardDetail instanceof TopicDetailDao) {
            color = R.color.topicPrimary;
        }
        // Resolves the color resource to an ARGB value once, so holders can apply themeColor
        // directly.
        themeColor = ContextCompat.getColor(mContext, color);
    }

    @Override
    public int getItemViewType(int position) {
        Meta meta = typeList.get(position);
        // A content row with an itemIndex at or above zero (an event tab's content ID) maps to its
        // own view type, TAB_CONTENT_VIEW_TYPE_BASE plus that ID, so each tab gets a separate
        // WebView holder instead of rebinding one; tab 42 gives view type 9042. Rows of every other type report
        // their plain type constant.
        return meta.viewType == TYPE_CONTENT && meta.itemIndex > -1 ? meta.itemIndex + TAB_CONTENT_VIEW_TYPE_BASE : meta.viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false keeps the layout params of each row layout.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // Types at or above TAB_CONTENT_VIEW_TYPE_BASE are tab content; subtracting the offset
        // recovers the tab's content ID, e.g. 9042 gives tab 42.
        if (viewType >= TAB_CONTENT_VIEW_TYPE_BASE) {
            EventTab tab = getTab(viewType - TAB_CONTENT_VIEW_TYPE_BASE);
            // The tab comes from getTab, so it must still exist in the event's tab list for its
            // content ID.
            holder = new TabContentHolder((WebView) inflater.inflate(R.layout.holder_detail_content, parent, false), tab);
        } else {
            switch (viewType) {
                case TYPE_EMPTY:
                    holder = new EmptyViewHolder(inflater.inflate(R.layout.holder_empty, parent, false));
                    break;
                case TYPE_GALLERY:
                    holder = new GalleryHolder(inflater.inflate(R.layout.holder_detail_gallery, parent, false));
                    break;
                case TYPE_TITLE_AND_SHARE:
                    holder = new TitleAndShareHolder(inflater.inflate(R.layout.holder_detail_title_and_share, parent, false));
                    break;
                case TYPE_DATE:
                    holder = new DateHolder(inflater.inflate(R.layout.holder_detail_info, parent, false));
                    break;
                case TYPE_INFO:
                    holder = new InfoHolder(inflater.inflate(R.layout.holder_detail_info, parent, false));
                    break;
                case TYPE_ADDRESS:
                    holder = new AddressHolder(inflater.inflate(R.layout.holder_detail_address, parent, false));
                    break;
                case TYPE_CONTENT:
                    holder = new ContentHolder((WebView) inflater.inflate(R.layout.holder_detail_content, parent, false));
                    break;
                case TYPE_TOUR_SITE:
                    holder = new TourSiteHolder(inflater.inflate(R.layout.holder_detail_tour_site_wrapper, parent, false));
                    break;
                case TYPE_RELATED_PAGE_HEADER:
                    holder = new RelatedPageHeader(inflater.inflate(R.layout.holder_detail_related_page_header, parent, false));
                    break;
                case TYPE_RELATED_PAGE:
                    holder = new RelatedPageItemHolder(inflater.inflate(R.layout.holder_detail_related_page, parent, false));
                    break;
                case TYPE_FOOTER:
                    holder = new FooterHolder(inflater.inflate(R.layout.holder_detail_footer, parent, false));
                    break;
                case TYPE_AD:
                    // The ad row is built around a new WebView instead of an inflated layout. Its
                    // URL comes from a string resource chosen for this section.
                    holder = new FooterAdHolder(new WebView(mContext), mContext.getString(CommonUtil.getDetailAdStrRes(section)));
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only info and related-page rows need per-position binding. Every other row type appears
        // at most once in typeList, so a holder that was filled in its constructor always shows
        // the same data, even when it is recycled.
        switch (holder.getItemViewType()) {
            case TYPE_INFO: {
                // itemIndex of an info row is its index in getInfoList, set in the constructor.
                int infoIndex = typeList.get(position).itemIndex;
                Info data = sectionCardDetail.getInfoList().get(infoIndex);
                ((InfoHolder) holder).mInfoName.setText(data.getName());
                ((InfoHolder) holder).mInfoDetail.setText(data.getDetail());
                break;
            }
            case TYPE_RELATED_PAGE: {
                int relatedIndex = typeList.get(position).itemIndex;
                // Related rows alternate backgrounds by related index. Index 0 gets listItemAlt,
                // index 1 white, index 2 listItemAlt again.
                holder.itemView.setBackgroundResource(relatedIndex % 2 == 0 ? R.color.listItemAlt : android.R.color.white);
                Page data = sectionCardDetail.getRelated().get(relatedIndex);
                ((RelatedPageItemHolder) holder).mTitle.setText(data.getTitle());
                // Picasso fits and center-crops the photo into the row's image, showing the
                // placeholder for the related page's own page type while it loads.
                Picasso.with(holder.itemView.getContext())
                        .load(data.getPhotoUrl()).fit().centerCrop()
                        .placeholder(CommonUtil.getPlaceholderId(data.getPagetypeID()))
                        .into(((RelatedPageItemHolder) holder).mImage);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    public void setCallback(SectionDetailCallback callback) {
        mCallback = callback;
    }

    /**
     * Receives user actions from the rows. The adapter does not handle navigation, maps, links or
     * image viewing itself.
     */
    public interface SectionDetailCallback {
        void showMap(String address, double latitude, double longitude);

        /**
         * from is "related" for related-page taps and "link" for in-content links. condition is -1
         * when no fourth path segment was given.
         */
        void showDetail(int id, String name, Section section, String from, int condition);

        void loadUrl(String url);

        void onShare();

        void showImageViewer(ArrayList<Photo> photos, int position, int placeholderID);

        /**
         * Called by setTabContent with the content row's adapter position.
         */
        void scrollToContent(int contentPosition);
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Ad holder whose WebView link clicks go to the callback, and only when both the URL and the
     * callback are non-null.
     */
    public class FooterAdHolder extends AdHolder {
        public FooterAdHolder(WebView adWebView, String adUrl) {
            super(adWebView, adUrl);
        }

        @Override
        public void loadUrl(String url) {
            if (url != null && mCallback != null) {
                mCallback.loadUrl(url);
            }
        }
    }


    public class RelatedPageItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitle;
        ImageView mImage;

        public RelatedPageItemHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                // getLayoutPosition finds this row's Meta, whose itemIndex is the index into the
                // related list.
                int rIdx = typeList.get(getLayoutPosition()).itemIndex;
                Page data = sectionCardDetail.getRelated().get(rIdx);
                // Opens the related page in the section matching its page type, with "related" as
                // the source and no condition.
                mCallback.showDetail(data.getID(), data.getTitle(), CommonUtil.getSection(data.getPagetypeID()), "related", -1);
            }
        }
    }

    public class RelatedPageHeader extends RecyclerView.ViewHolder {
        public RelatedPageHeader(View itemView) {
            super(itemView);
            // The header is tinted with the section theme color once, at creation.
            itemView.setBackgroundColor(themeColor);
        }
    }


    public class TourSiteHolder extends RecyclerView.ViewHolder implements GalleryPagerAdapter.OnPictureClickListener {

        public TourSiteHolder(View itemView) {
            // Builds one inflated site view per tour site and adds them all to this wrapper in the
            // constructor. The single tour-site row therefore never needs rebinding.
            super(itemView);
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            // Site numbers start at 1 and go into the tour_site_pre_title string together with
            // each site's tagline.
            int i = 1;
            for (TourSite data : ((TourDetailDao) sectionCardDetail).getSite()) {
                View siteView = inflater.inflate(R.layout.holder_detail_tour_site, (ViewGroup) itemView, false);
                ((TextView) siteView.findViewById(R.id.site_title)).setText(mContext.getString(R.string.tour_site_pre_title, i++, data.getTagline()));
                ((TextView) siteView.findViewById(R.id.site_content)).setText(Html.fromHtml(data.getContent()));
                // A null photo list counts as zero photos, and then the whole gallery container is
                // hidden.
                final int photoCount = data.getPhotos() == null ? 0 : data.getPhotos().size();
                if (photoCount > 0) {
                    final View prev = siteView.findViewById(R.id.prev);
                    final View next = siteView.findViewById(R.id.next);
                    final ViewPager gallery = (ViewPager) siteView.findViewById(R.id.gallery);
                    // The gallery passes this holder as the picture click listener, so taps reach
                    // onPictureClick.
                    gallery.setAdapter(new GalleryPagerAdapter(placeholderId, (ArrayList<Photo>) data.getPhotos(), this));
                    gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Arrows hide at the ends. With 3 photos, page 0 hides prev, page 1
                            // shows both, and page 2 hides next.
                            prev.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                            next.setVisibility(position == photoCount - 1 ? View.GONE : View.VISIBLE);
                        }
                    });
                    prev.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // arrowScroll moves the ViewPager one page, which then fires
                            // onPageSelected to update the arrows.
                            gallery.arrowScroll(View.FOCUS_BACKWARD);
                        }
                    });
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gallery.arrowScroll(View.FOCUS_FORWARD);
                        }
                    });
                    // Initial arrow state for page 0: prev hidden, and next shown only when there
                    // is a second photo.
                    prev.setVisibility(View.GONE);
                    next.setVisibility(photoCount > 1 ? View.VISIBLE : View.GONE);
                } else {
                    siteView.findViewById(R.id.gallery_container).setVisibility(View.GONE);
                }
                ((ViewGroup) itemView).addView(siteView);
            }
        }

        @Override
        public void onPictureClick(ArrayList<Photo> photos, int position, int placeholderId) {
            if (mCallback != null) {
                // Passes the photos, the tapped position and the placeholder on to the callback's
                // image viewer.
                mCallback.showImageViewer(photos, position, placeholderId);
            }
        }
    }

    /**
     * Content holder for one event tab. Its WebView loads only that tab's HTML, and its view type
     * is unique to that tab.
     */
    public class TabContentHolder extends ContentHolder {

        int tabID;

        public TabContentHolder(WebView itemView, EventTab tab) {
            super(itemView);
            // A null tab from getTab would fail here, so the tab must be found by its content ID.
            tabID = tab.getContentID();
            // Runs after the base constructor has set up the WebView; the base constructor skips
            // loading for events.
            initContent(itemView, tab.getContent());
        }
    }

    public class ContentHolder extends RecyclerView.ViewHolder {

        /**
         * Configures the WebView for inline content and routes link clicks out of it. Non-event
         * content is loaded once, here.
         */
        public ContentHolder(WebView itemView) {
            super(itemView);
            WebSettings contentSettings = itemView.getSettings();
            contentSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            contentSettings.setJavaScriptEnabled(true);
            itemView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // The client returns true for every URL, so the WebView itself never navigates away.
            // With no callback set, the click is ignored.
            itemView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (mCallback != null) {
                        Uri uri = Uri.parse(url);
                        // Only URLs whose scheme and host match the detail-link strings open an
                        // in-app detail. Any other URL goes to loadUrl.
                        if (uri.getScheme().equals(mContext.getString(R.string.detail_link_scheme)) && uri.getHost().equals(mContext.getString(R.string.detail_link_host))) {
                            List<String> paths = uri.getPathSegments();
                            // Path segments are read as id, page type, name and an optional
                            // condition. For example, /12/3/Name/5 calls showDetail(12, "Name",
                            // section for type 3, "link", 5). With only three segments, the
                            // condition is -1.
                            if (paths.size() == 4) {
                                mCallback.showDetail(Integer.parseInt(paths.get(0)), paths.get(2),
                                        CommonUtil.getSection(Integer.parseInt(paths.get(1))), "link", Integer.parseInt(paths.get(3)));
                            } else {
                                mCallback.showDetail(Integer.parseInt(paths.get(0)), paths.get(2),
                                        CommonUtil.getSection(Integer.parseInt(paths.get(1))), "link", -1);
                            }
                        } else {
                            mCallback.loadUrl(url);
                        }
                    }
                    return true;
                }
            });
            if (sectionCardDetail instanceof TourDetailDao) {
                // Tour content has the travel note HTML appended after the main content, inside
                // the same page.
                initContent(itemView, sectionCardDetail.getContent() + ((TourDetailDao) sectionCardDetail).getTravelNote());
            } else if (!(sectionCardDetail instanceof EventDetailDao)) {
                // Event content is loaded per tab
                initContent(itemView, sectionCardDetail.getContent());
            }
        }

    }

    public class AddressHolder extends RecyclerView.ViewHolder {
        TextView mAddress;

        public AddressHolder(View itemView) {
            super(itemView);
            mAddress = (TextView) itemView.findViewById(R.id.address);
            // The address is set once, in the constructor, from the shared detail.
            mAddress.setText(sectionCardDetail.getAddress());
            // The row is clickable only when both coordinates are non-empty. They are parsed to
            // doubles at click time, and a non-numeric value would throw in Double.parseDouble.
            if ((sectionCardDetail.getLatitude() != null && !sectionCardDetail.getLatitude().equals(""))
                    && (sectionCardDetail.getLongitude() != null && !sectionCardDetail.getLongitude().equals(""))) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.showMap(sectionCardDetail.getAddress(),
                                    Double.parseDouble(sectionCardDetail.getLatitude()),
                                    Double.parseDouble(sectionCardDetail.getLongitude()));
                        }
                    }
                });
            } else {
                // Without coordinates the row gets the textInfo color and no click listener.
                mAddress.setTextColor(ContextCompat.getColor(mContext, R.color.textInfo));
            }
        }
    }

    /**
     * Holds the two text views of an info row; onBindViewHolder fills them per position.
     */
    public class InfoHolder extends RecyclerView.ViewHolder {
        TextView mInfoName;
        TextView mInfoDetail;

        public InfoHolder(View itemView) {
            super(itemView);
            mInfoName = (TextView) itemView.findViewById(R.id.info_name);
            mInfoDetail = (TextView) itemView.findViewById(R.id.info_detail);
        }
    }

    /**
     * Reuses the info layout but only fills its name field, with the event's date string.
     */
    public class DateHolder extends RecyclerView.ViewHolder {
        TextView mInfoName;

        public DateHolder(View itemView) {
            super(itemView);
            mInfoName = (TextView) itemView.findViewById(R.id.info_name);
            // The cast is valid because the date row is only added for the EVENT section.
            mInfoName.setText(((EventDetailDao) sectionCardDetail).getDateString());
        }
    }

    public class TitleAndShareHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mSubtitle;
        View mShare;

        public TitleAndShareHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mTitle.setText(sectionCardDetail.getTitle());
            mTitle.setTextColor(themeColor);
            // The subtitle view is only looked up and shown when the subtitle is non-empty.
            // Otherwise it keeps the layout's default state.
            if (sectionCardDetail.getSubtitle() != null && !sectionCardDetail.getSubtitle().equals("")) {
                mSubtitle = (TextView) itemView.findViewById(R.id.subtitle);
                mSubtitle.setText(sectionCardDetail.getSubtitle());
                mSubtitle.setTextColor(themeColor);
                mSubtitle.setVisibility(View.VISIBLE);
            }
            mShare = itemView.findViewById(R.id.share);
            // The share button is hidden when there is no share URL.
            if (sectionCardDetail.getShareURL() != null && !sectionCardDetail.getShareURL().equals("")) {
                mShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system chooser with the share URL as plain text, then tells
                        // the callback a share happened. The chooser starts even when no callback
                        // is set.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, sectionCardDetail.getShareURL());
                        mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.share_to)));
                        if (mCallback != null) {
                            mCallback.onShare();
                        }
                    }
                });
            } else {
                mShare.setVisibility(View.GONE);
            }
        }
    }

    public class GalleryHolder extends RecyclerView.ViewHolder implements GalleryPagerAdapter.OnPictureClickListener {
        LinearLayout mGalleryIndicator;
        ViewPager mGallery;
        private int photoCount;
        /**
         * One indicator per photo, in the same order as the pages, so index i matches page i.
         */
        private List<TextView> mIndicator = new ArrayList<>();


        public GalleryHolder(View itemView) {
            super(itemView);
            mGallery = (ViewPager) itemView.findViewById(R.id.gallery);
            mGalleryIndicator = (LinearLayout) itemView.findViewById(R.id.gallery_indicator);
            // The gallery row only exists when getPhotos is non-empty, so this size is at least 1.
            photoCount = sectionCardDetail.getPhotos().size();
            mGallery.setAdapter(new GalleryPagerAdapter(placeholderId, (ArrayList<Photo>) sectionCardDetail.getPhotos(), this));
            initIndicator();
            mGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Recolors every indicator on each page change, giving the accent color only
                    // to the selected page.
                    for (int i = 0; i < photoCount; i++) {
                        mIndicator.get(i).setTextColor(ContextCompat.getColor(mContext, i == position ? R.color.colorAccentSecond : R.color.colorPrimary));
                    }
                }
            });
        }

        private void initIndicator() {
            // Builds the indicators once. The first starts with the accent color to match the
            // ViewPager's starting page 0.
            for (int i = 0; i < photoCount; i++) {
                TextView dot = new TextView(mContext);
                dot.setText(Html.fromHtml("&#8226;"));
                dot.setTextSize(30);
                dot.setTextColor(ContextCompat.getColor(mContext, i == 0 ? R.color.colorAccentSecond : R.color.colorPrimary));
                mIndicator.add(dot);
                mGalleryIndicator.addView(dot);
            }
            // A single photo needs no indicator, so the row is hidden unless there are at least
            // two photos.
            mGalleryIndicator.setVisibility(photoCount > 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPictureClick(ArrayList<Photo> photos, int position, int placeholderId) {
            if (mCallback != null) {
                mCallback.showImageViewer(photos, position, placeholderId);
            }
        }
    }

    /**
     * itemIndex for content page the contentID for the tab, for TYPE_RELATED_PAGE itemIndex is the position index of related list
     */
    class Meta {
        /**
         * One of the TYPE_ constants above.
         */
        int viewType;
        /**
         * -1 means no index. A non-negative value is a related index, an info index or an event
         * tab's content ID, depending on viewType.
         */
        int itemIndex = -1;

        public Meta(int viewType) {
            this(viewType, -1);
        }

        public Meta(int viewType, int index) {
            this.viewType = viewType;
            itemIndex = index;
        }
    }
}
