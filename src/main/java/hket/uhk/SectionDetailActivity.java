/*
 * Shows the detail page of one tour, spot, topic or event. onCreate reads the item id, section and
 * mode from the launching Intent and sets up the toolbar and list. getData then loads the matching
 * detail record on a background task and wraps it in a SectionCardDetailAdapter, which calls back
 * through SectionDetailCallback for sharing, maps, photos, links, scrolling and related items.
 * Default mode opens related items in a new instance of this activity in related mode, while
 * related mode reloads them in place. The one mTask field holds whichever load or calendar request
 * is running, and onPause cancels it.
 */
package hket.uhk;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hket.uhk.adapter.SectionCardDetailAdapter;
import hket.uhk.dao.BaseDao;
import hket.uhk.dao.BaseDetailDao;
import hket.uhk.dao.CalenderDao;
import hket.uhk.dao.EventDetailDao;
import hket.uhk.dao.SpotDetailDao;
import hket.uhk.dao.TopicDetailDao;
import hket.uhk.dao.TourDetailDao;
import hket.uhk.model.EventTab;
import hket.uhk.model.Photo;
import hket.uhk.model.Section;
import hket.uhk.service.ApiService;
import hket.uhk.util.NetworkStateUtil;
import hket.uhk.widget.WrappingSlidingDrawer;

import hollowsoft.slidingdrawer.OnDrawerOpenListener;

import java.util.ArrayList;
import java.util.List;

public class SectionDetailActivity extends BaseActivity
		implements SectionCardDetailAdapter.SectionDetailCallback {

	/**
	 * Passed as the source argument to every detail request.
	 */
	private static final String SOURCE = "list";
	/**
	 * Request code that onActivityResult matches to the CASActivity login started from the
	 * calendar action.
	 */
	private static final int REQUEST_LOGIN = 1;
	/**
	 * Default mode is the page opened from a list; related mode is an instance opened by
	 * showDetail. The mode picks the navigation icon, logo and exit animation, and decides whether
	 * links open a new screen or reload this one.
	 */
	private static final int MODE_DEFAULT = 1;
	private static final int MODE_RELATED = 2;

	// data

	private Section section;
	/**
	 * Id of the item shown; showDetail replaces it in related mode before reloading.
	 */
	private int id;
	private int mode;
	/**
	 * Tab to open once the event has loaded; -1 means none.
	 */
	private int tabId;
	/**
	 * Title of the last loaded detail; it stays null until a load succeeds, hence the null checks
	 * when tracking.
	 */
	private String title;

	// view

	private RecyclerView mRecyclerView;
	private SectionCardDetailAdapter mAdapter;
	private WrappingSlidingDrawer drawer;
	/**
	 * Set when the menu is built; its title doubles as the added state that onOptionsItemSelected
	 * checks.
	 */
	private MenuItem actionCalendar;
	/**
	 * Its visibility tells onResume whether a load was cut off.
	 */
	private View loading;

	// task

	private AsyncTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_detail);

		final Bundle extras = getIntent().getExtras();

		id = extras.getInt("id");
		section = (Section) extras.getSerializable("section");
		// Missing extras fall back to default mode and no tab (-1).
		mode = extras.getInt("mode", MODE_DEFAULT);
		tabId = extras.getInt("tabId", -1);

		final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar shows a logo image instead of text.
		mToolbar.setTitle("");

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ImageView mLogo = (ImageView) mToolbar.findViewById(R.id.logo);
		if (mode == MODE_DEFAULT) {
			// normal mode

			mToolbar.setNavigationIcon(R.drawable.action_back);

			// Each section has its own title image in default mode.
			switch (section) {
				case TOUR:
					mLogo.setImageResource(R.drawable.title_tour);
					break;
				case SPOT:
					mLogo.setImageResource(R.drawable.title_spot);
					break;
				case TOPIC:
					mLogo.setImageResource(R.drawable.title_topic);
					break;
				case EVENT:
					mLogo.setImageResource(R.drawable.title_event);
					break;
			}
		} else {
			// related mode

			mToolbar.setNavigationIcon(R.drawable.action_close);
			mLogo.setImageResource(R.drawable.logo);
		}

		mRecyclerView = (RecyclerView) findViewById(R.id.view_container);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		loading = findViewById(R.id.loading);
		getData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs only after a successful login that was started from the calendar action, so the add
		// the user asked for goes ahead.
		if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
			addToCalendar();
		}
	}

	@Override
	protected String getScreenName() {

		return getString(R.string.title_activity_section_detail);
	}

	@Override
	public void finish() {

		super.finish();

		// The exit animation mirrors how the screen was opened: related instances are started by
		// showDetail with push_enter/pull_exit.
		if (mode == MODE_DEFAULT)
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		else
			overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home is handled here; the other cases take the answer from the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.action_calendar:
				// A non-member is sent to log in first, and the add continues in onActivityResult.
				if (!isMember()) {
					// not login
					Intent intent = new Intent(this, CASActivity.class);
					startActivityForResult(intent, REQUEST_LOGIN);
				} else {
					// The title still reads add_event only before setEventAdded has run, so a
					// second tap just shows the done toast.
					if (item.getTitle().equals(getString(R.string.add_event)))
						addToCalendar();
					else {
						Toast.makeText(this, R.string.add_event_done, Toast.LENGTH_SHORT).show();
					}
				}
				handled = super.onOptionsItemSelected(item);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.section_detail, menu);
		actionCalendar = menu.findItem(R.id.action_calendar);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		// Pausing cancels any running load or calendar request; onResume starts a cut-off load
		// again.
		if (mTask != null) {
			// The interrupt flag is set so a blocked request can stop early; clearing the field
			// lets onResume see that nothing is running.
			mTask.cancel(true);
			mTask = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Only a cut-off load leaves the loading view showing with no task.
		if (mTask == null && loading.getVisibility() == View.VISIBLE)
			getData();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void addToCalendar() {
		// This calendar task also occupies mTask, so onPause cancels it too.
		mTask = new AsyncTask<Void, Void, BaseDao>() {

			@Override
			protected BaseDao doInBackground(Void... params) {

				// Sends the event id and the member token with an action argument of 1.
				return CalenderDao.actionEventOnMemberCalender(ApiService.getInstance(), SectionDetailActivity.this, id, getToken(), 1);
			}

			@Override
			protected void onPostExecute(BaseDao result) {

				// A null result shows the generic error, and any other result shows the server's
				// message whether or not it succeeded.
				String msg = getString(R.string.error_general);
				if (result != null) {
					// The menu item and tracking change only when success equals 1.
					if (result.getSuccess() == 1) {
						// success

						sendTracker(getString(R.string.event), getString(R.string.ga_action_click_add_to_calendar), title == null ? "" : title);
						setEventAdded();
					}

					msg = result.getMessage();
				}

				Toast.makeText(SectionDetailActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}.execute();
	}

	private void getData() {

		// When offline, only a toast is shown and no task starts.
		if (NetworkStateUtil.isInternetConnected(this)) {

			mTask = new AsyncTask<Void, Void, BaseDetailDao>() {

				@Override
				protected void onPreExecute() {

					// Hides the old content and drawer while the request runs, which matters when
					// related mode reloads another item into this same screen.
					mRecyclerView.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);

					if (drawer != null)
						drawer.setVisibility(View.GONE);
				}

				@Override
				protected BaseDetailDao doInBackground(Void... params) {

					BaseDetailDao dao = null;

					// The section picks the request, and only the event request carries the member
					// token.
					switch (section) {

						case EVENT:
							dao = EventDetailDao.getDao(ApiService.getInstance(), SectionDetailActivity.this, id, SOURCE, getToken());
							break;
						case TOPIC:
							dao = TopicDetailDao.getDao(ApiService.getInstance(), SectionDetailActivity.this, id, SOURCE);
							break;
						case TOUR:
							dao = TourDetailDao.getDao(ApiService.getInstance(), SectionDetailActivity.this, id, SOURCE);
							break;
						case SPOT:
							dao = SpotDetailDao.getDao(ApiService.getInstance(), SectionDetailActivity.this, id, SOURCE);
							break;
					}

					return dao;
				}

				@Override
				protected void onPostExecute(BaseDetailDao result) {

					// Cleared first so that onResume no longer sees a running task.
					mTask = null;

					if (result != null) {

						// Each load builds a new adapter that replaces the previous one.
						title = result.getTitle();

						mAdapter = new SectionCardDetailAdapter(SectionDetailActivity.this, section, result);
						mAdapter.setCallback(SectionDetailActivity.this);

						// Events in default mode show the calendar action, marked as added when
						// isAdded is 1; events in both modes get the tab drawer.
						if (section == Section.EVENT) {
							if (mode == MODE_DEFAULT) {
								if (((EventDetailDao) result).getIsAdded() == 1)
									setEventAdded();
								actionCalendar.setVisible(true);
							}
							setTabs(((EventDetailDao) result).getTabs());
						}

						mRecyclerView.setAdapter(mAdapter);

						// A link from another screen to one of this event's tabs shows that tab, once.
						if (section == Section.EVENT && tabId != -1) {
							// With the same id and EVENT, showDetail takes its same-event branch
							// and selects the tab whose content ID matches.
							showDetail(id, title, section, null, tabId);
							// Reset so that later reloads do not jump to the tab again.
							tabId = -1;
						}
					}

					// Runs even when the result is null, so a failed load leaves an empty list and
					// onResume does not retry it.
					loading.setVisibility(View.GONE);

					mRecyclerView.setVisibility(View.VISIBLE);
				}
			}.execute();
		} else {
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	private void setTabs(List<EventTab> tabs) {

		// A null or empty tab list leaves the drawer as it is, which is hidden during a reload.
		if (tabs != null && tabs.size() > 0) {

			// The drawer is looked up and its open listener attached only once, on first use.
			if (drawer == null) {
				drawer = (WrappingSlidingDrawer) findViewById(R.id.drawer);
				drawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {

						sendTracker(getString(R.string.event), getString(R.string.ga_action_open_drawer));
					}
				});
			}
			drawer.setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.badge)).setText(String.valueOf(tabs.size()));

			LinearLayout tabContainer = (LinearLayout) findViewById(R.id.drawer_content);
			// The container is emptied only in related mode, where a different event can be loaded
			// into this same activity.
			if (mode == MODE_RELATED) {
				tabContainer.removeAllViews();
			}

			// Each tab gets one button, which switches the adapter to that tab's content and
			// closes the drawer; clicks do nothing before an adapter exists.
			for (final EventTab tab : tabs) {

				View v = getLayoutInflater().inflate(R.layout.holder_drawer_section_detail_tab, null);
				Button tabBtn = (Button) v.findViewById(R.id.btn);
				tabBtn.setText(getString(R.string.event_tab_title, tab.getTitle()));
				tabBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						sendTracker(getString(R.string.event), getString(R.string.ga_action_click_drawer_content));

						if (mAdapter != null) {
							mAdapter.setTabContent(tab.getContentID());
							drawer.close();
						}
					}
				});

				tabContainer.addView(v);
			}
		}
	}

	private void setEventAdded() {

		// Changing the title is what makes onOptionsItemSelected treat the event as added.
		actionCalendar.setTitle(R.string.add_event_done);
		actionCalendar.setIcon(R.drawable.action_add_event_done);
	}

	private String getToken() {

		// Returns an empty string when no token is stored.
		return getSharedPreferences("member", MODE_PRIVATE).getString("token", "");
	}

	// SectionDetailCallback

	@Override
	public void onShare() {

		// Tracked under the current section with the loaded title, or "" before any load.
		sendTracker(getString(getSectionStringRes(section)), getString(R.string.ga_action_click_share), title == null ? "" : title);
	}

	@Override
	public void showMap(String title, double latitude, double longitude) {

		// Tracked under the current section before MapActivity opens at the given coordinates.
		sendTracker(getString(getSectionStringRes(section)), getString(R.string.ga_action_click_location));

		Intent intent = new Intent(this, MapActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		startActivity(intent);
		overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
	}

	@Override
	public void showImageViewer(ArrayList<Photo> photos, int position, int placeholderId) {

		Intent intent = new Intent(this, ViewImageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("placeholderId", placeholderId);
		intent.putExtra("photos", photos);
		startActivity(intent);
		overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
	}

	@Override
	public void showDetail(int id, String title, Section section, String type, int tabId) {

		// A link to the event already shown switches tabs inside the adapter instead of opening
		// anything.
		if (this.id == id && this.section == Section.EVENT && section == Section.EVENT) {
			// same event

			if (mAdapter != null) {

				// select default tab or specified tab

				if (tabId == -1) {
					// With no tab given, the first tab's content is shown.
					mAdapter.setTabContent(((EventDetailDao) mAdapter.getDetail()).getTabs().get(0).getContentID());
				} else {

					// The first tab whose content ID equals tabId is shown; if none matches, the
					// content stays as it is.
					for (EventTab tab : ((EventDetailDao) mAdapter.getDetail()).getTabs()) {
						if (tab.getContentID() == tabId) {
							mAdapter.setTabContent(tab.getContentID());
							break;
						}
					}
				}
			}
		} else {

			// Tracked under the section shown now, before this.section may change below.
			if (type.equals("related")) {
				sendTracker(getString(getSectionStringRes(this.section)), getString(R.string.ga_action_click_related_article), title);
			} else {
				sendTracker(getString(getSectionStringRes(this.section)), getString(R.string.ga_action_click_links));
			}

			// Default mode opens a new related-mode instance and adds tabId only when one is set,
			// since the receiver defaults it to -1.
			if (mode == MODE_DEFAULT) {
				Intent intent = new Intent(this, SectionDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("section", section);
				intent.putExtra("mode", MODE_RELATED);

				if (tabId != -1)
					intent.putExtra("tabId", tabId);

				startActivity(intent);
				overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
			} else {
				// Related mode swaps the id and section in place and reloads through getData.
				this.id = id;
				this.section = section;
				getData();
			}
		}
	}

	@Override
	public void loadUrl(String url) {

		sendTracker(getString(getSectionStringRes(section)), getString(R.string.ga_action_click_links));

		Intent intent = new Intent(this, WebActivity.class);
		// Opens WebActivity with MODE 0 and the given URL.
		intent.putExtra("MODE", 0);
		intent.putExtra("URL", url);
		startActivity(intent);
		overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
	}

	@Override
	public void scrollToContent(int contentPosition) {

		// The position comes from the adapter's callback.
		mRecyclerView.scrollToPosition(contentPosition);
	}
}
