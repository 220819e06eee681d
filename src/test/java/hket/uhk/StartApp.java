/*
 * Walks the app from its splash screen through each activity it starts, against the server that is
 * already running. Each screen gets 500 ms of clock; then its shown texts are printed and its
 * window is drawn into a numbered PNG. Host.next waits up to 10 s for the next activity, and the
 * loop ends when none is started.
 */
package hket.uhk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher would, against the stub server already running (see README):
 * each screen it reaches is printed with its texts and saved as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come before the first activity, so that the device id is set and every background
        // task goes through Host's counting executor.
        Host.boot();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int n = 1; screen != null; n++) {
            Host.run(500);
            StringBuilder texts = new StringBuilder();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
            save(screen.getWindow().getDecorView(), new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
            screen = Host.next(screen, 10000);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Collects only non-empty texts of views actually shown, visiting the view tree
        // depth-first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        file.getParentFile().mkdirs();
        // Bitmap.createBitmap rejects a width or height of zero, which a view that has not been
        // laid out reports, so each is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
