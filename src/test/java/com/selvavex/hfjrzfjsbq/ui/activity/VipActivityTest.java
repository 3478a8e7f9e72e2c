/*
 * Covers the membership screen. It is reached from the mine tab, from the pop-up at start, and
 * from the drawing screen's pencil. Its three plans come from the stub server, an unlogged user
 * gets the login sheet before any order, and pay results are answered. The test plays WeChat by
 * calling onResp on WXEntryActivity and WXPayEntryActivity directly. It uses ServerRule's order
 * list and markPaid for the server's side of an order. openVip builds every membership screen the
 * same way and stores the savings view in the shared field chaJia, which the tests read after
 * choosing a plan.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.event.PaySuccessEvent;
import com.selvavex.hfjrzfjsbq.event.WxPayResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipInfoEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.view.dialog.PersonLoginBottomDialog;
import com.selvavex.hfjrzfjsbq.wxapi.WXEntryActivity;
import com.selvavex.hfjrzfjsbq.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.StubServer;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * The screen's savings text, captured by openVip right after create. The plan rows hold views
     * with the same id, so a lookup made after they are laid out could find a row's view instead.
     */
    private TextView chaJia;

    @Test
    public void mineTabVipEntryShowsPlansAndLogsInFirstThenOrdersUnpaid() {
        ActivityController<MainActivity> main = AppStart.firstStart();
        main.get().findViewById(R.id.mine_layout).performClick();
        // Idling lets the mine tab show before its buy button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.buy_vip_tv).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped before the membership screen opens, as happens
        // when a new screen covers it.
        main.pause().stop();
        VipActivity vip = openVip(next);
        // the server's recommended plan is selected, with its savings
        assertEquals("立省60元", chaJia.getText().toString());
        assertEquals("尚未开通会员", text(vip, R.id.vip_status_tv));
        vip.findViewById(R.id.pay_proxy_tv).performClick();
        // The agreement link starts the web page screen with document 3's address.
        Intent agreement = AppStart.runUntilStarted(vip);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("会员服务协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("url").endsWith("/doc/3.html"));

        // logged out: paying asks for the login sheet first, no order yet
        vip.findViewById(R.id.pay_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login sheet is the first fragment, and the empty order list shows that no order was
        // made.
        assertTrue(vip.getSupportFragmentManager().getFragments().get(0) instanceof PersonLoginBottomDialog);
        assertTrue(ServerRule.orderNos().isEmpty());

        // the test plays WeChat's part: the login code comes back to WXEntryActivity, which
        // finishes in onCreate, before its window is made; the login goes on to the order
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "user-1";
        // Only create() is run, since this screen finishes in onCreate; onResp is then called on
        // that instance with the login code.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(login);
        // Waits for the single order that the login leads on to. The extra second lets the name
        // and status views update before they are read.
        server.idleUntil(() -> ServerRule.orderNos().size() == 1);
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals("user-1", text(vip, R.id.name_tv));
        // the WeChat app is absent: nothing answers the pay request, the user stays non-VIP
        assertEquals("非会员用户", text(vip, R.id.vip_status_tv));
        assertFalse(SPUtils.getInstance(vip).getVip());
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void retentionPopUpOpensVipWhereAlipayAnswersUnpaidAndAClosedScreenAnswersNoMore() {
        ActivityController<MainActivity> start = AppStart.firstStart();
        // The first start is taken down fully, so the main screen built below is an ordinary later
        // start.
        start.pause().stop().destroy();
        login("user-2");
        // a start as a logged-in non-member: the pop-up shows one time in three
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's own membership check has to come back before the test posts more of
        // the same event.
        server.await(VipInfoEvent.class);
        // Posts a non-member result until a dialog is showing, stopping after 60 posts. If none
        // ever shows, the getLatestDialog() call on the next line returns null and the test fails
        // there.
        for (int i = 0; i < 60 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            EventBus.getDefault().post(new VipInfoEvent(false));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        // The controller is kept so that the screen can be taken down at the end.
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class, next);
        VipActivity vip = openVip(controller);

        // The zfb_layout option is chosen before pay, so this order goes by the other payment way;
        // the test waits for its failure toast.
        vip.findViewById(R.id.zfb_layout).performClick();
        vip.findViewById(R.id.pay_tv).performClick();
        server.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one order was made, and the user is still not a member.
        assertEquals(1, ServerRule.orderNos().size());
        assertFalse(SPUtils.getInstance(vip).getVip());
        assertNull(shadowOf(vip).getNextStartedActivity());

        // closed, the screen no longer answers a pay result meant for another one
        vip.findViewById(R.id.back_iv).performClick();
        assertTrue(vip.isFinishing());
        // The screen is destroyed before the pay result is posted. No started screen and no
        // PaySuccessEvent afterward show the result went unanswered.
        controller.pause().stop().destroy();
        EventBus.getDefault().post(new WxPayResultEvent(true, "支付成功"));
        AppStart.idle(Duration.ofSeconds(1));
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertTrue(server.events.stream().noneMatch(PaySuccessEvent.class::isInstance));
    }

    @Test
    public void paidPathPlayedByTheTestShowsTheEndDateAndOpensTheDrawingScreensPencil() {
        AppStart.firstStart().pause().stop().destroy();
        login("user-3");
        ActivityController<DrawViewActivity> draw = Robolectric.buildActivity(DrawViewActivity.class).setup();
        // For a non-member the pencil opens an unlock dialog, whose VIP button starts the
        // membership screen.
        draw.get().findViewById(R.id.ibtn_pencil).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.btn_vip).performClick();
        Intent next = shadowOf(draw.get()).getNextStartedActivity();
        draw.pause().stop();
        VipActivity vip = openVip(next);

        // the month plan, by WeChat Pay
        RecyclerView plans = vip.findViewById(R.id.vip_recycler_view);
        // Position 2 is the month plan, and choosing it changes the savings text from the
        // recommended plan's.
        plans.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_layout).performClick();
        assertEquals("立省12元", chaJia.getText().toString());
        vip.findViewById(R.id.pay_tv).performClick();
        server.idleUntil(() -> ServerRule.orderNos().size() == 1);

        // the test plays the paid answer: the order paid on the server, WeChat's result code 0
        LocalDate paidOn = LocalDate.now();
        // The order is marked paid on the server before the success code 0 arrives, so the app
        // finds it paid.
        ServerRule.markPaid(ServerRule.orderNos().get(0));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        // The membership screen starts the success screen and finishes.
        Intent success = AppStart.runUntilStarted(vip);
        assertTrue(vip.isFinishing());
        VipPaySuccessActivity done = Robolectric.buildActivity(VipPaySuccessActivity.class, success).setup().get();
        assertEquals(paidOn.plusDays(30).toString(), text(done, R.id.vip_end_time_tv));
        assertTrue(SPUtils.getInstance(done).getVip());

        // PaySuccessEvent opened the pencil that the unlock dialog was asked for
        draw.start().resume();
        assertFalse(unlock.isShowing());
        assertEquals(R.mipmap.draw_view_pencil_selected, shadowOf(((ImageButton) draw.get().findViewById(R.id.ibtn_pencil)).getDrawable()).getCreatedFromResId());
        // After a reset, a pencil tap that opens no dialog shows the pencil is now free.
        ShadowDialog.reset();
        draw.get().findViewById(R.id.ibtn_pencil).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverErrorsAreAnsweredWithTheirMessages() {
        // Logs in with no earlier start; the membership screen is opened from a plain intent.
        login("user-4");
        VipActivity vip = openVip(new Intent(RuntimeEnvironment.getApplication(), VipActivity.class));
        // a token the server no longer knows: its message, and the token is renewed
        SPUtils.getInstance(vip).setUserToken("stale");
        vip.findViewById(R.id.pay_tv).performClick();
        server.idleUntil(() -> !"stale".equals(SPUtils.getInstance(vip).getUserToken()));
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerRule.orderNos().isEmpty());
        vip.findViewById(R.id.pay_tv).performClick();
        server.idleUntil(() -> ServerRule.orderNos().size() == 1);

        // no server at all: the app's own message
        StubServer.stop();
        vip.findViewById(R.id.pay_tv).performClick();
        server.idleUntil(() -> "服务器错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Logs in through the app's HTTP helper with the given code as the WeChat code. It waits for
     * the login result and fails the test unless it succeeded.
     */
    private void login(String code) {
        HttpUtils.getInstance().wechatLogin(RuntimeEnvironment.getApplication(), code, null);
        assertTrue(server.await(LoginResultEvent.class).isSuccess());
    }

    /**
     * Checks that the intent is aimed at the membership screen before it is built.
     */
    private VipActivity openVip(Intent intent) {
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        return openVip(Robolectric.buildActivity(VipActivity.class, intent));
    }

    /**
     * Runs create alone so that chaJia is captured, then the rest of the lifecycle. It waits until
     * the server's three plans are in the adapter.
     */
    private VipActivity openVip(ActivityController<VipActivity> controller) {
        // the screen's own savings text, looked up before the plans with theirs under that id
        chaJia = controller.create().get().findViewById(R.id.cha_jia_tv);
        VipActivity vip = controller.start().postCreate(null).resume().visible().get();
        RecyclerView plans = vip.findViewById(R.id.vip_recycler_view);
        server.idleUntil(() -> plans.getAdapter().getItemCount() == 3);
        // laid out, as the next frame would
        plans.measure(0, 0);
        plans.layout(0, 0, 1080, 1000);
        return vip;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
