/*
 * Runs the main screen: a toolbar, a navigation drawer listing content sections, and one content
 * fragment that is swapped in place. A drawer pick is stored in pendingShowingSection and applied
 * only when the drawer finishes closing. Member sections first go through CASActivity login if the
 * user is not a member. activeSection records what is showing, and swapFragment(Section, Bundle)
 * compares against it so an unchanged section is not rebuilt. On each resume the login state
 * refreshes the user button, drawer list and avatar. If network location was registered in
 * onCreate, a one-time background lookup picks the drawer background by district.
 */
package hket.uhk;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import de.hdodenhof.circleimageview.CircleImageView;

import hket.uhk.adapter.NavAdapter;
import hket.uhk.dao.LocationDao;
import hket.uhk.fragment.GlobalSearchResultFragment;
import hket.uhk.fragment.IndexFragment;
import hket.uhk.fragment.MemberCalenderFragment;
import hket.uhk.fragment.MemberProfileFragment;
import hket.uhk.fragment.SectionSearchFragment;
import hket.uhk.model.GeoDistrict;
import hket.uhk.model.NavItem;
import hket.uhk.model.SearchParams;
import hket.uhk.model.Section;
import hket.uhk.service.ApiService;
import hket.uhk.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

import static hket.uhk.model.Section.ABOUT_US;
import static hket.uhk.model.Section.EVENT;
import static hket.uhk.model.Section.INDEX;
import static hket.uhk.model.Section.MEMBER_CALENDER;
import static hket.uhk.model.Section.MEMBER_PROFILE;
import static hket.uhk.model.Section.SPOT;
import static hket.uhk.model.Section.TOPIC;
import static hket.uhk.model.Section.TOUR;
import static hket.uhk.model.Section.TUTORIAL;

public class MainActivity extends BaseActivity implements LocationListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     * REQUEST_LOGIN_REDIRECT_MEMBER means a member section was waiting in pendingShowingSection
     * when login started.
     */
    public static final int REQUEST_GLOBAL_SEARCH = 1;
    public static final int REQUEST_LOGIN_DEFAULT = 2;
    public static final int REQUEST_LOGIN_REDIRECT_MEMBER = 3;

    /**
     * MIN_DISTANCE is in metres and MIN_TIME in milliseconds (1000 * 60 * 10 = 600000, ten
     * minutes), both passed to requestLocationUpdates. The position itself is read with
     * getLastKnownLocation in getLocation.
     */
    private final static int MIN_DISTANCE = 500;
    private final static int MIN_TIME = 1000 * 60 * 10;

    private AppBarLayout.LayoutParams toolbarParams;
    private DrawerLayout mDrawerLayout;
    private NavAdapter mAdapter;
    /**
     * Built lazily by buildDialog on a member's first tap of the user button, then reshown on
     * later taps.
     */
    private DialogFragment dialogFragment;
    private DialogFragment confirmLeaveDialog;
    private Button mBtnUser;
    private ImageView mNavBg, mLogo;
    private CircleImageView mAvatar;
    private Menu mMenu;
    /**
     * activeSection starts at INDEX to match the IndexFragment shown in onCreate.
     * pendingShowingSection holds a drawer pick until the drawer closes or login returns.
     */
    private Section activeSection = Section.INDEX
            , pendingShowingSection = null;
    private LocationManager locationManager;
    /**
     * isLocationSet turns true once a lookup completes, even when no district matched.
     * locationEnable is set only when setLocationManager registered for updates.
     */
    private boolean isLocationSet = false, locationEnable = false;
    private Fragment mFrag;
    /**
     * Holds the running location lookup so onPause and getLocation can cancel it.
     */
    private AsyncTask mTask;
    /**
     * Receives the calendar day/month toggles; it stays null until a caller registers through
     * setMenuCallback.
     */
    private MenuCallback mMenuCallback = null;
    /**
     * Names the dialog ("logout" or "leave") that onSaveInstanceState closed, so that onResume
     * shows it again.
     */
    private String closedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the first onResume, which reads locationEnable to decide whether to look
        // up the district.
        setLocationManager();
        initView();

        // IndexFragment is placed directly because activeSection already equals INDEX, so
        // swapFragment(INDEX) would do nothing.
        swapFragment(new IndexFragment());

        if (savedInstanceState != null)
            closedDialog = savedInstanceState.getString("closedDialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads member state every time the screen returns, updating button text, drawer list
        // and avatar.
        setLoginStatus(isMember());

        // A lookup cancelled in onPause never reaches onPostExecute, so isLocationSet stays false
        // and the lookup is retried here.
        if (locationEnable && !isLocationSet)
            getLocation();

        if ("logout".equals(closedDialog))
            mBtnUser.performClick();
        else if ("leave".equals(closedDialog))
            onBackPressed();
        closedDialog = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Android cannot rebuild the anonymous dialog fragments from saved state, so an open one
        // is closed first and named for onResume.
        final DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            closedDialog = dialog == dialogFragment ? "logout" : "leave";
            dialog.dismissAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
        super.onSaveInstanceState(outState);
        outState.putString("closedDialog", closedDialog);
    }

    @Override
    protected void onDestroy() {
        // Location updates registered in setLocationManager end with the activity.
        if (locationEnable)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.title_activity_main);
    }

    @Override
    protected void onPause() {
        // Cancelling keeps onPostExecute from touching views after the pause; nulling lets
        // getLocation start fresh.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for showMenuItem, which needs this to have run before it can find items.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.main, mMenu);
        return super.onCreateOptionsMenu(mMenu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The calendar section starts on the month toggle; every other section shows only search.
        // invalidateOptionsMenu in swapFragment brings the code back here on each section change.
        if (activeSection == Section.MEMBER_CALENDER)
            showMenuItem(R.id.action_display_month);
        else showMenuItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Picking day tells the callback to show by day and then offers month, and vice versa, so
        // exactly one of the three items stays visible.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivityForResult(new Intent(this, AdvanceSearchActivity.class)
                        , REQUEST_GLOBAL_SEARCH);
                overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);

                // Logs a click event under the main category for global search.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_main))
                        .setAction(getString(R.string.ga_action_click_global_search)).build());
                break;
            case R.id.action_display_day:
                if (mMenuCallback != null)
                    mMenuCallback.calendarDisplayedByDay();
                showMenuItem(R.id.action_display_month);
                break;
            case R.id.action_display_month:
                if (mMenuCallback != null)
                    mMenuCallback.calendarDisplayedByMonth();
                showMenuItem(R.id.action_display_day);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results or missing data are ignored. A cancelled login therefore leaves
        // pendingShowingSection set, and the next drawer close tries that section again.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_GLOBAL_SEARCH:
                    SearchParams params = (SearchParams) data.getSerializableExtra("params");

                    // Search results belong to no drawer entry, so the highlight is cleared and
                    // the title image changed.
                    mAdapter.unselectItems();

                    mLogo.setImageResource(R.drawable.title_search_result);

                    // The first search builds a new GlobalSearchResultFragment with params as its
                    // arguments. Later searches while results are already showing reuse it through
                    // search(params).
                    if (activeSection != Section.GLOBAL_SEARCH) {
                        mFrag = new GlobalSearchResultFragment();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("params", params);
                        mFrag.setArguments(bundle);

                        swapFragment(mFrag);
                    } else if (mFrag != null
                            && mFrag instanceof GlobalSearchResultFragment) {
                        ((GlobalSearchResultFragment) mFrag).search(params);
                    }

                    // Set after the check above so that check sees the previous section. A later
                    // swapFragment(Section) then differs from GLOBAL_SEARCH and resets the logo.
                    activeSection = Section.GLOBAL_SEARCH;
                    break;
                // Login started from a drawer pick: mark the user logged in, then show the waiting
                // section.
                case REQUEST_LOGIN_REDIRECT_MEMBER:
                    swapToMemberSection();
                    break;
                case REQUEST_LOGIN_DEFAULT:
                    setLoginStatus(true);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it asks before finishing. The confirm dialog
        // is created once and reused.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawers();
        else {
            if (confirmLeaveDialog == null)
                confirmLeaveDialog = new DialogFragment() {
                    @Override
                    public Dialog onCreateDialog(Bundle savedInstanceState) {
                        super.onCreateDialog(savedInstanceState);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_leave, null))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismiss();
                                    }
                                });

                        return builder.create();
                    }
                };
            confirmLeaveDialog.show(getFragmentManager(), "dialog");
        }
    }

    private void getLocation() {

        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
            mTask.cancel(true);

        // Reads the last network-provider fix and resolves districts through LocationDao.getDao,
        // passing latitude and longitude as strings, off the main thread. It returns null when
        // there is no manager, no fix, or a SecurityException from missing permission.
        mTask = new AsyncTask<Void, Void, LocationDao>() {
            protected LocationDao doInBackground(Void... params) {
                try {
                    if (locationManager != null) {
                        Location location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            return LocationDao.getDao(ApiService.getInstance()
                                    , MainActivity.this
                                    , String.valueOf(location.getLatitude())
                                    , String.valueOf(location.getLongitude()));
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(LocationDao result) {
                // Only the first district is used. IDs 1 to 4 each pick their own background (for
                // example, 2 gives bg_nav_kln), and any other ID gives bg_nav. With no districts
                // the background is left unchanged.
                if (result != null && result.getDistricts() != null
                        && !result.getDistricts().isEmpty()) {
                    GeoDistrict district = result.getDistricts().get(0);
                    switch (district.getDistrictID()) {
                        case 1://香港島
                            mNavBg.setImageResource(R.drawable.bg_nav_hk);
                            break;
                        case 2://九龍
                            mNavBg.setImageResource(R.drawable.bg_nav_kln);
                            break;
                        case 3://新界
                            mNavBg.setImageResource(R.drawable.bg_nav_nt);
                            break;
                        case 4://離島
                            mNavBg.setImageResource(R.drawable.bg_nav_islands);
                            break;
                        default:
                            mNavBg.setImageResource(R.drawable.bg_nav);
                            break;
                    }
                }

                // Marked done even when nothing matched, so onResume will not look again.
                isLocationSet = true;
                mTask = null;
            }
        }.execute();
    }

    /**
     * Reached after a successful login for a member section; it shows the section picked in the
     * drawer and clears the pick.
     */
    private void swapToMemberSection() {
        setLoginStatus(true);

        swapFragment(pendingShowingSection);
        pendingShowingSection = null;
    }

    /**
     * Shows only the item whose id is passed and hides the other two.
     */
    private void showMenuItem(int id) {
        mMenu.findItem(R.id.action_display_day)
                .setVisible(id == R.id.action_display_day);

        mMenu.findItem(R.id.action_search)
                .setVisible(id == R.id.action_search);

        mMenu.findItem(R.id.action_display_month)
                .setVisible(id == R.id.action_display_month);
    }

    /**
     * Registers only if the network provider is on and, from Android M, fine or coarse location
     * permission is already granted. Otherwise locationEnable stays false and no lookup runs for
     * this activity.
     */
    private void setLocationManager() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER
                    , MIN_TIME, MIN_DISTANCE, this);
            locationEnable = true;
        }
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.action_menu);
        setSupportActionBar(mToolbar);

        mLogo = (ImageView) mToolbar.findViewById(R.id.logo);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // onDrawerClosed applies the pending pick after the close animation. Member profile and
        // calendar require isMember(). Otherwise CASActivity login starts with
        // REQUEST_LOGIN_REDIRECT_MEMBER and the pick stays pending until onActivityResult.
        ActionBarDrawerToggle mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (pendingShowingSection != null) {
                    // && binds tighter than ||, so this reads as (not a member section) or
                    // isMember().
                    if (pendingShowingSection != Section.MEMBER_CALENDER
                            && pendingShowingSection != Section.MEMBER_PROFILE
                            || isMember()) {
                        swapFragment(pendingShowingSection);
                        pendingShowingSection = null;
                    } else {
                        startActivityForResult(new Intent(MainActivity.this, CASActivity.class)
                                , REQUEST_LOGIN_REDIRECT_MEMBER);
                        MainActivity.this.overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
                    }
                }
            }
        };

        mToggle.syncState();
        // The toggle's own indicator is turned off so the action_menu icon set above stays.
        // Tapping that icon opens the drawer through the listener below.
        mToggle.setDrawerIndicatorEnabled(false);
        mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        mDrawerLayout.setDrawerListener(mToggle);

        mAvatar = (CircleImageView) mDrawerLayout.findViewById(R.id.avatar);
        mNavBg = (ImageView) mDrawerLayout.findViewById(R.id.bg_nav);
        mBtnUser = (Button) findViewById(R.id.username);
        // A member's tap offers logout through a dialog; a non-member's tap starts CASActivity
        // login with REQUEST_LOGIN_DEFAULT.
        mBtnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMember()) {
                    if (dialogFragment == null)
                        buildDialog();
                    else dialogFragment.show(getFragmentManager(), "dialog");
                } else {
                    startActivityForResult(new Intent(MainActivity.this, CASActivity.class)
                            , REQUEST_LOGIN_DEFAULT);
                    MainActivity.this.overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
                }
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.nav_list);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new NavAdapter(getNavList());
        // Selecting an item only records the section and closes the drawer; the swap happens in
        // onDrawerClosed.
        mAdapter.setOnItemSelectedListener(new NavAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(NavItem navItem) {
                pendingShowingSection = navItem.getSection();
                mDrawerLayout.closeDrawers();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
    }

    /**
     * Syncs the drawer highlight and activeSection when the shown section changes without going
     * through swapFragment. An unchanged section is ignored.
     */
    public void notifySectionChanged(Section section) {
        if (section != activeSection) {
            if (mAdapter != null)
                mAdapter.notifySectionChanged(section);
            activeSection = section;
        }
    }

    /**
     * Builds a fresh list in drawer order on every call. The NavItem with a null title and null
     * section is a separator row.
     */
    private ArrayList<NavItem> getNavList() {
        ArrayList<NavItem> navList = new ArrayList<NavItem>();
        navList.add(new NavItem(getString(R.string.index), INDEX));
        navList.add(new NavItem(getString(R.string.event), EVENT));
        navList.add(new NavItem(getString(R.string.spot), SPOT));
        navList.add(new NavItem(getString(R.string.tour), TOUR));
        navList.add(new NavItem(getString(R.string.topic), TOPIC));
        navList.add(new NavItem(null, null)); //分隔線
        navList.add(new NavItem(getString(R.string.member_profile), MEMBER_PROFILE));
        navList.add(new NavItem(getString(R.string.member_calender), MEMBER_CALENDER));
        navList.add(new NavItem(getString(R.string.tutorial), TUTORIAL));
        navList.add(new NavItem(getString(R.string.about_us), ABOUT_US));

        return navList;
    }

    /**
     * The four sections that share one SectionSearchFragment.
     */
    private boolean isSectionSearch(Section section) {
        return section == EVENT || section == SPOT || section == TOUR || section == TOPIC;
    }

    private void setLoginStatus(boolean isLogin) {
        // Stores the flag in the inherited isLogin field, then rebuilds the drawer list so the
        // adapter redraws for the new state.
        this.isLogin = isLogin;

        mBtnUser.setText(getString(isLogin ? R.string.logout : R.string.login));
        mAdapter.setSections(getNavList());

        setAvatar();
    }

    /**
     * Confirming clears the "member" preferences, refreshes the UI and, if a member-only section
     * is showing, returns to INDEX.
     */
    private void buildDialog() {
        dialogFragment = new DialogFragment() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                super.onCreateDialog(savedInstanceState);

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_logout, null))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sharedPreferences = getSharedPreferences("member", MODE_PRIVATE);
                                sharedPreferences.edit().clear().apply();

                                setLoginStatus(false);
                                dismiss();
                                Toast.makeText(MainActivity.this, R.string.success_logout, Toast.LENGTH_LONG).show();
                                if (activeSection == MEMBER_CALENDER || activeSection == MEMBER_PROFILE)
                                    setSection(INDEX);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        });

                return builder.create();
            }
        };
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Public entry point; unlike swapFragment it also moves the drawer highlight to the section.
     */
    public void setSection(Section section) {
        setSection(section, null);
    }

    public void setSection(Section section, Bundle bundle) {
        swapFragment(section, bundle);
        if (mAdapter != null)
            mAdapter.notifySectionChanged(section);
    }

    private void swapFragment(Section section) {
        swapFragment(section, null);
    }

    /**
     * Does nothing when section equals activeSection. Fragment sections replace the content and
     * update activeSection. TUTORIAL and ABOUT_US start separate activities and leave
     * activeSection unchanged, so they can be opened again.
     */
    private void swapFragment(Section section, Bundle bundle) {
        if (section != activeSection) {
            mLogo.setImageResource(R.drawable.logo);

            // INDEX shares a branch with default, so GLOBAL_SEARCH or any unlisted section also
            // shows IndexFragment.
            switch (section) {
                case INDEX:
                default:
                    swapFragment(new IndexFragment());
                    activeSection = section;
                    break;
                case EVENT:
                case SPOT:
                case TOUR:
                case TOPIC:
                    // Moving between search sections, for example EVENT to SPOT, keeps the
                    // existing fragment and calls changeSection(SPOT). Entering from elsewhere
                    // builds a new one, storing the section under bundle_key_section unless the
                    // caller supplied a bundle.
                    if (!isSectionSearch(activeSection)) {
                        mFrag = new SectionSearchFragment();

                        if (bundle == null) {
                            bundle = new Bundle();
                            bundle.putSerializable(getString(R.string.bundle_key_section), section);
                        }
                        mFrag.setArguments(bundle);

                        swapFragment(mFrag);
                    } else if (mFrag != null && mFrag.getClass() == SectionSearchFragment.class) {
                        ((SectionSearchFragment) mFrag).changeSection(section);
                    }
                    activeSection = section;
                    break;
                case MEMBER_PROFILE:
                    swapFragment(new MemberProfileFragment());
                    activeSection = section;
                    break;
                case MEMBER_CALENDER:
                    swapFragment(new MemberCalenderFragment());
                    activeSection = section;
                    break;
                case TUTORIAL:
                    Intent intent = new Intent(this, TutorialActivity.class);
                    // Extras RECAPTURE_MODE true and MODE 1 are read by the started activities.
                    intent.putExtra("RECAPTURE_MODE", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
                    break;
                case ABOUT_US:
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("MODE", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
                    break;
            }

            // Re-runs onPrepareOptionsMenu so the menu matches the new section.
            invalidateOptionsMenu();

            // mFrag only tracks a section search fragment here. It is cleared when another
            // section's fragment replaces it, so the reuse checks above do not reach a stale
            // fragment; TUTORIAL and ABOUT_US leave it, as they leave activeSection.
            if (activeSection == section && !isSectionSearch(section))
                mFrag = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void notifyAvatarChanged() {
        setAvatar();
    }

    /**
     * Looks up the image directory for the "id" stored in "member" preferences (-1 if absent) and
     * shows avatar.jpg from it when the file exists. Otherwise it shows the default image.
     */
    private void setAvatar() {
        String imgFileDir = CommonUtil.checkImageDir(this
                , getSharedPreferences("member", Context.MODE_PRIVATE)
                        .getInt("id", -1));

        if (imgFileDir != null) {
            Uri avatarUri = Uri.fromFile(new File(imgFileDir
                    , CommonUtil.FILE_AVATAR));
            if (CommonUtil.isUriExists(avatarUri))
                mAvatar.setImageURI(avatarUri);
            else mAvatar.setImageResource(R.drawable.avatar_default);
        } else mAvatar.setImageResource(R.drawable.avatar_default);
    }

    /**
     * Holds one callback; a new call replaces the previous one.
     */
    public void setMenuCallback(MenuCallback callback) {
        this.mMenuCallback = callback;
    }

    public interface MenuCallback {
        void calendarDisplayedByDay();

        void calendarDisplayedByMonth();
    }
}
