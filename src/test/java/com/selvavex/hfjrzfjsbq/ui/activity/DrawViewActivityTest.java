/*
 * Tests the drawing screen by dispatching made-up touch strokes onto its canvas and reading the
 * saved PNG back pixel by pixel. The first test opens the screen from the editor's brush button
 * and goes through a colour, undo and redo, a custom colour from the picker, the pen width, the
 * eraser and a rewarded unlock of the marker. It then hands the result back to the editor and
 * checks the image insert script its WebView received. The second test checks that the pen and the
 * eraser each keep their own slider position. Native graphics mode makes strokes really land in
 * the bitmap, and EditorPage records the editor's scripts.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditActivityTest.EditorPage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** A finger drawn across the canvas from (x0, y) to (x1, y). */
    static void stroke(View canvas, float x0, float x1, float y) {
        // All three events share one down time and are 10 ms apart, so the view sees a single
        // gesture: down, one move, up. Each event is recycled after dispatch, as
        // MotionEvent.obtain expects.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x0, x1, x1};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0);
            canvas.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void drawingWithColoursSizeAndARewardedMarkerIsSavedIntoTheNote() throws Exception {
        EditActivity editor = EditActivityTest.newNoteFromTheHomePage(AppStart.firstStart()).get();
        EditActivityTest.pageLoaded(editor);
        editor.findViewById(R.id.btn_edit_painting_brush).performClick();
        ShadowActivity.IntentForResult draw;
        // The editor may start other activities for a result first, so results are skipped until
        // the one for DrawViewActivity.
        do {
            draw = shadowOf(editor).getNextStartedActivityForResult();
        } while (!draw.intent.getComponent().getClassName().equals(DrawViewActivity.class.getName()));
        ActivityController<DrawViewActivity> screen = Robolectric.buildActivity(DrawViewActivity.class, draw.intent).setup();
        DrawViewActivity activity = screen.get();
        AppStart.idle(Duration.ofMillis(600));
        View canvas = activity.findViewById(R.id.draw_view);

        // red, a stroke, undone and redone; a custom blue from the picker, a wider second stroke
        EditActivityTest.tapRow(activity.findViewById(R.id.brc), 1);
        stroke(canvas, 20, 200, 40);
        activity.findViewById(R.id.ibtn_revoke).performClick();
        // Undo then redo must leave the first stroke in place; the red pixel checked later shows
        // that it survived.
        activity.findViewById(R.id.ibtn_restore).performClick();
        EditActivityTest.tapRow(activity.findViewById(R.id.brc), 8);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The idle lets the picker dialog lay out before a colour is selected in it.
        AppStart.idle(Duration.ofMillis(200));
        ((ColorPickerView) picker.findViewById(R.id.color_picker)).selectByHsvColor(Color.BLUE);
        AppStart.idle(Duration.ofMillis(200));
        picker.findViewById(R.id.btn_confirm).performClick();
        ((SeekBar) activity.findViewById(R.id.skb_pen)).setProgress(27);
        stroke(canvas, 20, 200, 100);
        // an eraser across the first stroke's start
        activity.findViewById(R.id.ibtn_eraser).performClick();
        // The eraser runs from x 20 to 40 along the red line, so (30, 40) is white again while
        // (120, 40) stays red.
        stroke(canvas, 20, 40, 40);

        // the marker is locked for a non-VIP user until a reward ad was watched: then it is the
        // brush that stands up, the pen and the eraser sit down
        View pen = activity.findViewById(R.id.ibtn_water_color_pen);
        activity.findViewById(R.id.ibtn_water_color_pen).performClick();
        activity.findViewById(R.id.ibtn_marker).performClick();
        AppStart.idle(Duration.ofMillis(600));
        // Before any ad, the pen keeps offset 0; after the play button and four seconds of idling,
        // the pen sits 80 px down and the marker is at 0.
        assertEquals(0f, pen.getTranslationY(), 0f);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_play).performClick();
        AppStart.idle(Duration.ofSeconds(4));
        assertEquals(80f, pen.getTranslationY(), 0f);
        assertEquals(0f, activity.findViewById(R.id.ibtn_marker).getTranslationY(), 0f);

        activity.findViewById(R.id.tv_finish).performClick();
        assertTrue(activity.isFinishing());
        // The editor's result handling reads result code 200 and the file path stored under the
        // save bundle.
        assertEquals(200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String file = result.getBundleExtra("save").getString("file");
        Bitmap png = BitmapFactory.decodeFile(file);
        assertEquals(Color.WHITE, png.getPixel(30, 40));
        assertEquals(Color.parseColor("#FF2626"), png.getPixel(120, 40));
        assertEquals(Color.BLUE, png.getPixel(120, 100));
        assertEquals(Color.BLUE, png.getPixel(120, 112));
        screen.pause().stop().destroy();

        // back in the editor, the picture goes into the note
        shadowOf(editor).receiveResult(draw.intent, 200, result);
        assertTrue(EditActivityTest.last().startsWith("javascript:RE.insertImageW('" + file + "'"));
    }

    @Test
    public void penAndEraserKeepTheirOwnSizesWhenTheToolChanges() {
        // Built without an intent, the screen is tested on its own, with no editor behind it.
        DrawViewActivity activity = Robolectric.buildActivity(DrawViewActivity.class).setup().get();
        AppStart.idle(Duration.ofMillis(600));
        SeekBar size = activity.findViewById(R.id.skb_pen);
        size.setProgress(27); // pen 30
        activity.findViewById(R.id.ibtn_eraser).performClick();
        // Each tool switch sets the slider to that tool's last progress: 27 for the pen; 15, then
        // 5 for the eraser.
        assertEquals(15, size.getProgress()); // eraser 28
        size.setProgress(5); // eraser 18
        activity.findViewById(R.id.ibtn_water_color_pen).performClick();
        assertEquals(27, size.getProgress());
        activity.findViewById(R.id.ibtn_eraser).performClick();
        assertEquals(5, size.getProgress());
    }
}
