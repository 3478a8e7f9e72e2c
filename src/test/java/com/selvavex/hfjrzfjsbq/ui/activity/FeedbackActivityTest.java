/*
 * Drives the feedback screen under Robolectric. It opens the screen the way a user does, by
 * tapping a block on the Mine tab, and talks to a stub server whose saved feedback each test reads
 * back through ServerRule.feedback(). feedback() builds the activity from the intent that
 * MainActivity started, and picture() writes real JPEG files to hand back as picker results.
 * submit() taps the commit button and idles until the loading dialog closes. serverDown() and
 * serverUp() stop and restart the stub server between submits, so one test can see a failed send
 * and then a good one.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.ImagePickerActivity;
import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.utils.Const;
import com.selvavex.hfjrzfjsbq.ui.fragment.PersonFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.ServerRule;
import stubserver.StubServer;

/** Feedback from the Mine tab: type, message, contact, up to five pictures, each uploaded, then saved. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Gives each test the stub server and the idleUntil loop used to wait for asynchronous
     * results.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Holds the JPEG files that picture() writes; JUnit deletes the folder after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() takes the activity through create, start and resume, so its views and list are laid
     * out when the helper returns.
     */
    private ActivityController<FeedbackActivity> feedback() {
        MainActivity main = PersonFragmentTest.mineTab().get();
        main.findViewById(R.id.view_block).performClick();
        return Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps 提交; the loading dialog is up until the submit ends, then gone. */
    private void submit(Activity feedback) {
        feedback.findViewById(R.id.btn_commit).performClick();
        // Read straight after the click, so the latest dialog is the one this submit opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Waits on the dialog, not a toast, because both a failed and a successful submit end by
        // closing it.
        server.idleUntil(() -> !loading.isShowing());
    }

    private void serverDown() {
        StubServer.stop();
    }

    private void serverUp() throws Exception {
        // The address start() returns is stored in Const.BASE_URL, and the five-picture test
        // checks uploaded URLs against it.
        Const.BASE_URL = StubServer.start();
    }

    /** A picture as the picker gives it: a small JPEG file. */
    private File picture(int i) throws Exception {
        File picture = folder.newFile(i + ".jpg");
        // A new BufferedImage is zero-filled, so this writes an 8×8 black image as a real,
        // decodable JPEG rather than an empty file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        return picture;
    }

    @Test
    public void oldSystemEmptyRefusedFailedSendThenTwoPicturesFromTheImagePicker() throws Exception {
        // With the release set to 12, tapping the add cell starts ImagePickerActivity directly,
        // with no confirm dialog. The other tests keep the default release and see the dialog and
        // an ACTION_GET_CONTENT intent.
        ShadowBuild.setVersionRelease("12");
        FeedbackActivity feedback = feedback().get();
        // Clears any dialogs left from setup, so the null check below shows that an empty message
        // opens no loading dialog.
        ShadowDialog.reset();
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("请编辑意见与建议", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        EditText message = feedback.findViewById(R.id.edt_message);
        // Sets 250 copies of one character; the field keeps only 200, so the length, the counter
        // text and the saved content all read 200.
        message.setText(new String(new char[250]).replace('\0', '字'));
        assertEquals(200, message.length());
        assertEquals("200/200", ((TextView) feedback.findViewById(R.id.tv_message_number)).getText().toString());
        ((EditText) feedback.findViewById(R.id.edt_contact)).setText("me@localhost");
        // With the server stopped, the submit fails, shows the failure toast, and the screen stays
        // open for a retry.
        serverDown();
        submit(feedback);
        assertEquals("提交反馈失败", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        serverUp();

        RecyclerView pictures = feedback.findViewById(R.id.img_rv);
        // While fewer than five pictures are chosen, child 0 is the add cell.
        pictures.getChildAt(0).findViewById(R.id.fb_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture(0).getPath(), picture(1).getPath()));
        // The library picker returns paths under "selectItems". Two paths give two picture cells
        // plus the add cell, hence three items.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", chosen));
        assertEquals(3, pictures.getAdapter().getItemCount());
        submit(feedback);
        // submit() returns once the dialog closes, but finishing can come later, so the test waits
        // again before reading the toast.
        server.idleUntil(feedback::isFinishing);
        assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = ServerRule.feedback().get(0);
        assertEquals(200, saved.get("feedbackContennt").getAsString().length());
        assertEquals("me@localhost", saved.get("contactInformation").getAsString());
        // picUrl joins the uploaded URLs with commas, one per picture.
        assertEquals(2, saved.get("picUrl").getAsString().split(",").length);
    }

    @Test
    public void fivePicturesNoSixthUploadedWithTheFeedback() throws Exception {
        // Keeps the controller so the rest of the lifecycle can be run at the end.
        ActivityController<FeedbackActivity> controller = feedback();
        FeedbackActivity feedback = controller.get();
        RecyclerView pictures = feedback.findViewById(R.id.img_rv);
        for (int i = 0; i < 5; i++) {
            // the first cell is the add cell; the system's picker answers with a picture
            pictures.getChildAt(0).findViewById(R.id.fb_iv).performClick();
            if (i == 0) {
                // Only the first add asks for confirmation; later taps go straight to the picker.
                Dialog ask = ShadowDialog.getLatestDialog();
                assertEquals("当前操作会访问手机图片资源，是否确定？", ((TextView) ask.findViewById(R.id.title_tv)).getText().toString());
                ask.findViewById(R.id.confirm_tv).performClick();
            }
            ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            // The system picker returns one picture as the data URI. Idling lets the list update
            // before the next pass reads child 0 again.
            shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(i))));
            AppStart.idle(Duration.ofMillis(100));
        }
        // five pictures: no add cell for a sixth
        assertEquals(5, pictures.getAdapter().getItemCount());
        // The child count equals the item count, so all five cells are laid out and each can be
        // checked for a remove button.
        assertEquals(5, pictures.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertNotNull(pictures.getChildAt(i).findViewById(R.id.remove_iv));
        }

        // This type button is saved as "产品建议", as the assertion below checks.
        feedback.findViewById(R.id.type_1_tv).performClick();
        ((EditText) feedback.findViewById(R.id.edt_message)).setText("图片里的按钮点不动");
        // the server can't be reached: the first upload fails and ends the submit
        serverDown();
        submit(feedback);
        // The failed first upload leaves the screen open, so the same five pictures are sent on
        // the retry.
        assertFalse(feedback.isFinishing());
        serverUp();
        submit(feedback);
        server.idleUntil(feedback::isFinishing);
        assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = ServerRule.feedback().get(0);
        assertEquals("产品建议", saved.get("type").getAsString());
        String[] urls = saved.get("picUrl").getAsString().split(",");
        assertEquals(5, urls.length);
        for (String url : urls) {
            // Every picture was uploaded under the stub server's /files/ path before the feedback
            // was saved.
            assertTrue(url, url.startsWith(Const.BASE_URL + "/files/"));
        }
        // Runs the rest of the lifecycle so teardown happens after the screen has finished.
        controller.pause().stop().destroy();
    }

    @Test
    public void aCancelledGalleryOrAFailedSendKeepsTheAddCellSoRemovingTakesThePictureTapped() throws Exception {
        FeedbackActivity feedback = feedback().get();
        RecyclerView pictures = feedback.findViewById(R.id.img_rv);
        pictures.getChildAt(0).findViewById(R.id.fb_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(0))));
        AppStart.idle(Duration.ofMillis(100));

        // add again, and the gallery is left with no picture
        pictures.getChildAt(0).findViewById(R.id.fb_iv).performClick();
        pick = shadowOf(feedback).getNextStartedActivityForResult();
        // A cancelled picker returns RESULT_CANCELED with no data; the list must stay at one
        // picture plus the add cell.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        AppStart.idle(Duration.ofMillis(100));
        assertEquals(2, pictures.getAdapter().getItemCount());
        // nor does a send that fails take it away
        ((EditText) feedback.findViewById(R.id.edt_message)).setText("一张图");
        serverDown();
        submit(feedback);
        serverUp();
        assertEquals(2, pictures.getAdapter().getItemCount());

        // With one picture, the add cell is child 0 and the picture is child 1. Removing it leaves
        // only the add cell, which has no remove button.
        pictures.getChildAt(1).findViewById(R.id.remove_iv).performClick();
        AppStart.idle(Duration.ofMillis(100));
        assertEquals(1, pictures.getAdapter().getItemCount());
        assertEquals(1, pictures.getChildCount());
        assertNull(pictures.getChildAt(0).findViewById(R.id.remove_iv));
    }

    @Test
    public void theStatusBarTextIsDarkOnABarTheWindowDraws() {
        // Built from a bare intent, not from the Mine tab, since only the window flags are
        // checked.
        Window window = Robolectric.buildActivity(FeedbackActivity.class).setup().get().getWindow();
        // a translucent status bar would ignore the light-status-bar flag
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The light status-bar flag only takes effect when the window draws the system bar
        // background and the bar is not translucent.
        assertNotEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
