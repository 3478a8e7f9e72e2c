/*
 * Logs in from the Mine tab, opens the account screen from the settings button, and confirms
 * log-out or account deletion in the dialog each asks. confirm checks the dialog's title before
 * tapping confirm. backToMine plays the return to MainActivity: it pauses and stops MainActivity,
 * destroys the account screen, then restarts MainActivity. It checks that the Mine tab shows the
 * logged-out state. One test logs out with an expired token, which is renewed first, so only the
 * second confirm logs out. The other deletes the account and logs in again with the same code,
 * which gives a new user id.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.fragment.PersonFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerRule;

/** Log out and delete the account, from the Mine tab's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountNumberActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private void logIn(ActivityController<MainActivity> main, String code) {
        PersonFragmentTest.weChatLogin(main, code);
        // The WeChat login screen covers MainActivity, so MainActivity is brought back to the
        // front before waiting for the login to be saved.
        main.restart().start().resume();
        server.idleUntil(() -> SPUtils.getInstance(main.get()).getLoginSuccess());
    }

    /** The settings button of the Mine tab opens the account screen. */
    private ActivityController<AccountNumberActivity> account(MainActivity main) {
        main.findViewById(R.id.setting_iv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AccountNumberActivity.class, intent).setup();
    }

    /** Taps the row, then "确定" in the question it asks. */
    private void confirm(AccountNumberActivity account, int row, String question) {
        account.findViewById(row).performClick();
        // The dialog the tap just opened is the latest one. Its title shows which question was
        // asked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
    }

    private void backToMine(ActivityController<MainActivity> main, ActivityController<AccountNumberActivity> account) {
        // The account screen must have finished itself after the confirm. Otherwise returning to
        // MainActivity would not match what the app does.
        assertTrue(account.get().isFinishing());
        main.pause().stop();
        account.pause().stop().destroy();
        main.restart().start().resume();
        // Idling lets the work posted when MainActivity resumes run, so the asserts see the
        // logged-out state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_normal_nickname).getVisibility());
        assertEquals("立即登录", ((TextView) main.get().findViewById(R.id.tv_normal_nickname)).getText().toString());
        // The logged-out Mine tab shows the login prompt as the nickname and hides the VIP row.
        assertEquals(View.GONE, main.get().findViewById(R.id.view_person_vip).getVisibility());
    }

    @Test
    public void logOutWithAnExpiredTokenRefreshesItThenLogsOut() {
        ActivityController<MainActivity> main = PersonFragmentTest.mineTab();
        logIn(main, "erin");
        SPUtils sp = SPUtils.getInstance(main.get());
        ActivityController<AccountNumberActivity> account = account(main.get());
        assertEquals("erin", ((TextView) account.get().findViewById(R.id.tv_nickname)).getText().toString());
        // A fresh user shows the ordinary-user status text, as the user is not VIP.
        assertEquals("普通用户", ((TextView) account.get().findViewById(R.id.vip_status_tv)).getText().toString());

        // a token the server no longer knows: it is renewed, and the screen waits for another try
        sp.setUserToken("expired");
        // The first confirm with the expired token only renews it. The user stays logged in and
        // the screen stays open.
        confirm(account.get(), R.id.log_out_cv, "确定退出登录吗？");
        server.idleUntil(() -> !"expired".equals(sp.getUserToken()));
        assertTrue(sp.getLoginSuccess());
        assertFalse(account.get().isFinishing());

        confirm(account.get(), R.id.log_out_cv, "确定退出登录吗？");
        // The second confirm, with the renewed token, logs out. The screen finishes, the success
        // toast shows, and the token is cleared.
        server.idleUntil(() -> account.get().isFinishing());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.getLoginSuccess());
        assertEquals(null, sp.getUserToken());
        backToMine(main, account);
        // Destroying MainActivity at the end closes it before the next test builds its own.
        main.pause().stop().destroy();
    }

    @Test
    public void deleteTheAccountThenTheSameWeChatMakesANewOne() {
        ActivityController<MainActivity> main = PersonFragmentTest.mineTab();
        logIn(main, "frank");
        SPUtils sp = SPUtils.getInstance(main.get());
        String id = sp.getUserId();
        ActivityController<AccountNumberActivity> account = account(main.get());
        // Confirming the deletion question sends the request. The screen finishes once the server
        // answers.
        confirm(account.get(), R.id.log_off_cv, "账户一经注销，信息将被清空且无法恢复，确定注销？");
        server.idleUntil(() -> account.get().isFinishing());
        assertEquals("注销账号成功", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.getLoginSuccess());
        backToMine(main, account);

        logIn(main, "frank");
        // The same WeChat code after deletion gives a new user id, so the old account is gone.
        assertNotEquals(id, sp.getUserId());
        main.pause().stop().destroy();
    }
}
