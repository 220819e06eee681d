/*
 * Runs the sign-in flow for users who are not yet members, and closes at once for members. A login
 * fragment is shown first. A registration fragment can be pushed over it, and the fragments report
 * back through forgetPw, register and onLogin. A "source" extra of "tutorial", read once at
 * creation, decides whether leaving opens MainActivity or only returns a result. The reset menu
 * item is visible only while the registration fragment is on top.
 */
package hket.uhk;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import hket.uhk.fragment.CASLoginFragment;
import hket.uhk.fragment.CASRegisterFragment;
import hket.uhk.impl.CASActionCallback;

public class CASActivity extends BaseActivity implements CASActionCallback {
    /**
     * True only when the launching intent carries "source" equal to "tutorial"; both the home
     * button and a successful login then start MainActivity before finishing.
     */
    private boolean shouldStartActivity = false;

    /**
     * The fragment most recently placed in the container; the reset item acts on it only when it
     * is a CASRegisterFragment.
     */
    private Fragment frag;
    /**
     * Kept from menu inflation so that register and onBackPressed can show or hide it as the
     * registration form comes and goes.
     */
    private MenuItem actionReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cas);

        if (isMember()) finish();
        else {
            Bundle extras = getIntent().getExtras();
            // getString is given a default of "" so a missing "source" key compares unequal
            // instead of yielding null.
            shouldStartActivity = (extras != null) && extras.getString("source", "").equals("tutorial");

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.drawable.action_close);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            frag = new CASLoginFragment();
            ((CASLoginFragment) frag).setCASActionCallback(this);
            // Login is the first back stack entry, so a count of 1 in onBackPressed means login
            // alone is showing.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, frag)
                    .addToBackStack("login")
                    .commit();
        }
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.title_activity_login);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (shouldStartActivity) { // Start MainActivity if it is from TutorialActivity
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                handle = true;
                break;
            case R.id.action_reset:
                // Only the registration form has values to reset; on the login screen this case
                // falls through to super.
                if (frag != null && frag instanceof CASRegisterFragment) {
                    ((CASRegisterFragment) frag).resetVal();
                }
                break;
        }
        // Home always reports the event handled, while reset returns whatever the superclass
        // decides.
        return handle || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login, menu);
        actionReset = menu.findItem(R.id.action_reset);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // With one entry, back leaves the activity; with two (login plus register), it pops back
        // to login and hides the reset item that register showed.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            actionReset.setVisible(false);
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void forgetPw() {
        // Password recovery opens a separate WebActivity, so this activity and its fragment stack
        // stay underneath.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("MODE", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
    }

    @Override
    public void register() {
        frag = new CASRegisterFragment();
        ((CASRegisterFragment) frag).setCASActionCallback(this);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag)
                .addToBackStack("register")
                .commit();
        // Made visible together with the push of the registration fragment; onBackPressed hides it
        // again when that fragment is popped.
        actionReset.setVisible(true);
    }

    @Override
    public void onLogin() {
        // Coming from the tutorial, MainActivity is opened instead; otherwise the caller gets
        // RESULT_OK with an empty intent.
        if (shouldStartActivity) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }


    @Override
    public void finish() {
        // Overridden so every exit path, including the immediate finish for members in onCreate,
        // plays the same closing animation.
        super.finish();
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }
}
