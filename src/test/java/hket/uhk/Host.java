package hket.uhk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part under Robolectric: gives the device its id, runs the main looper and the
 * clock while AsyncTask threads finish, and launches each activity that another one starts.
 */
public final class Host {

    private static final AtomicInteger pending = new AtomicInteger();
    /** AsyncTasks still run on Android's serial executor; this only counts the unfinished ones for settle(). */
    private static final Executor COUNTING = task -> {
        pending.incrementAndGet();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    };

    private Host() {
    }

    public static void boot() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        ShadowPausedAsyncTask.overrideExecutor(COUNTING);
    }

    /** Runs the main looper until every AsyncTask has finished and delivered its result (at most 10 s of clock). */
    public static void settle() {
        int i = 0;
        do run(50); while ((pending.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && ++i < 200);
    }

    /** Waits (at most 10 s) until no background task of this test is still running, so that none runs on past it. */
    public static void quiesce() {
        for (int i = 0; i < 200 && pending.get() > 0; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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

    /** The main screen of a user who has seen the tutorial, with its first cards loaded. */
    public static MainActivity main() {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences(c.getString(R.string.pref), Context.MODE_PRIVATE).edit()
                .putInt(c.getString(R.string.pref_guide_version), 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Lets the drawer settle; its close animation does not run here, so it ends it as a device would. */
    public static void settleDrawer(Activity main) {
        run(300);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START, false);
        settle();
    }

    /** Opens the drawer and taps its row at the given position. */
    public static void drawerPick(Activity main, int row) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView nav = (RecyclerView) main.findViewById(R.id.nav_list);
        nav.scrollToPosition(row);
        run(200);
        nav.findViewHolderForAdapterPosition(row).itemView.performClick();
        settleDrawer(main);
    }

    /** Runs the step with the background tasks it starts held back until it ends, as a slow network would. */
    public static void held(Runnable step) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        step.run();
        ShadowPausedAsyncTask.overrideExecutor(COUNTING);
        held.forEach(COUNTING::execute);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A device draws the first frames (which make the options menu) before a network answer
            // comes, so the tasks the screen starts meanwhile are held until then.
            List<Runnable> held = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            run(50);
            ShadowPausedAsyncTask.overrideExecutor(COUNTING);
            held.forEach(COUNTING::execute);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
