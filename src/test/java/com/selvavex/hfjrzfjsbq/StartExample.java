/*
 * Starts the app from its launcher activity under Robolectric with the ServerRule in effect and
 * lets the main looper run for two seconds. It then prints every visible, non-empty text on the
 * window, and on any dialog still showing, and draws both into one PNG. The screen is drawn first.
 * A showing dialog is drawn over a dark layer, centred on the screen. printTexts walks each view
 * tree depth first, so texts come out parent before child, children in their order.
 */
package com.selvavex.hfjrzfjsbq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ServerRule;

/**
 * The start example (README: mvn -q test -Dtest=StartExample). It does the host's part only:
 * starts the stand-in server, launches the app's launcher activity under Robolectric, runs the
 * main looper, prints the texts that the screen shows and saves a picture of it in
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    /**
     * The rule is active for the whole of start(), so requests the app makes while it launches and
     * idles get a reply.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager gives the intent of the activity marked as launcher. Its component
        // names the class to build. If the manifest had no launcher activity, launch would be null
        // and the next line would throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Two seconds of simulated looper time let delayed posts made during setup run, such as
        // timers and replies handed back to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. If the view has not been measured, a
        // width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(screen);
        screen.draw(canvas);
        // Only the most recent dialog is considered, and only while it still shows. A dialog that
        // was opened and then dismissed is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(window);
            // A translucent black layer is painted over the whole screen so the dialog drawn next
            // stands out from the screen under it.
            canvas.drawColor(0x99000000);
            // Shifts the canvas origin to centre the dialog. For example, a 320x480 screen and a
            // 280x200 dialog give an offset of (20, 140).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, so target must already exist there or
        // FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /**
     * Returns at once for any view that is not VISIBLE, which also skips all its children.
     * TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
