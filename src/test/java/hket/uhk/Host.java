package hket.uhk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part under Robolectric: gives the device its id, runs the main looper and the
 * clock while AsyncTask threads finish, and launches each activity that another one starts.
 */
public final class Host {

    private Host() {
    }

    public static void boot() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Runs the main looper for the given clock time, in small steps, with real time for background threads. */
    public static void run(long millis) {
        for (long done = 0; done <= millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs until the activity starts another, then launches that one with the intent it sent; null if none came. */
    public static Activity next(Activity from, long maxMillis) {
        for (long done = 0; done <= maxMillis; done += 100) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return launch(intent);
            }
            run(100);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
