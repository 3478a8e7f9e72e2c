/*
 * Drives MainActivity under Robolectric to check the Mine tab, and offers two public helpers that
 * other tests can reuse: mineTab reaches the tab, and weChatLogin replays a WeChat login reply. A
 * login runs in a fixed order: the first start, a tap on the tab, the login sheet, then a WeChat
 * reply handed to WXEntryActivity, whose request the ServerRule's server answers. Each step that
 * posts work is followed by idling the main looper, AppStart.idle or server.idleUntil, so that the
 * assertions see the settled screen. weChatLogin leaves MainActivity stopped, so each test that
 * calls it brings the main screen back itself.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoEntity;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.activity.AboutUsActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.AccountNumberActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.FeedbackActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.VipActivity;
import com.selvavex.hfjrzfjsbq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRule;

/**
 * The Mine tab of the main screen: the bottom menu that opens it, its header, the WeChat login,
 * and where its rows lead.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    /**
     * Each test gets a new ServerRule, which resets shared statics, points the app at the test
     * server and collects EventBus events.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The first start, then a tap on "我的" in the bottom menu. */
    public static ActivityController<MainActivity> mineTab() {
        // The tab tap only posts part of its work, so idle runs whatever it queued on the main
        // looper before the controller is returned.
        ActivityController<MainActivity> main = AppStart.firstStart();
        main.get().findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The login sheet with the agreement ticked, then the WeChat app's part (it is absent here):
     * over the stopped main screen, it hands WXEntryActivity a code, as WeChat sends it. The main
     * screen stays stopped: the caller brings it back.
     */
    public static void weChatLogin(ActivityController<MainActivity> main, String code) {
        // The tap on the logged-out nickname opens the login sheet, and getLatestDialog finds it
        // only because idle ran first and no other dialog opened in between.
        main.get().findViewById(R.id.tv_normal_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((CheckBox) sheet.findViewById(R.id.ckb)).setChecked(true);
        sheet.findViewById(R.id.btn_login).performClick();
        // With the agreement ticked, the login gets past the agreement check and stops at the
        // WeChat client check, and this toast shows that the sheet got that far.
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        sheet.dismiss();

        // Pausing and stopping MainActivity before WXEntryActivity starts is what happens when
        // another app comes to the front, and it leaves the test to decide when the main screen
        // returns.
        main.pause().stop();
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK with the given code is a successful auth reply, and toBundle writes it into the
        // extras that WXEntryActivity is started with.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content carries the WeChat app id stored in SPUtils for this install.
        String content = "weixin://sendresp?appid=" + SPUtils.getInstance(main.get()).getWechatAppId();
        int sdkVersion = 0x28000000;
        // The checksum extra is built from the same content, sdkVersion and package that the other
        // extras carry, so a change to any of the three must also go into that call.
        Intent intent = new Intent(main.get(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        // setup runs create through resume, so WXEntryActivity handles the reply inside this call,
        // and isFinishing shows that it closed itself at once. It is then destroyed even though
        // its login request may still be waiting on the server.
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        assertTrue(wx.get().isFinishing());
        wx.pause().stop().destroy();
    }

    /**
     * Gives one view's visibility, which the tests compare with View.VISIBLE, INVISIBLE or GONE.
     */
    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Clicks the view, drains the main looper and returns the next activity that the main screen
     * started, or null if it started none. Each call takes that intent off the shadow's queue, so
     * a later tap sees only its own start.
     */
    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theBottomMenuShowsTheTabChangeAdWhenItTurnsThePage() {
        ActivityController<MainActivity> main = AppStart.firstStart();
        SPUtils.getInstance(main.get()).setTabChangeAdShow(true); // as the server's position 4 switches it
        SPUtils.getInstance(main.get()).setTabChangeAdId("tab-change-1");
        ViewGroup content = main.get().findViewById(android.R.id.content);
        // The child count before the tap is the baseline, and the ad counts as one extra child of
        // the content view while it shows.
        int screens = content.getChildCount();
        main.get().findViewById(R.id.mine_layout).performClick();
        AppStart.idle(Duration.ofMillis(500));
        assertEquals(1, ((ViewPager2) main.get().findViewById(R.id.vp2)).getCurrentItem());
        assertEquals(screens + 1, content.getChildCount());
        // The last assertion expects the first tap's ad to be gone by then, so this wait has to
        // outlast that ad.
        AppStart.idle(Duration.ofSeconds(3));
        // the page that is open already: no ad
        main.get().findViewById(R.id.mine_layout).performClick();
        AppStart.idle(Duration.ofMillis(500));
        assertEquals(screens, content.getChildCount());
    }

    @Test
    public void loggedOutHeaderThenLoginThroughTheSheetAndWeChatsCode() {
        ActivityController<MainActivity> main = mineTab();
        MainActivity activity = main.get();
        TextView login = activity.findViewById(R.id.tv_normal_nickname);
        assertEquals("立即登录", login.getText().toString());
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.view_person_vip));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.setting_iv));
        // not logged in: the avatar opens no account screen
        assertNull(tap(activity, R.id.img_head_image));
        // the feed ad of the Mine tab, for one who is no member
        assertEquals(View.VISIBLE, visibility(activity, R.id.ad_layout));
        // For a logged-out non-member the ad container holds exactly one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());

        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Without the ticked agreement the login is refused with this toast before any check for
        // the WeChat client.
        sheet.findViewById(R.id.btn_login).performClick();
        assertEquals("请阅读并同意隐私政策和服务条款！", ShadowToast.getTextOfLatestToast());
        sheet.dismiss();

        // a slow network: the server's answer comes when the main screen is back in front
        ServerRule.holdingReplies(() -> {
            // holdingReplies keeps the server's lock, so the login request that WXEntryActivity
            // sends gets no answer until the main screen has been restarted and resumed.
            weChatLogin(main, "carol");
            main.restart().start().resume();
        });
        // idleUntil drains the main looper in 5 ms steps until the success toast shows, and throws
        // after 2000 tries.
        server.idleUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        SPUtils sp = SPUtils.getInstance(activity);
        assertTrue(sp.getLoginSuccess());
        assertEquals("carol", sp.getUserName());
        assertEquals(View.GONE, login.getVisibility());
        assertEquals("立即登录", login.getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.view_person_vip));
        // Logged in without a membership, the non-member part of the header shows.
        assertEquals(View.VISIBLE, visibility(activity, R.id.unvip_layout));
        assertEquals(View.GONE, visibility(activity, R.id.vip_layout));
        // The avatar and the setting icon both do nothing before the login, and now both open
        // AccountNumberActivity.
        assertEquals(AccountNumberActivity.class.getName(), tap(activity, R.id.img_head_image).getComponent().getClassName());
        assertEquals(AccountNumberActivity.class.getName(), tap(activity, R.id.setting_iv).getComponent().getClassName());
        main.pause().stop().destroy();
    }

    @Test
    public void rowsLeadToTheirScreensAndAMemberSeesTheEndDate() {
        ActivityController<MainActivity> main = mineTab();
        MainActivity activity = main.get();
        // Each tap takes its own started intent off the queue, so these checks can run one after
        // another.
        assertEquals(FeedbackActivity.class.getName(), tap(activity, R.id.view_block).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), tap(activity, R.id.view_about).getComponent().getClassName());
        assertEquals(VipActivity.class.getName(), tap(activity, R.id.buy_vip_tv).getComponent().getClassName());
        // The rating row starts an intent with a market URI for the app's own package name.
        Intent store = tap(activity, R.id.view_message);
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The switch flips the stored flag whatever its first value is, so the test reads it
        // first.
        boolean switchOpen = SPUtils.getInstance(activity).getSwitchOpen();
        tap(activity, R.id.switch_iv);
        assertEquals(!switchOpen, SPUtils.getInstance(activity).getSwitchOpen());

        // a member: an order of the first plan, paid (the billing stand-in's test hook)
        // the server's answer comes while the main screen is still stopped: the header follows
        weChatLogin(main, "dave");
        // No replies are held here, so the login reply may come while MainActivity is stopped, and
        // the VIP nickname showing "dave" proves that the header was still updated.
        server.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_vip_nickname)).getText().toString().equals("dave"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.view_person_vip));
        AtomicReference<String> order = new AtomicReference<>();
        // The order for plan 1 is made straight through HttpUtils after the login. onError stores
        // the exception text, so the wait below also ends when the call fails.
        HttpUtils.getInstance().wechatOrder(1, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                order.set(result);
            }

            @Override
            public void onError(Throwable ex) {
                order.set(ex.toString());
            }
        });
        server.idleUntil(() -> order.get() != null);
        // The order JSON is parsed for its prepayid, which is the key that markPaid looks the
        // server's order up by.
        ServerRule.markPaid(GsonUtil.stringToObject(order.get(), WxPayInfoEntity.class).getData().getPrepayid());
        // back on the main screen, the Home tab and then the Mine tab again
        main.pause().stop().restart().start().resume();
        server.idleUntil(() -> SPUtils.getInstance(activity).getVip());
        // The header is checked only after leaving the Mine tab for Home and coming back, with a
        // second of timed idle after each tap.
        activity.findViewById(R.id.home_layout).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.mine_layout).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.vip_layout));
        assertEquals(View.GONE, visibility(activity, R.id.unvip_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.img_vip_icon));
        // The end date view shows the stored VIP end time unchanged.
        assertEquals(SPUtils.getInstance(activity).getVipEndTime(), ((TextView) activity.findViewById(R.id.vip_end_date_tv)).getText().toString());
        // A member gets no feed ad on this tab.
        assertEquals(View.GONE, visibility(activity, R.id.ad_layout));
        // a member's "会员中心" goes to the home page
        assertNull(tap(activity, R.id.buy_vip_tv));
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.vp2)).getCurrentItem());
        main.pause().stop().destroy();
    }
}
