/*
 * Robolectric tests of the start-up flow: the splash screen, its update dialog, the ad screen, the
 * tutorial and the drawer's tutorial replay. Each test builds an activity, moves time on through
 * Host and checks which activity the test reaches next. Tests that raise the server's app version
 * to bring up the update dialog set it back to 1 in a finally block, so a failed assertion does
 * not leave the dialog showing in later tests.
 */
package hket.uhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartFlowTest extends AppTest {

    /**
     * Set by each updateDialog call so that the test can follow on from the splash that call
     * built.
     */
    private Activity splash;

    /**
     * Builds a new splash, lets 1000 ms of work run and settle, and returns the newest alert
     * dialog, or null if none was shown since the reset.
     */
    private AlertDialog updateDialog() {
        // Without the reset, a dialog left over from an earlier call would be returned, and the
        // assertNull below could not pass.
        ShadowAlertDialog.reset();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(1000);
        Host.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDialogCancelGoesOnAndDontShowAgainHoldsUntilTheVersionChanges() {
        server.setAppVersion(2);
        try {
            AlertDialog dialog = updateDialog();
            ((CheckBox) dialog.findViewById(R.id.do_not_show)).setChecked(true);
            // The negative button is expected to carry on with the flow instead of updating,
            // leading to the screen whose btn_cancel is clicked next.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Activity ad = Host.next(splash, 1000);
            ad.findViewById(R.id.btn_cancel).performClick();
            assertTrue(Host.next(ad, 200) instanceof TutorialActivity);
            // A second splash while the version is still 2 shows no dialog, so the choice was
            // kept.
            assertNull(updateDialog());
            server.setAppVersion(3);
            // At version 3 the dialog comes back, so the choice holds only for the version it was
            // made on.
            assertTrue(updateDialog().isShowing());
        } finally {
            server.setAppVersion(1);
        }
    }

    @Test
    public void splashGoesOnAfterAPauseAndTheUpdateDialogAfterARotationAndBack() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing for 1500 ms and then resuming must not lose the pending step: the splash still
        // reaches AdActivity within 3000 ms of the resume.
        c.pause();
        Host.run(1500);
        c.resume();
        assertTrue(Host.next(c.get(), 3000) instanceof AdActivity);

        server.setAppVersion(2);
        try {
            ShadowAlertDialog.reset();
            c = Robolectric.buildActivity(SplashActivity.class).setup();
            Host.run(1000);
            Host.settle();
            // recreate rebuilds the activity as on a rotation, and c.get() then returns the new
            // instance; the dialog must show again after it.
            c.recreate();
            Host.run(1000);
            Host.settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // Cancelling, as the back key does, instead of pressing a button must still lead on to
            // AdActivity.
            dialog.cancel();
            assertTrue(Host.next(c.get(), 1000) instanceof AdActivity);
        } finally {
            server.setAppVersion(1);
        }
    }

    @Test
    public void withoutConnectionTheSplashSaysSoAndGoesOn() {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network, ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The toast is checked straight after setup, before any time is run, so it has to be shown
        // while the splash is being created.
        assertEquals(app.getString(R.string.start_no_connection), ShadowToast.getTextOfLatestToast());
        // With no connection the test expects TutorialActivity next, not the ad screen reached in
        // the other tests.
        assertTrue(Host.next(splash, 3000) instanceof TutorialActivity);
    }

    @Test
    public void firstRunTutorialEndsOnTheOptionPageAndTheDrawerReplaysItWithCancel() {
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        LinearLayout dots = (LinearLayout) tutorial.findViewById(R.id.indicator);
        // The first-run tutorial has five indicator dots.
        assertEquals(5, dots.getChildCount());
        ((ViewPager) tutorial.findViewById(R.id.pager)).setCurrentItem(4);
        Host.run(300);
        int accent = tutorial.getColor(R.color.colorAccentSecond);
        assertEquals(accent, ((TextView) dots.getChildAt(4)).getCurrentTextColor());
        // Only the current page's dot has the colorAccentSecond colour; the first dot has another.
        assertTrue(accent != ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        tutorial.findViewById(R.id.btn_no).performClick();
        MainActivity main = (MainActivity) Host.next(tutorial, 200);

        // Drawer item 8 replays the tutorial, which the test expects to show four dots, one fewer
        // than on first run.
        Host.drawerPick(main, 8);
        Activity replay = Host.next(main, 500);
        assertEquals(4, ((LinearLayout) replay.findViewById(R.id.indicator)).getChildCount());
        View cancel = replay.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // In the replay, cancel finishes the screen without starting another activity, so the user
        // returns to the main screen.
        cancel.performClick();
        assertTrue(replay.isFinishing());
        assertNull(shadowOf(replay).getNextStartedActivity());
    }
}
