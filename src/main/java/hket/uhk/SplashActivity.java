/*
 * Runs the startup checks before the main screens. Each resume schedules showAd one second later,
 * and showAd fetches the home slideshow record on a background task to compare its version and
 * decide whether an ad is due. If the version check fails, an update dialog offers the store page
 * or continuing. Otherwise, or after the dialog, prepareAd goes to AdActivity or nextStage chooses
 * the tutorial or main screen. The "version" preferences keep the remote version the user asked
 * not to be reminded about.
 */
package hket.uhk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import hket.uhk.dao.HomeSlideShowDao;
import hket.uhk.service.ApiService;
import hket.uhk.util.NetworkStateUtil;

public class SplashActivity extends ScoreActivity {

	/**
	 * Created once in onCreate so that onPause removes the same runnable that onResume posted.
	 */
	private Handler mHandler;
	private Runnable mRunnable;

	private AsyncTask<Void, Void, Void> mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		if(!NetworkStateUtil.isInternetConnected(this)) {
			// Being offline only warns here; showAd then treats the ad as unavailable and skips
			// the version check.
			Toast.makeText(this, getString(R.string.start_no_connection), Toast.LENGTH_LONG).show();
		}

		mHandler = new Handler();
		mRunnable = new Runnable() {

			@Override
			public void run() {

				showAd();
			}
		};
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The ad check starts one second after each resume, unless the update dialog is waiting
		// for an answer; onPause drops this pending call and any running task, so leaving early
		// holds startup until the splash comes back.
		if (getFragmentManager().findFragmentByTag("dialog") == null)
			mHandler.postDelayed(mRunnable, 1000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Android cannot rebuild the anonymous update dialog from saved state, so it is closed
		// here and onResume asks again.
		DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
			// Runs the dismissal at once so the fragment is gone before state is saved and the
			// next onResume finds no dialog.
			getFragmentManager().executePendingTransactions();
		}

		super.onSaveInstanceState(outState);
	}

	private void showAd() {

		mTask = new AsyncTask<Void, Void, Void>() {

			// isAppLatest starts true, so a failed or offline fetch never shows the update dialog;
			// versionCode stays 0 unless fetched.
			int versionCode;
			boolean isAppLatest = true;
			boolean isAdAvailable = true;

			@Override
			protected Void doInBackground(Void... params) {

				if (NetworkStateUtil.isInternetConnected(SplashActivity.this)) {

					HomeSlideShowDao dao = HomeSlideShowDao.getDao(ApiService.getInstance(), SplashActivity.this);
					if (dao != null) {
						versionCode = dao.getVersion();
						// Runs on the worker thread and may clear the "version" preferences.
						isAppLatest = checkAppVersion(dao);
					}

					// checkAdAvailable always returns true, so only being offline turns the ad
					// off.
					isAdAvailable = checkAdAvailable();
				} else
					isAdAvailable = false;

				return null;
			}

			@Override
			protected void onPostExecute(Void v) {

				if (isAppLatest)
					prepareAd(isAdAvailable);
				else
					showUpdateDialog(versionCode, isAdAvailable);

				mTask = null;
			}
		};
		mTask.execute();
	}

	@Override
	public void onPause() {

		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}

		mHandler.removeCallbacks(mRunnable);

		super.onPause();
	}

	private void showUpdateDialog(final int versionCode, final boolean isAdAvailable) {

		new DialogFragment() {

			private TextView textView;

			private CheckBox mCheck;

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {

				super.onCreateDialog(savedInstanceState);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				final View v = SplashActivity.this.getLayoutInflater().inflate(R.layout.dialog_update, null);
				textView = (TextView) v.findViewById(R.id.msg);
				textView.setText(getString(R.string.new_version_found));

				mCheck = (CheckBox) v.findViewById(R.id.do_not_show);

				builder.setView(v)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// A ticked box stores the remote version, so the dialog stays away
								// until that version changes.
								setDialogShouldHide(mCheck.isChecked(), versionCode);

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(getString(R.string.market_url)));
								startActivity(intent);
								// Leaves the splash after opening the store page, so startup does
								// not go on.
								finish();
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								setDialogShouldHide(mCheck.isChecked(), versionCode);
								// Declining goes on with startup as if the app were current.
								prepareAd(isAdAvailable);
							}
						});

				return builder.create();
			}

			@Override
			public void onCancel(DialogInterface dialog) {

				// Back or a touch outside goes on as Cancel does.
				setDialogShouldHide(mCheck.isChecked(), versionCode);
				prepareAd(isAdAvailable);
			}
		}.show(getFragmentManager(), "dialog");
	}

	private void prepareAd(boolean isAdAvailable) {

		if (isAdAvailable) {
			// load ad
			startActivity(new Intent(this, AdActivity.class));
			// Splash is finished so going back from the ad does not return here.
			overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
			finish();
		} else {
			nextStage();
		}
	}

	private void setDialogShouldHide(boolean shouldHide, int versionCode) {

		if (shouldHide) {

			SharedPreferences sharedPreferences = getSharedPreferences("version", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Stores the remote version that checkAppVersion compares against on later launches.
			editor.putInt("checkLargerThan", versionCode);
			editor.apply();
		}
	}

	private boolean checkAdAvailable() {

		return true;
	}

	private boolean checkAppVersion(HomeSlideShowDao dao) {

		boolean isLatest = true;

		SharedPreferences pref = getSharedPreferences("version", MODE_PRIVATE);
		// -1 means the user has never hidden the dialog.
		int checkLargerThan = pref.getInt("checkLargerThan", -1);

		// Example: with nothing stored and a remote version of 3, 3 is not the literal 1, so the
		// dialog shows. If the box is ticked, 3 is stored and later launches pass while the remote
		// stays 3. When it becomes 4, the stored value no longer matches, the preferences are
		// cleared and the dialog shows again.
		if (checkLargerThan == -1) {

			// 1st load screen
			if (1 != dao.getVersion()) {
				// remote version differs from the current app
				isLatest = false;
			}
		} else if (checkLargerThan != dao.getVersion()) {

			// remote version changed since the dialog was hidden
			getSharedPreferences("version", MODE_PRIVATE).edit().clear().apply();
			// After this clear, a later launch with no answer stored is checked against the
			// literal 1 again.
			isLatest = false;
		}

		return isLatest;
	}

	private void nextStage() {

		final SharedPreferences settings = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
		// Guide version bundled in resources, compared with the one stored in preferences.
		int currentGuideVersion = getResources().getInteger(R.integer.tour_guide_ver);

		// The tutorial is shown while the stored guide version is below the bundled one; a fresh
		// install has none stored, reads the default 0 and always sees it.
		if (settings.getInt(getString(R.string.pref_guide_version), 0) < currentGuideVersion) {
			startActivity(new Intent(this, TutorialActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}

		// Every path out of the splash ends by finishing it, so back does not return here.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}
}
