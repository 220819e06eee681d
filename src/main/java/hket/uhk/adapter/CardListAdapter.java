/*
 * Shows a search result as a flat list of rows: cards, two banner ads, a footer, or an empty
 * message, and for the index section also a gallery, a sort control and a loading row. setCards
 * and init rebuild typeList, and appendCards extends it. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all read typeList by adapter position. Card rows reach their Card in mList
 * through Meta.itemIndex. When the footer is bound and more results remain,
 * CardStateListener.onPageEnded asks for the next page, which comes back through appendCards.
 * Clicks, ad navigation and sort tabs go out through CardStateListener or Callback, and both may
 * be null.
 */
package hket.uhk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hket.uhk.R;
import hket.uhk.dao.BaseSearchDao;
import hket.uhk.model.Card;
import hket.uhk.model.District;
import hket.uhk.model.Page;
import hket.uhk.model.Section;
import hket.uhk.model.SortType;
import hket.uhk.util.CommonUtil;
import hket.uhk.widget.EmptyViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter to use in RecyclerView of each section list page
 */
public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Bound position after which the "to top" control is shown
    private static final int TOTOP_SHOW_THRESHOLD = 5;

    /**
     * View type codes stored in Meta and returned by getItemViewType. Each code that setCards,
     * init or appendCards adds to typeList has a case in onCreateViewHolder.
     */
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_GLOBAL_TAB = 0;
    private static final int TYPE_SECTION_TAB = 1;
    private static final int TYPE_GLOBAL_SORT_CONTROL = 2;
    private static final int TYPE_SECTION_SORT_CONTROL = 3;
    private static final int TYPE_CARD = 4;
    private static final int TYPE_FOOTER = 5;
    private static final int TYPE_AD = 6;
    private static final int TYPE_AD2 = 7;
    private static final int TYPE_INDEX_GALLERY = 8;
    private static final int TYPE_INDEX_SORT_CONTROL = 9;
    private static final int TYPE_INDEX_FOOTER = 10;
    private static final int TYPE_LOADING = 11;

    // Context, and the section's primary color and placeholder ids
    private Context mContext;
    /**
     * Resource ids picked by setColorAndPlaceholderId from the section. They are used for cards in
     * every section except global search.
     */
    private int colorId;
    private int placeholderId;

    /**
     * Decides the row layout. INDEX adds the gallery and sort control rows and blocks appendCards,
     * and GLOBAL_SEARCH makes cards be read as Page.
     */
    private Section section;

    // Result List
    private List<Card> mList;
    /**
     * The footer compares these two counts to decide whether another page exists. Both are reset
     * to 0 when there are no cards.
     */
    private int totalResultFound = 0;
    private int loadedResult = 0;
    /**
     * May be null. Every call on it is guarded.
     */
    private CardStateListener mListener = null;

    // Type List
    private List<Meta> typeList = new ArrayList<>();
    /**
     * Cached typeList.size() returned by getItemCount. Each method that changes typeList sets it
     * again at its end, before any notifyDataSetChanged.
     */
    private int itemCount;
    /**
     * Receives gallery, sort tab and "more" clicks. It is null-checked at each use.
     */
    private Callback callback = null;
    private String emptyMsg;
    private String emptyRetryText;
    private View.OnClickListener emptyRetryListener;

    /**
     * section is assigned before setCards because setCards reads it to decide whether to add the
     * index header rows.
     */
    public CardListAdapter(Context context, Section section, BaseSearchDao result, String emtpyMsg, String emptyRetryText, View.OnClickListener emptyRetryListener) {
        mContext = context;
        this.section = section;
        setCards(result);
        setColorAndPlaceholderId(section);
        this.emptyMsg = emtpyMsg;
        this.emptyRetryText = emptyRetryText;
        this.emptyRetryListener = emptyRetryListener;
    }

    /**
     * Starts in the waiting state built by init, with no cards, until setNewCards supplies a
     * result.
     */
    public CardListAdapter(Context context, Section section, String emtpyMsg, String emptyRetryText, View.OnClickListener emptyRetryListener) {
        mContext = context;
        this.section = section;
        init();
        setColorAndPlaceholderId(section);
        this.emptyMsg = emtpyMsg;
        this.emptyRetryText = emptyRetryText;
        this.emptyRetryListener = emptyRetryListener;
    }

    /**
     * Passing null sends setCards to its empty branch, which drops mList and adds one TYPE_EMPTY
     * row (after the gallery and sort rows in the index section).
     */
    public void setEmpty(String emptyMsg) {
        setCards(null);
        this.emptyMsg = emptyMsg;
        notifyDataSetChanged();
    }

    /**
     * The section may change here. It is stored before setCards and setColorAndPlaceholderId so
     * that both use the new one.
     */
    public void setNewCards(Section section, BaseSearchDao result) {
        this.section = section;
        setCards(result);
        setColorAndPlaceholderId(section);
        notifyDataSetChanged();
    }

    /**
     * Adds a later page for non-index sections. It expects mList to already hold the earlier cards
     * and the last row of typeList to be the footer, which it takes off and puts back after the
     * new cards.
     */
    public void appendCards(BaseSearchDao result) {
        if (section != Section.INDEX) {
            // New cards take the next mList indexes. For example, with 20 loaded and 10 appended,
            // their Meta rows point at indexes 20 to 29.
            int index = mList.size();
            List<? extends Card> cards = result.getResultList();
            mList.addAll(cards);

            // Remove Footer Item
            typeList.remove(typeList.size() - 1);
            // Appended pages get card rows only. Ads are inserted by setCards on the first page
            // alone.
            int cardCount = cards.size();
            for (int i = 0; i < cardCount; i++) {
                typeList.add(new Meta(TYPE_CARD, index + i));
            }
            // The footer goes back at the end, so binding it again can request the page after this
            // one.
            typeList.add(new Meta(TYPE_FOOTER));

            // The total comes from the newest page. loadedResult follows the grown mList, so the
            // footer stops requesting once the two meet.
            totalResultFound = result.getTotal();
            loadedResult = mList.size();
            itemCount = typeList.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Used while waiting for data: the index section shows the gallery, sort control and spinner;
     * other sections show no rows at all. The cards shown before are dropped, so isNoCards holds
     * until the new ones come.
     */
    private void init() {
        typeList.clear();
        // Dropping mList makes isNoCards true and leaves no card rows to read it while waiting.
        mList = null;
        if (section == Section.INDEX) {
            typeList.add(new Meta(TYPE_INDEX_GALLERY));
            typeList.add(new Meta(TYPE_INDEX_SORT_CONTROL));
            typeList.add(new Meta(TYPE_LOADING));
        }
        totalResultFound = 0;
        loadedResult = 0;
        itemCount = typeList.size();
    }

    public void notifyLoading() {
        init();
        notifyDataSetChanged();
    }

    /**
     * Set mList to the information passed in by Activity or Fragment
     *
     * @param  result
     *             search result or null
     */
    private void setCards(BaseSearchDao result) {
        // typeList is rebuilt from scratch, so earlier rows never survive a new result.
        typeList.clear();
        if (section == Section.INDEX) {
            typeList.add(new Meta(TYPE_INDEX_GALLERY));
            typeList.add(new Meta(TYPE_INDEX_SORT_CONTROL));
        }
        // Only a non-null result with nonzero success and nonzero total fills cards. A null,
        // failed or zero-total result shows the empty row instead.
        if (result != null && result.getSuccess() != 0 && result.getTotal() != 0) {
            // mList is the result's own list object, so appendCards grows that same list.
            mList = (List<Card>) result.getResultList();
            totalResultFound = result.getTotal();
            loadedResult = mList.size();
            int cardCount = mList.size();
            for (int i = 0; i < cardCount; i++) {
                // Ads go before card 1 and before card 6. Eight cards give card0, AD, card1 to
                // card5, AD2, card6, card7, which is 10 rows. Row positions therefore differ from
                // card indexes, and Meta keeps the card index.
                if (i == 1) {
                    typeList.add(new Meta(TYPE_AD));
                } else if (i == 6) {
                    typeList.add(new Meta(TYPE_AD2));
                }
                typeList.add(new Meta(TYPE_CARD, i));
            }
            if (section == Section.INDEX) {
                typeList.add(new Meta(TYPE_INDEX_FOOTER));
            } else if (typeList.size() > 6) {
                typeList.add(new Meta(TYPE_FOOTER));
            }
        } else {
            // The list is cleared before being dropped, so the earlier result's list object is
            // emptied as well.
            if (mList != null) {
                mList.clear();
                mList = null;
            }
            typeList.add(new Meta(TYPE_EMPTY));
            totalResultFound = 0;
            loadedResult = 0;
        }
        itemCount = typeList.size();
    }

    /**
     * Check if there is no cards passed in
     *
     * @return <code>true</code> if {@link #mList} is {@code null} or has no element <br>
     *         <code>false</code> otherwise
     */
    public boolean isNoCards() {
        // Both a missing list and an empty one count as having no cards.
        if (mList == null || mList.size() <= 0) {
            return true;
        }

        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // position indexes typeList directly, so typeList and itemCount must agree whenever
        // RecyclerView asks.
        return typeList.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for a view type with no case below.
        RecyclerView.ViewHolder holder = null;
        switch(viewType) {
            case TYPE_AD:
                // Each ad slot loads its own section-specific ad string. The section is captured
                // when the holder is built.
                holder = new ListingAdHolder((WebView) inflater.inflate(R.layout.holder_banner, parent, false), mContext.getString(CommonUtil.getListAdOneStrRes(section)), section);
                break;
            case TYPE_AD2:
                holder = new ListingAdHolder((WebView) inflater.inflate(R.layout.holder_banner, parent, false), mContext.getString(CommonUtil.getListAdTwoStrRes(section)), section);
                break;
            case TYPE_CARD:
                holder = new CardHolder(inflater.inflate(R.layout.holder_card_item, parent, false));
                break;
            case TYPE_EMPTY:
                holder = new EmptyResultHolder(inflater.inflate(R.layout.holder_empty, parent, false));
                break;
            case TYPE_FOOTER:
                holder = new FooterHolder(inflater.inflate(R.layout.holder_card_footer, parent, false));
                break;
            case TYPE_INDEX_GALLERY:
                holder = new IndexGalleryHolder(inflater.inflate(R.layout.holder_index_gallery, parent, false));
                break;
            case TYPE_INDEX_SORT_CONTROL:
                holder = new SortControlHolder(inflater.inflate(R.layout.holder_sort_control, parent, false));
                break;
            case TYPE_INDEX_FOOTER:
                holder = new IndexFooterHolder(inflater.inflate(R.layout.holder_index_footer, parent, false));
                break;
            case TYPE_LOADING:
                holder = new ProgressBarHolder(inflater.inflate(R.layout.holder_loading, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs on every bind, so the "to top" control follows the last row bound. It is shown from
        // position 6 onward, the seventh row.
        if (mListener != null) {
            mListener.setToTopVisibility(position > TOTOP_SHOW_THRESHOLD);
        }
        Meta meta = typeList.get(position);
        switch(meta.viewType) {
            case TYPE_CARD:
                bindCardView((CardHolder) holder, meta.itemIndex);
                break;
            case TYPE_FOOTER:
                // Binding the footer is the load-more trigger. With a total of 45 and 20 loaded,
                // it calls onPageEnded and shows the spinner. Each rebind while more remain calls
                // onPageEnded again.
                if (totalResultFound > loadedResult) {
                    if (mListener != null) {
                        mListener.onPageEnded();
                    }
                    ((FooterHolder) holder).mLoading.setVisibility(View.VISIBLE);
                } else {
                    ((FooterHolder) holder).mLoading.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_EMPTY:
                EmptyResultHolder emptyResultHolder = (EmptyResultHolder) holder;
                emptyResultHolder.setEmptyMsg(emptyMsg);
                emptyResultHolder.setEmptyAction(emptyRetryText, emptyRetryListener);
                break;
        }
        // No else statement for normal Ads
    }

    /**
     * Set up {@link CardHolder} by binding data of each item in {@link #mList}
     *
     * @param  holder
     *             the {@link RecyclerView.ViewHolder} being built on
     *
     * @param index
     *             the index of {@link #mList} to be built upon
     */
    private void bindCardView(CardHolder holder, int index) {
        // index comes from Meta.itemIndex and not from the adapter position, because ad rows shift
        // positions.
        Card card = mList.get(index);
        // Global search mixes sections, so the title color and placeholder come from each card's
        // page type. This branch needs every card to be a Page.
        if (section == Section.GLOBAL_SEARCH) {
            int sectionId = ((Page) card).getPagetypeID();
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, CommonUtil.getColorId(sectionId)));
            Picasso.with(mContext)
                    .load(card.getPhotoUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(CommonUtil.getPlaceholderId(sectionId))
                    .into(holder.mImageView);
        } else {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, colorId));
            Picasso.with(mContext)
                    .load(card.getPhotoUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(placeholderId)
                    .into(holder.mImageView);
        }

        holder.mTitle.setText(card.getTitle());
        // The preview is trimmed and rendered as HTML. A null preview becomes an empty string.
        holder.mContentPreview.setText(card.getContentPreview() == null ? "" : Html.fromHtml(card.getContentPreview().trim()));

        // Visibility is set in both branches because recycled holders may still be GONE from an
        // earlier card.
        if (card.getDates() == null || card.getDates().equals("")) {
            holder.mTime.setVisibility(View.GONE);
        } else {
            holder.mTime.setText(card.getDates());
            holder.mTime.setVisibility(View.VISIBLE);
        }

        if (card.getDistricts() == null || card.getDistricts().isEmpty()) {
            holder.mLocation.setVisibility(View.GONE);
        } else {
            District district = card.getDistricts().get(0);
            // Only the first district is shown. A negative area id hides the location the same way
            // an empty list does.
            if (district.getAreaID() < 0) {
                holder.mLocation.setVisibility(View.GONE);
            } else {
                holder.mLocation.setText(card.getDistricts().get(0).getAreaName());
                holder.mLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the cached count kept in step with typeList, not mList's size.
        return itemCount;
    }

    /**
     * Register an {@link CardListAdapter.CardStateListener} to this adapter
     *
     * @param  listener
     *             the {@link CardListAdapter.CardStateListener} to be registered
     */
    public void setCardStateListener(CardStateListener listener) {
        mListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Holds one card's views and reports clicks to the listener. The subtitle view is looked up
     * but not set by bindCardView.
     */
    public class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mTitle;
        TextView mSubtitle;
        ImageView mImageView;
        TextView mContentPreview;
        TextView mTime;
        TextView mLocation;

        public CardHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mSubtitle = (TextView) itemView.findViewById(R.id.subtitle);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            mContentPreview = (TextView) itemView.findViewById(R.id.content);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mLocation = (TextView) itemView.findViewById(R.id.location);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The clicked layout position is mapped to a card index through typeList, skipping
                // ad and header rows.
                int realPosition = typeList.get(getLayoutPosition()).itemIndex;
                if (section == Section.GLOBAL_SEARCH) {
                    Page page = (Page) mList.get(realPosition);
                    // Global search reports the page id together with the section derived from its
                    // page type. Other sections report the id alone.
                    mListener.onCardSelected(page.getID(), CommonUtil.getSection(page.getPagetypeID()));
                } else {
                    mListener.onCardSelected(mList.get(realPosition).getID());
                }
            }
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        View mLoading;

        public FooterHolder(View itemView) {
            super(itemView);
            mLoading = itemView.findViewById(R.id.progress_bar);
        }
    }

    public class EmptyResultHolder extends EmptyViewHolder {

        public EmptyResultHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Index header with a four-page ViewPager of animated images, each leading to a section, and a
     * row of dot indicators.
     */
    public class IndexGalleryHolder extends RecyclerView.ViewHolder {

        ViewPager mGallery;
        LinearLayout mGalleryIndicator;

        /**
         * Must match the four position cases in instantiateItem. It also sizes mIndicator, which
         * onPageSelected indexes.
         */
        private int photoCount = 4;

        private List<TextView> mIndicator = new ArrayList<>();

        private int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.margin_xsmall);
        private int paddingVertical = mContext.getResources().getDimensionPixelSize(R.dimen.margin_xxsmall);
        /**
         * Width is the screen width less viewpager_clip and margin_xsmall on both sides, and
         * height is half of that plus vertical padding. For example, 1080 − 2×60 − 2×16 gives 928,
         * so the height is 464 + 2×paddingVertical.
         */
        private int imgWidth = mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.viewpager_clip) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.margin_xsmall) * 2;
        private int imgHeight = imgWidth / 2 + paddingVertical * 2;

        public IndexGalleryHolder(View itemView) {
            super(itemView);
            mGallery = (ViewPager) itemView.findViewById(R.id.gallery);
            mGallery.getLayoutParams().height = imgHeight;
            mGalleryIndicator = (LinearLayout) itemView.findViewById(R.id.gallery_indicator);
            mGallery.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return photoCount;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                // Shared by all pages. It reads the Section that instantiateItem stored as the
                // image's tag.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.setSection((Section)v.getTag());
                        }
                    }
                };

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page is a padded FrameLayout filled by a GifImageView, and the frame
                    // itself is returned as the page key.
                    FrameLayout fl = new FrameLayout(mContext);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    fl.setLayoutParams(params);
                    fl.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    GifImageView picture = new GifImageView(container.getContext());
                    picture.setAdjustViewBounds(true);
                    picture.setScaleType(ImageView.ScaleType.FIT_XY);
                    switch (position) {
                        case 0:
                            picture.setImageResource(R.drawable.anim_event);
                            picture.setTag(Section.EVENT);
                            break;
                        case 1:
                            picture.setImageResource(R.drawable.anim_spot);
                            picture.setTag(Section.SPOT);
                            break;
                        case 2:
                            picture.setImageResource(R.drawable.anim_tour);
                            picture.setTag(Section.TOUR);
                            break;
                        case 3:
                            picture.setImageResource(R.drawable.anim_topic);
                            picture.setTag(Section.TOPIC);
                            break;
                    }
                    FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    picture.setLayoutParams(imgParams);
                    picture.setOnClickListener(listener);
                    fl.addView(picture);
                    container.addView(fl);
                    return fl;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the same frame that instantiateItem returned. isViewFromObject
                    // matches the two by identity.
                    container.removeView((FrameLayout)object);
                }
            });

            // The dots are created before the listener is added, since onPageSelected indexes
            // mIndicator.
            initIndicator();
            mGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // do nothing
                }

                @Override
                public void onPageSelected(int position) {
                    // Every dot is recolored, so only the selected page's dot keeps the accent
                    // color.
                    for (int i = 0; i < photoCount; i++) {
                        mIndicator.get(i).setTextColor(ContextCompat.getColor(mContext, i == position ? R.color.colorAccentSecond : R.color.colorPrimary));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // do nothing
                }
            });
        }

        /**
         * Builds photoCount bullet TextViews. The first starts in the accent color to match page 0
         * being shown.
         */
        private void initIndicator() {
            TextView dot;
            for (int i = 0; i < photoCount; i++) {
                dot = new TextView(mContext);
                dot.setText(Html.fromHtml("&#8226;"));
                dot.setTextSize(30f);
                dot.setTextColor(ContextCompat.getColor(mContext, i == 0 ? R.color.colorAccentSecond : R.color.colorPrimary));
                mIndicator.add(dot);
                mGalleryIndicator.addView(dot);
            }
            // With a single page the dots are hidden.
            mGalleryIndicator.setVisibility(photoCount > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sort tabs for the index section. A chosen tab is forwarded to Callback.
     */
    public class SortControlHolder extends RecyclerView.ViewHolder implements SortingTabManager.OnTabChangeListener {

        private SortingTabManager sortingTabManager;

        public SortControlHolder(View itemView) {
            super(itemView);
            LinearLayout sortControl = (LinearLayout) itemView.findViewById(R.id.sort_control);
            int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.margin_xsmall);
            sortControl.setPadding(paddingHorizontal, 0, paddingHorizontal, mContext.getResources().getDimensionPixelSize(R.dimen.margin_xxsmall));
            sortingTabManager = new SortingTabManager(itemView.getContext(), sortControl);

            sortingTabManager.setOnTabChangeListener(this);
            // Tabs are added in the order today, latest, hottest.
            sortingTabManager.newTab(SortType.TODAY);
            // Only this tab gets a custom label; position -1 appends it like the other tabs.
            sortingTabManager.newTab(SortType.LATEST, R.string.latest_event, -1);
            sortingTabManager.newTab(SortType.HOTTEST);
        }

        @Override
        public void onSortTypeSelect(SortType type) {
            if (callback != null) {
                switch (type) {
                    case TODAY:
                        callback.showTodayEvent();
                        break;
                    case LATEST:
                        callback.showLatestEvent();
                        break;
                    case HOTTEST:
                        callback.showHottestEvent();
                        break;
                }
            }
        }

        @Override
        public void onSortTypeUnselect(SortType type) {
            // don't do anything
        }
    }

    /**
     * Index footer whose "more" view calls Callback.showMore.
     */
    public class IndexFooterHolder extends RecyclerView.ViewHolder {
        public IndexFooterHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.showMore();
                    }
                }
            });
        }
    }

    public class ProgressBarHolder extends RecyclerView.ViewHolder {

        public ProgressBarHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host screen. The adapter reports paging, ad link clicks, "to top"
     * visibility and card selection through it.
     */
    public interface CardStateListener {

        void onPageEnded();
        void loadUrl(String url);
        void setToTopVisibility(boolean visible);
        void onCardSelected(int id);
        void onCardSelected(int id, Section section);

    }

    /**
     * EVENT and any section without its own case, such as INDEX or GLOBAL_SEARCH, use the event
     * color and placeholder.
     */
    private void setColorAndPlaceholderId(Section section) {
        switch (section) {
            case SPOT:
                colorId = R.color.spotPrimary;
                placeholderId = R.drawable.placeholder_spot;
                break;
            case TOUR:
                colorId = R.color.tourPrimary;
                placeholderId = R.drawable.placeholder_tour;
                break;
            case TOPIC:
                colorId = R.color.topicPrimary;
                placeholderId = R.drawable.placeholder_topic;
                break;
            case EVENT:
            default:
                colorId = R.color.eventPrimary;
                placeholderId = R.drawable.placeholder_event;
        }
    }

    /**
     * Banner ad shown in a WebView. Its links and the page's height reports are routed back to the
     * adapter.
     */
    public class ListingAdHolder extends RecyclerView.ViewHolder {
        WebView itemView;
        Section section;
        /**
         * Device pixels per CSS pixel. resizeWebView uses it to convert the height the page
         * reports.
         */
        float density = 1f;
        final String adBase = mContext.getString(R.string.dfp_base);
        /**
         * Set once when the holder is built. It appends the creation time in milliseconds as a
         * query parameter to every URL this holder loads.
         */
        final String timeQ = "?t=" + String.valueOf(new Date().getTime());

        public ListingAdHolder(WebView itemView, final String ad, Section section) {
            super(itemView);
            density = mContext.getResources().getDisplayMetrics().density;
            this.itemView = itemView;
            WebSettings webSettings = itemView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            itemView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            itemView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && mListener != null) {
                        mListener.loadUrl(url);
                    }

                    return true;
                }
            });
            // Exposes WebAdInterface to the ad page's JavaScript under the name
            // AndroidJSInterface, which resizeWebView is called through.
            itemView.addJavascriptInterface(new WebAdInterface(), "AndroidJSInterface");
            loadAd(ad, section);
        }

        /**
         * The URL is adBase, then the ad path, then the time query. It can be called again to load
         * a different ad into this holder.
         */
        public void loadAd(String ad, Section section) {
            this.section = section;
            itemView.loadUrl(adBase + ad + timeQ);
        }


        class WebAdInterface {

            /**
             * The page reports its height in CSS pixels, which is scaled by density to get device
             * pixels. For example, 50 at density 3 gives 150. The JavaScript bridge calls this off
             * the main thread, so the height is set on the main thread and a new layout requested.
             */
            @JavascriptInterface
            public void resizeWebView(int width, final int height) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        itemView.getLayoutParams().height = (int)(height * density);
                        itemView.requestLayout();
                    }
                });
            }
        }
    }


    /**
     * Implemented by the host to react to index gallery, sort tab and "more" clicks.
     */
    public interface Callback {
        void showTodayEvent();
        void showLatestEvent();
        void showHottestEvent();
        void showMore();
        void setSection(Section section);
    }

    /**
     * One row of the list. itemIndex is the mList index for card rows and −1 for all other rows.
     */
    class Meta {
        int viewType;
        int itemIndex;

        public Meta(int viewType) {
            this(viewType, -1);
        }

        public Meta(int viewType, int cardIndex) {
            this.viewType = viewType;
            this.itemIndex = cardIndex;
        }
    }
}
