/*
 * Checks the private lock's code dialog against a stored code of "1234". A short or wrong code
 * brings up a tips dialog, and only the stored code calls the listener and sets the manager's
 * entered flag.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.longer.verifyedittext.PhoneCode;
import com.selvavex.hfjrzfjsbq.Class.Manager.InputBlockPasswordManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputPasswordDialogTest {

    @Test
    public void aShortOrWrongCodeIsRefusedAndTheStoredOneAccepted() {
        // The manager's flag can outlive a test, so it is set to false before the checks read it.
        InputBlockPasswordManager.getInstance().setIsInputPassword(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new GuideSP(activity).saveBlockPassword("1234");
        List<Integer> answers = new ArrayList<>();
        // The dialog is shown once this is built, which is why getLatestDialog finds it next, and
        // answers records each value passed to the listener.
        new InputPasswordDialog(activity).setOnInputPasswordListener(answers::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        PhoneCode code = dialog.findViewById(R.id.password_card);

        // Two of the four digits bring the incomplete message.
        code.editText.setText("12");
        retry(dialog, "密码不完整！是否重新输入");
        code.editText.setText("4321");
        retry(dialog, "密码不正确！是否重新输入");
        // After a wrong code the field is emptied for the next try, the listener has not been
        // called and the dialog stays open.
        assertEquals("", code.editText.getText().toString());
        assertTrue(answers.isEmpty());
        assertFalse(InputBlockPasswordManager.getInstance().getIsInputPassword());
        assertTrue(dialog.isShowing());

        code.editText.setText("1234");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The right code passes CONFIRM exactly once, sets the flag and closes the dialog.
        assertEquals(Arrays.asList(InputPasswordDialog.CONFIRM), answers);
        assertTrue(InputBlockPasswordManager.getInstance().getIsInputPassword());
        assertFalse(dialog.isShowing());
    }

    /**
     * Confirms, checks the tips message and taps its confirm button, which returns to the input
     * without calling the listener.
     */
    private static void retry(Dialog dialog, String message) {
        dialog.findViewById(R.id.btn_confirm).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) tips.findViewById(R.id.message_tv)).getText().toString());
        tips.findViewById(R.id.confirm_tv).performClick();
    }
}
