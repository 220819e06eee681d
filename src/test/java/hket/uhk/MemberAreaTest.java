/*
 * Drives the member-only parts of the app: adding an event to the calendar from its detail screen,
 * the member calendar in day and month views, and the profile's avatar and wallpaper. Each test
 * builds real activities through Host and runs the main looper until the server has answered. It
 * then reads the outcome from the options menu, the first row of the result list, the latest toast
 * and the resource ids behind drawables. Members come from MemberSignInTest's helpers, which
 * register through the login form and leave the member preferences set, or cleared again for a
 * logged-out user.
 */
package hket.uhk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import hket.uhk.model.Section;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static hket.uhk.MemberSignInTest.PASSWORD;
import static hket.uhk.MemberSignInTest.login;
import static hket.uhk.MemberSignInTest.newMember;
import static hket.uhk.MemberSignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class MemberAreaTest extends AppTest {

    private static final int EVENT = 102; // "Jazz by the Pier": the stub's start day and a week later
    private static final String TITLE = "Jazz by the Pier";

    /**
     * Host.launch holds the screen's background tasks until its first frames exist; the calendar
     * item only becomes visible after that, so the helper polls for it before any test taps it.
     */
    private static Activity detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionDetailActivity.class);
        intent.putExtra("id", EVENT).putExtra("section", Section.EVENT);
        Activity detail = Host.launch(intent);
        until(() -> item(detail, R.id.action_calendar).isVisible());
        return detail;
    }

    /**
     * Looks the item up in the options menu that Robolectric records for the activity.
     */
    private static MenuItem item(Activity a, int id) {
        return shadowOf(a).getOptionsMenu().findItem(id);
    }

    /** Runs the app until the condition holds, as long as a server answer may take. */
    private static void until(BooleanSupplier condition) {
        // The first 100 ms lets a task that was just started get going. After that, up to 100
        // rounds of 50 ms (about 5 s of clock) are run, stopping early once the condition holds.
        // It never fails by itself; the caller's assertion afterwards reports a timeout.
        Host.run(100);
        for (int t = 0; t < 100 && !condition.getAsBoolean(); t++) Host.run(50);
    }

    /**
     * Only the first laid-out child is looked at; it is null while the list shows nothing, and
     * rowText turns that into "".
     */
    private static View row(Activity main) {
        return ((RecyclerView) main.findViewById(R.id.result_list)).getChildAt(0);
    }

    private static void assertRow(Activity main, String expected) {
        until(() -> expected.equals(rowText(main)));
        assertEquals(expected, rowText(main));
    }

    /**
     * A row holds either a title (an event) or an empty_msg (the no-events placeholder). Reading
     * whichever one is present lets assertRow match both kinds against one string.
     */
    private static String rowText(Activity main) {
        if (row(main) == null) return "";
        TextView title = (TextView) row(main).findViewById(R.id.title);
        return (title != null ? title : (TextView) row(main).findViewById(R.id.empty_msg)).getText().toString();
    }

    /**
     * Robolectric's shadow records which resource a drawable was made from. An image decoded from
     * a picked file was not made from avatar_default or bg_nav, so its id differs from theirs.
     */
    private static int resId(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Child 1 of the drawer layout is where the tests read the drawer's avatar. A lookup by id
     * across the whole activity could reach the profile's avatar, which has the same id.
     */
    private static View drawer(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1);
    }

    /**
     * With a member logged in, row 6 of the drawer shows the profile fragment; the view comes from
     * whatever fragment fragment_container holds afterwards.
     */
    private static View profile(Activity main) {
        Host.drawerPick(main, 6);
        return main.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void addToCalendarAsksLoggedOutUserToLogInThenSaysAlreadyAdded() {
        Activity detail = detail();
        detail.onOptionsItemSelected(item(detail, R.id.action_calendar));
        // Tapping the item while logged out starts the login screen, which Host.next launches with
        // the intent it received.
        Activity cas = Host.next(detail, 500);
        // newMember registers an account and then clears the stored member, so this login starts
        // from a logged-out state.
        login(cas, newMember(), PASSWORD);
        // Once the login result is delivered, the detail screen goes on with the add it was asked
        // for.
        MemberSignInTest.returnResult(cas, detail);
        String done = detail.getString(R.string.add_event_done);
        until(() -> done.equals(item(detail, R.id.action_calendar).getTitle().toString()));
        assertEquals("Added to your calendar.", getTextOfLatestToast());
        assertEquals(done, item(detail, R.id.action_calendar).getTitle().toString());
        // A second tap on an event already added only shows the done text as a toast.
        detail.onOptionsItemSelected(item(detail, R.id.action_calendar));
        assertEquals(done, getTextOfLatestToast());
        // A freshly launched detail screen shows the done title too, so the added state does not
        // live only in the first activity.
        assertEquals(done, item(detail(), R.id.action_calendar).getTitle().toString());
    }

    @Test
    public void memberCalendarListsByDayAndMonthOpensAndDeletes() {
        MemberSignInTest.loggedIn();
        Activity detail = detail();
        detail.onOptionsItemSelected(item(detail, R.id.action_calendar));
        // Waiting for the toast makes sure the event is stored before the calendar is opened.
        until(() -> "Added to your calendar.".equals(getTextOfLatestToast()));
        MainActivity main = Host.main();
        // Drawer row 7 opens the member calendar, which starts in day view on today.
        Host.drawerPick(main, 7);
        Calendar day = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(day.getTime()), text(main, R.id.date_title));
        assertRow(main, TITLE);
        // The next day has no event, so the list shows the placeholder row.
        main.findViewById(R.id.btn_next).performClick();
        assertRow(main, main.getString(R.string.no_calendar_event));
        main.findViewById(R.id.btn_prev).performClick();
        assertRow(main, TITLE);

        assertTrue(item(main, R.id.action_display_month).isVisible());
        main.onOptionsItemSelected(item(main, R.id.action_display_month));
        assertEquals(new SimpleDateFormat("yyyy/MM").format(day.getTime()), text(main, R.id.date_title));
        assertRow(main, TITLE);
        // The previous month's title is checked against the same Calendar moved back one month.
        main.findViewById(R.id.btn_prev).performClick();
        day.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy/MM").format(day.getTime()), text(main, R.id.date_title));
        main.findViewById(R.id.btn_next).performClick();
        main.onOptionsItemSelected(item(main, R.id.action_display_day));
        assertRow(main, TITLE);

        // Only the started intent is checked; the detail screen is not launched.
        row(main).findViewById(R.id.surface).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(EVENT, open.getIntExtra("id", 0));
        assertEquals(Section.EVENT, open.getSerializableExtra("section"));
        // Deleting the only entry leaves the placeholder row and a removal toast.
        row(main).findViewById(R.id.item_action_delete).performClick();
        assertRow(main, main.getString(R.string.no_calendar_event));
        assertEquals("Removed from your calendar.", getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberProfileKeepsPickedAvatarAndWallpaper() throws Exception {
        MemberSignInTest.loggedIn();
        MainActivity main = Host.main();
        View profile = profile(main);
        assertEquals("Mei", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.avatar_default, resId(profile, R.id.avatar));
        assertEquals(R.drawable.bg_nav, resId(profile, R.id.wallpaper));
        assertEquals(R.drawable.avatar_default, resId(drawer(main), R.id.avatar));

        // An 8×8 blank PNG in the cache directory serves as the picture the user would pick.
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both buttons start an ACTION_GET_CONTENT picker; each is answered with RESULT_OK and the
        // file's uri, as a picker app would.
        for (int button : new int[]{R.id.avatar, R.id.btn_wallpaper}) {
            profile.findViewById(button).performClick();
            Intent pick = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // The drawer avatar changes at once, without reopening the screen.
        assertNotEquals(R.drawable.avatar_default, resId(drawer(main), R.id.avatar));

        // A new MainActivity still shows the picked images, so the choices were stored and not
        // just held in views.
        main = Host.main();
        assertNotEquals(R.drawable.avatar_default, resId(drawer(main), R.id.avatar));
        profile = profile(main);
        assertNotEquals(R.drawable.avatar_default, resId(profile, R.id.avatar));
        assertNotEquals(R.drawable.bg_nav, resId(profile, R.id.wallpaper));
    }
}
