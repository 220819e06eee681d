/*
 * Checks the launch sequence: a SplashActivity built by Robolectric is passed to Host.next twice.
 * The first step must give an AdActivity. The second step gives TutorialActivity on a fresh
 * install, or MainActivity once a guide version is stored in preferences.
 */
package hket.uhk;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void firstRunGoesFromSplashThroughAdToTutorial() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen = Host.next(screen, 5000);
        assertTrue(screen instanceof AdActivity);
        assertTrue(Host.next(screen, 6000) instanceof TutorialActivity);
    }

    @Test
    public void storedGuideVersionGoesOnToMain() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the guide version is stored before the splash is built
        // on the next line.
        context.getSharedPreferences(context.getString(R.string.pref), Context.MODE_PRIVATE).edit()
                .putInt(context.getString(R.string.pref_guide_version), 1).commit();
        Activity screen = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        assertTrue(Host.next(screen, 6000) instanceof MainActivity);
    }
}
