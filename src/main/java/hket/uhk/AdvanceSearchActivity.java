/*
 * Lets the user build a SearchParams (keyword, channel, district and location) and hands it back
 * to the caller as the "params" extra with RESULT_OK. The icon buttons in btnController and the
 * config rows in searchConfigContainer share currentSelection. Tapping channel, district or
 * location opens a list panel that getData fills, either from a fixed channel list or from
 * DistrictDao/AreaDao loaded on an AsyncTask. The adapter reports each pick through
 * onItemSelected. Choosing a channel clears district and location, and choosing a district clears
 * location, so later lists are fetched with the filters of earlier picks.
 */
package hket.uhk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import hket.uhk.adapter.AdvSearchConfigListAdapter;
import hket.uhk.dao.AreaDao;
import hket.uhk.dao.DistrictDao;
import hket.uhk.model.AdvSearchConfigItem;
import hket.uhk.model.Area;
import hket.uhk.model.Channel;
import hket.uhk.model.SearchParams;
import hket.uhk.model.SelectionDistrict;
import hket.uhk.model.SubHeader;
import hket.uhk.service.ApiService;
import hket.uhk.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvanceSearchActivity extends BaseActivity implements View.OnClickListener,
        AdvSearchConfigListAdapter.OnItemSelectedListener {

    /**
     * These constants also index titles and the rows built in initSearchConfig. A value of -1
     * matches none of them and means no icon is highlighted.
     */
    private static final int SELECTION_KEYWORD = 0;
    private static final int SELECTION_CHANNEL = 1;
    private static final int SELECTION_DISTRICT = 2;
    private static final int SELECTION_LOCATION = 3;

    private View listContainer;
    private TextView mPickTitle;
    private RecyclerView mRecyclerView;
    private AdvSearchConfigListAdapter mAdapter;
    private StickyRecyclerHeadersDecoration headersDecoration;
    private View loading;

    private ImageView imgKeyword, imgChannel, imgDistrict, imgLocation;
    private EditText mConfigKeyword;
    private TextView mConfigChannel, mConfigDistrict, mConfigLocation;

    /**
     * Ids of 0 stand for "all", as the reset handler shows.
     */
    private SearchParams searchParams = new SearchParams();
    /**
     * Holds the list last opened, or -1 after a reset. onItemSelected reads it to decide which
     * field a pick updates.
     */
    private int currentSelection = 0;
    private String[] titles;

    private LinearLayout searchConfigContainer;
    private LinearLayout btnController;

    /**
     * Filled by the prefetch task in onCreate. Only the location list reads it, to name its
     * district headers.
     */
    private List<SelectionDistrict> districts;
    /**
     * At most one load is tracked. getData cancels a running one before replacing it, and each
     * task sets this back to null when it finishes.
     */
    private AsyncTask<Void, Void, ?> mTask;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);

        // The district list is prefetched with the channel id at start-up (0, all channels), but
        // only when a connection is available.
        if (NetworkStateUtil.isInternetConnected(this)) {
            mTask = new AsyncTask<Void, Void, DistrictDao>() {
                @Override
                protected DistrictDao doInBackground(Void... params) {
                    return DistrictDao.getDao(ApiService.getInstance(), AdvanceSearchActivity.this,
                            searchParams.getChannelId());
                }

                @Override
                protected void onPostExecute(DistrictDao result) {
                    districts = result == null ? null : result.getDistricts();
                    mTask = null;
                }
            }.execute();
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.action_back);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ImageView logo = (ImageView) mToolbar.findViewById(R.id.logo);
        logo.setImageResource(R.drawable.title_search);

        titles = getResources().getStringArray(R.array.adv_title);

        searchConfigContainer = (LinearLayout) findViewById(R.id.search_config_container);
        btnController = (LinearLayout) findViewById(R.id.btn_controller);

        mPickTitle = (TextView) findViewById(R.id.pick);

        final View mChannel = findViewById(R.id.btn_channel);
        imgChannel = (ImageView) mChannel.findViewById(R.id.image);
        mChannel.setOnClickListener(this);

        final View mDistrict = findViewById(R.id.btn_district);
        imgDistrict = (ImageView) mDistrict.findViewById(R.id.image);
        mDistrict.setOnClickListener(this);

        final View mLocation = findViewById(R.id.btn_location);
        imgLocation = (ImageView) mLocation.findViewById(R.id.image);
        mLocation.setOnClickListener(this);

        final View mKeyword = findViewById(R.id.btn_search);
        imgKeyword = (ImageView) mKeyword.findViewById(R.id.image);
        mKeyword.setOnClickListener(this);
        imgKeyword.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.adv_search_off));
        imgChannel.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.adv_channel_off));
        imgDistrict.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.adv_district_off));
        imgLocation.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.adv_location_off));

        // The config rows take the height of the first button, which is known only after layout.
        // initSearchConfig therefore waits for the first global layout, and the listener removes
        // itself so the rows are added only once.
        final ViewTreeObserver observer = btnController.getChildAt(0).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btnController.getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initSearchConfig();
            }
        });

        listContainer = findViewById(R.id.list_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        loading = findViewById(R.id.loading);

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_confirm:
                        // The keyword is read from the field only on confirm. The other fields are
                        // written into searchParams as they are picked.
                        searchParams.setKeyword(mConfigKeyword.getText().toString());
                        final Intent intent = new Intent();
                        intent.putExtra("params", searchParams);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case R.id.btn_reset:
                        removeFocusSearchKeyword();
                        // -1 turns every icon off. It also makes the next tap on any list count as
                        // a new selection, so that list is loaded again.
                        currentSelection = -1;
                        setBtnImage(currentSelection);
                        mConfigKeyword.setText(""); // reset keyword
                        searchParams.setChannelId(0); // reset channel
                        mConfigChannel.setText(getString(R.string.all));
                        searchParams.setDistrictId(0); // reset district
                        mConfigDistrict.setText(getString(R.string.all_district));
                        searchParams.setLocationId(0); // reset location
                        searchParams.setLocationName(null);
                        mConfigLocation.setText("");
                        hideSelection(); // no list stays open for a pick

                        // Removes the sticky district headers that a location list may have added.
                        if (headersDecoration != null) {
                            mRecyclerView.removeItemDecoration(headersDecoration);
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
        findViewById(R.id.btn_reset).setOnClickListener(listener);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.title_activity_advance_search);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_channel:
                toggleSelection(SELECTION_CHANNEL);
                break;
            case R.id.btn_district:
                toggleSelection(SELECTION_DISTRICT);
                break;
            case R.id.btn_location:
                toggleSelection(SELECTION_LOCATION);
                break;
            // The keyword button opens no list. It focuses the text field and hides any open
            // panel.
            case R.id.btn_search:
                setBtnImage(SELECTION_KEYWORD);
                focusSearchKeyword();
                currentSelection = SELECTION_KEYWORD;
                hideSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Both showSelection and hideSelection return whether the visibility actually changed.
     * toggleSelection uses that result to tell reopening a hidden panel from closing a visible
     * one.
     */
    private boolean showSelection() {
        boolean changed = false;
        if (listContainer.getVisibility() == View.GONE) {
            changed = true;
            listContainer.setVisibility(View.VISIBLE);
            listContainer.startAnimation(
                    AnimationUtils.loadAnimation(AdvanceSearchActivity.this, R.anim.push_enter));
        }
        return changed;
    }

    private boolean hideSelection() {
        boolean changed = false;
        if (listContainer.getVisibility() == View.VISIBLE) {
            changed = true;
            listContainer.setVisibility(View.GONE);
            listContainer.startAnimation(
                    AnimationUtils.loadAnimation(AdvanceSearchActivity.this, R.anim.push_exit));
        }
        return changed;
    }

    /**
     * A different index shows the panel, highlights it and loads its data. Tapping the same index
     * again reopens a hidden panel with the old data without loading, or hides a visible panel and
     * clears all icons. When offline, a toast is shown and the panel is hidden whatever was
     * tapped.
     */
    private void toggleSelection(int index) {
        removeFocusSearchKeyword();
        if (NetworkStateUtil.isInternetConnected(this)) {
            if (currentSelection != index) {
                showSelection();
                setBtnImage(index);
                getData(index);
            } else {
                if (showSelection()) {
                    setBtnImage(index);
                } else {
                    hideSelection();
                    setBtnImage(-1);
                }
            }
        } else {
            Toast.makeText(AdvanceSearchActivity.this, R.string.no_connection, Toast.LENGTH_SHORT)
                    .show();
            hideSelection();
            setBtnImage(-1);
        }
    }

    /**
     * Wraps the select label and the title in full-width dashes.
     */
    private void setPickTitle(String title) {
        mPickTitle.setText("－" + getString(R.string.select) + title + "－");
    }

    /**
     * Channel ids run from 0 to 4. Id 0 is "all", the same value a reset writes.
     */
    private List<Channel> getChannelList() {
        final List<Channel> list = new ArrayList<>();
        list.add(new Channel(0, getString(R.string.all)));
        list.add(new Channel(1, getString(R.string.event)));
        list.add(new Channel(2, getString(R.string.topic)));
        list.add(new Channel(3, getString(R.string.tour)));
        list.add(new Channel(4, getString(R.string.spot)));
        return list;
    }

    private void getData(int index) {
        // Only a task in the RUNNING state is cancelled, so its onPostExecute cannot replace the
        // list just requested.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        currentSelection = index;
        // titles is indexed by the selection constants, so the adv_title array needs an entry for
        // each of them in that order.
        setPickTitle(titles[currentSelection]);
        switch (currentSelection) {
            case SELECTION_CHANNEL:
                setResultView(getChannelList(), null);
                break;
            case SELECTION_DISTRICT:
                // onPreExecute swaps the list for the loading view, and setResultView swaps them
                // back.
                mTask = new AsyncTask<Void, Void, DistrictDao>() {
                    @Override
                    protected void onPreExecute() {
                        mRecyclerView.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected DistrictDao doInBackground(Void... params) {
                        // Districts are filtered by the channel chosen so far.
                        return DistrictDao.getDao(ApiService.getInstance(),
                                AdvanceSearchActivity.this, searchParams.getChannelId());
                    }

                    @Override
                    protected void onPostExecute(DistrictDao result) {
                        setResultView(result == null ? null : result.getDistricts(), null);
                        mTask = null;
                    }
                }.execute();
                break;
            case SELECTION_LOCATION:
                mTask = new AsyncTask<Void, Void, AreaDao>() {
                    @Override
                    protected void onPreExecute() {
                        mRecyclerView.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected AreaDao doInBackground(Void... params) {
                        // Areas are filtered by both the chosen channel and the chosen district.
                        return AreaDao.getDao(ApiService.getInstance(), AdvanceSearchActivity.this,
                                searchParams.getChannelId(), searchParams.getDistrictId());
                    }

                    @Override
                    protected void onPostExecute(AreaDao result) {
                        // A header is added whenever an area's district id, pos / 1000, differs
                        // from the previous area's. The header sits at that area's position and
                        // uses the district's name. For example, pos 2005, 2010 and 3001 give ids
                        // 2, 2 and 3, so headers go at positions 0 and 2. lastDistrictId starts at
                        // 0, so district 0 never gets a header. Ids missing from districts get
                        // none either, as do all while the prefetch has not filled districts, and
                        // an id that comes back after a different one gets a second header.
                        final List<Area> areas = result == null ? null : result.getAreas();
                        final List<SubHeader> headers = new ArrayList<>();
                        int lastDistrictId = 0;
                        int districtId, position = 0;
                        // A null area list still produces an empty, non-null header list, so
                        // setSubHeader adds the decoration.
                        if (areas != null) {
                            for (Area item : areas) {
                                districtId = item.getPos() / 1000;
                                if (lastDistrictId != districtId && districts != null) {
                                    lastDistrictId = districtId;
                                    for (SelectionDistrict district : districts) {
                                        if (district.getID() == districtId) {
                                            headers.add(new SubHeader(districtId, position, district.getName()));
                                            break;
                                        }
                                    }
                                }
                                position++;
                            }
                        }
                        setResultView(areas, headers);
                        mTask = null;
                    }
                }.execute();
                break;
            default:
                break;
        }
    }

    private void setResultView(List<? extends AdvSearchConfigItem> result,
                               List<SubHeader> headers) {
        // The adapter is created on the first load only. Later loads reset its data and scroll
        // back to the top. The observer clears the cached sticky headers when the data changes.
        // headersDecoration is created by setSubHeader at the end of this same call.
        if (mAdapter == null) {
            mAdapter = new AdvSearchConfigListAdapter(result, headers, getString(R.string.not_found));
            mAdapter.setOnItemSelectedListener(this);
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    headersDecoration.invalidateHeaders();
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.resetData(result, headers);
            mRecyclerView.scrollToPosition(0);
        }

        setSubHeader(headers);
        loading.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Channel and district lists pass null headers, which removes the decoration. Location lists
     * pass a list, which adds it.
     */
    private void setSubHeader(List<SubHeader> headers) {
        if (headersDecoration == null) {
            headersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        }
        if (headers == null) {
            mRecyclerView.removeItemDecoration(headersDecoration);
        } else {
            // Removed first, so a list loaded again does not draw its headers twice.
            mRecyclerView.removeItemDecoration(headersDecoration);
            mRecyclerView.addItemDecoration(headersDecoration);
        }
    }

    /**
     * Builds one row per title. Row 0 uses the keyword layout with an EditText. The other rows
     * toggle their matching list when tapped. Every row takes the measured height of the first
     * button so rows and buttons line up.
     */
    private void initSearchConfig() {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, btnController.getChildAt(0).getMeasuredHeight());
        for (int i = 0; i < titles.length; i++) {
            final View v = getLayoutInflater()
                    .inflate(i == SELECTION_KEYWORD ? R.layout.holder_adv_search_config_keyword
                            : R.layout.holder_adv_search_config, searchConfigContainer, false);
            v.setLayoutParams(layoutParams);
            final int selection = i;
            if (selection != SELECTION_KEYWORD) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(selection);
                    }
                });
            }
            final TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(titles[i] + "：");
            searchConfigContainer.addView(v);

            final View config = v.findViewById(R.id.config);
            switch (i) {
                case SELECTION_KEYWORD:
                    mConfigKeyword = (EditText) config;
                    // Focus drives both the keyword icon and the soft keyboard. Losing focus, for
                    // example through removeFocusSearchKeyword when a list opens, turns all icons
                    // off and hides the keyboard.
                    mConfigKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                setBtnImage(SELECTION_KEYWORD);
                                inputMethodManager.showSoftInput(mConfigKeyword, 0);
                            } else {
                                setBtnImage(-1);
                                inputMethodManager.hideSoftInputFromWindow(
                                        mConfigKeyword.getWindowToken(), 0);
                            }
                        }
                    });
                    // Row 0 gets no toggle listener in the loop above, so tapping it only focuses
                    // the field.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            focusSearchKeyword();
                        }
                    });
                    break;
                case SELECTION_CHANNEL:
                    mConfigChannel = (TextView) config;
                    mConfigChannel.setText(getString(R.string.all));
                    break;
                case SELECTION_DISTRICT:
                    mConfigDistrict = (TextView) config;
                    mConfigDistrict.setText(getString(R.string.all_district));
                    break;
                case SELECTION_LOCATION:
                    mConfigLocation = (TextView) config;
                    break;
                default:
                    break;
            }
        }
    }

    private void focusSearchKeyword() {
        // mConfigKeyword exists only after initSearchConfig has run on first layout, so an earlier
        // tap does nothing here.
        if (mConfigKeyword != null) {
            mConfigKeyword.requestFocus();
        }
    }

    private void removeFocusSearchKeyword() {
        if (mConfigKeyword != null) {
            mConfigKeyword.clearFocus();
        }
    }

    /**
     * Only the icon matching selection is switched on. Any other value, such as -1, leaves all
     * four off.
     */
    private void setBtnImage(int selection) {
        imgKeyword.setImageDrawable(ContextCompat.getDrawable(this,
                (selection == SELECTION_KEYWORD) ? R.drawable.adv_search_on :
                        R.drawable.adv_search_off));
        imgChannel.setImageDrawable(ContextCompat.getDrawable(this,
                (selection == SELECTION_CHANNEL) ? R.drawable.adv_channel_on :
                        R.drawable.adv_channel_off));
        imgDistrict.setImageDrawable(ContextCompat.getDrawable(this,
                (selection == SELECTION_DISTRICT) ? R.drawable.adv_district_on :
                        R.drawable.adv_district_off));
        imgLocation.setImageDrawable(ContextCompat.getDrawable(this,
                (selection == SELECTION_LOCATION) ? R.drawable.adv_location_on :
                        R.drawable.adv_location_off));
    }

    @Override
    public void onItemSelected(int id, String title) {
        // The pick goes to whichever list is open. A channel pick also clears locationName and
        // resets district and location. A district pick stores its title as locationName, and a
        // location pick overwrites it, so the name kept is that of the narrowest place chosen.
        switch (currentSelection) {
            case SELECTION_CHANNEL:
                searchParams.setChannelId(id); // set channel
                searchParams.setLocationName(null);
                mConfigChannel.setText(title);
                searchParams.setDistrictId(0); // reset district
                mConfigDistrict.setText(getString(R.string.all_district));
                searchParams.setLocationId(0); // reset location
                mConfigLocation.setText("");
                break;
            case SELECTION_DISTRICT:
                searchParams.setDistrictId(id); // set district
                searchParams.setLocationName(title);
                mConfigDistrict.setText(title);
                searchParams.setLocationId(0); // reset location
                mConfigLocation.setText("");
                break;
            case SELECTION_LOCATION:
                searchParams.setLocationId(id); // set location
                searchParams.setLocationName(title);
                mConfigLocation.setText(title);
                break;
        }
        hideSelection();
    }
}
