/*
 * Tests logging in, registering and logging out through the CAS form, and provides the helpers
 * that other tests use to create members. Each member gets a fresh email built from the nanosecond
 * clock, so runs do not reuse an address on the server. loggedIn leaves the member's data in the
 * "member" preferences; newMember clears them again so the same account can log in later. The form
 * helpers type into fields, press the button and wait for the progress dialog to close.
 * returnResult hands a finished activity's result to its caller, because these tests deliver
 * results by hand.
 */
package hket.uhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import hket.uhk.fragment.IndexFragment;
import hket.uhk.fragment.MemberProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class MemberSignInTest extends AppTest {

    /**
     * Every test member gets this password, which passes the form rules; "12345" and "12345678901"
     * in the rules test are shown to fail them.
     */
    static final String PASSWORD = "secret1";

    /**
     * The tests treat this preferences file as the login state: a positive "id" means logged in,
     * and the default of -1 means no member.
     */
    static SharedPreferences member() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a field without an error into "null", so the comparison fails instead
     * of throwing.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Built without an intent from another screen, as if the login form were opened directly.
     */
    private static Activity cas() {
        return Robolectric.buildActivity(CASActivity.class).setup().get();
    }

    /** Fills the register form (reached from the login form) and submits it. */
    private static void register(Activity cas, String email, String name, String pw, String repeat, boolean tnc) {
        // The register link exists only on the login form. Once it is gone, the register form is
        // already showing, so later calls on the same activity fill that form again.
        if (cas.findViewById(R.id.register) != null) {
            cas.findViewById(R.id.register).performClick();
            Host.run(100);
        }
        type(cas, R.id.email, email);
        type(cas, R.id.name, name);
        type(cas, R.id.password, pw);
        type(cas, R.id.repeat_password, repeat);
        ((CheckBox) cas.findViewById(R.id.check_tnc)).setChecked(tnc);
        cas.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    /** Runs until the form's progress dialog is gone, that is, the server has answered. */
    private static void settle() {
        // Each round runs 50 ms of clock, and 200 rounds bound the wait at about 10 s. If no
        // dialog was shown, for example because a field error stopped the submit, the loop ends at
        // once.
        for (int t = 0; t < 200 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); t++)
            Host.run(50);
        // The extra 100 ms lets the follow-up work posted after the dialog closes (a toast,
        // finishing the screen) run before the caller asserts.
        Host.run(100);
    }

    private static String newEmail() {
        return "m" + System.nanoTime() + "@example.com";
    }

    /** Registers "Mei" through the form; she stays logged in. */
    static String loggedIn() {
        String email = newEmail();
        register(cas(), email, "Mei", PASSWORD, PASSWORD, true);
        // A positive stored id is the sign that registration succeeded and logged the member in.
        assertTrue(member().getInt("id", -1) > 0);
        return email;
    }

    /** A new member, logged out again; gives the email. */
    static String newMember() {
        String email = loggedIn();
        // commit returns true once the cleared preferences are written. The account stays on the
        // server, so it can log in again.
        assertTrue(member().edit().clear().commit());
        return email;
    }

    static void login(Activity cas, String email, String pw) {
        type(cas, R.id.email, email);
        type(cas, R.id.password, pw);
        cas.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /** Gives the activity's result back to the one that asked for it, as Android does. */
    static void returnResult(Activity from, Activity to) {
        // The activity's own intent stands for the request it was started with; the code and data
        // are those it passed to setResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void registerFromLoginLogsTheUserIn() {
        MainActivity main = Host.main();
        // While logged out, the username entry in the drawer opens the login screen.
        main.findViewById(R.id.username).performClick();
        Activity cas = Host.next(main, 500);
        register(cas, newEmail(), "Ray", PASSWORD, PASSWORD, true);
        // A successful registration finishes the CAS screen.
        assertTrue(cas.isFinishing());
        assertTrue(member().getInt("id", -1) > 0);
        returnResult(cas, main);
        assertEquals(main.getString(R.string.logout), text(main, R.id.username));
    }

    @Test
    public void loginFromDrawerButtonRefusesWrongPassword() {
        String email = newMember();
        MainActivity main = Host.main();
        main.findViewById(R.id.username).performClick();
        Activity cas = Host.next(main, 500);
        // A wrong password gives a failure toast, keeps the form open and stores no member.
        login(cas, email, "wrong12");
        assertEquals(main.getString(R.string.error_login_fail), getTextOfLatestToast());
        assertFalse(cas.isFinishing());
        assertEquals(-1, member().getInt("id", -1));
        login(cas, email, PASSWORD);
        assertTrue(cas.isFinishing());
        assertTrue(member().getString("token", "").length() > 0);
        returnResult(cas, main);
        assertEquals(main.getString(R.string.logout), text(main, R.id.username));
    }

    @Test
    public void memberEntryWhileLoggedOutShowsSectionAfterLogin() {
        String email = newMember();
        MainActivity main = Host.main();
        // While logged out, drawer row 6 opens the login screen. After the result comes back, the
        // member section is shown.
        Host.drawerPick(main, 6);
        Activity cas = Host.next(main, 500);
        login(cas, email, PASSWORD);
        returnResult(cas, main);
        Host.run(200);
        assertTrue(member().getInt("id", -1) > 0);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MemberProfileFragment);
    }

    @Test
    public void tutorialYesLogsInAndGoesOnToMain() {
        String email = newMember();
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        // Jumps to the last tutorial page without animation, where the yes button is.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Host.run(200);
        tutorial.findViewById(R.id.btn_yes).performClick();
        Activity cas = Host.next(tutorial, 500);
        // The tutorial marks where the login was started from; after logging in, the next screen
        // started is MainActivity.
        assertEquals("tutorial", cas.getIntent().getStringExtra("source"));
        login(cas, email, PASSWORD);
        assertTrue(member().getInt("id", -1) > 0);
        assertTrue(Host.next(cas, 500) instanceof MainActivity);
    }

    @Test
    public void logoutFromUserButtonClearsMemberAndLeavesMemberSection() {
        loggedIn();
        // The controller is kept so that the activity can be recreated like a rotation.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        c.get().findViewById(R.id.username).performClick();
        Host.run(100);
        // a rotation while it asks closes the dialog with the old screen and asks again on the new one
        c.recreate();
        Host.run(100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The negative button cancels the logout, so the member stays logged in for the steps
        // below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainActivity main = c.get();
        // Showing the profile first checks that logging out also leaves the member section.
        Host.drawerPick(main, 6);
        main.findViewById(R.id.username).performClick();
        Host.run(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(200);
        // Logging out empties the member preferences completely and puts the index fragment back
        // in the container.
        assertTrue(member().getAll().isEmpty());
        assertEquals(main.getString(R.string.login), text(main, R.id.username));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof IndexFragment);
    }

    @Test
    public void formRulesGiveFieldErrorsToastsAndDuplicateMessage() {
        Activity cas = cas();
        // With empty fields, the email gets the required-field error.
        login(cas, "", "");
        assertEquals(cas.getString(R.string.error_field_required), error(cas, R.id.email));
        login(cas, "not-an-email", "12345");
        assertEquals(cas.getString(R.string.error_invalid_email), error(cas, R.id.email));
        assertEquals(cas.getString(R.string.error_invalid_password), error(cas, R.id.password));

        String email = newEmail();
        // An unchecked terms box only gives a toast; the fields keep no error for it.
        register(cas, email, "Dee", PASSWORD, PASSWORD, false);
        assertEquals(cas.getString(R.string.error_tnc_unchecked), getTextOfLatestToast());
        // Each field breaks a different rule: a bad email, an empty name, a password that fails
        // the rules and a repeat that differs.
        register(cas, "bad", "", "12345678901", "x", true);
        assertEquals(cas.getString(R.string.error_invalid_email), error(cas, R.id.email));
        assertEquals(cas.getString(R.string.error_field_required), error(cas, R.id.name));
        assertEquals(cas.getString(R.string.error_invalid_password), error(cas, R.id.password));
        assertEquals(cas.getString(R.string.error_invalid_repeat_pw), error(cas, R.id.repeat_password));
        register(cas, email, "This name is far too long", PASSWORD, PASSWORD, true);
        assertEquals(cas.getString(R.string.error_invalid_name), error(cas, R.id.name));

        // This registration succeeds. After the stored member is cleared, a second form
        // registering the same email gets the duplicate-email toast and stays open.
        register(cas, email, "Dee", PASSWORD, PASSWORD, true);
        assertTrue(member().edit().clear().commit());
        Activity again = cas();
        register(again, email, "Dee", PASSWORD, PASSWORD, true);
        assertEquals(cas.getString(R.string.error_register_fail_duplicate_email), getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
