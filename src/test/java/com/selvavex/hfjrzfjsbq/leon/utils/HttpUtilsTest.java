/*
 * Calls the app's server helpers (HttpUtils, UploadUtils, AppUtils, NetworkUtils) against the
 * server run by ServerRule and checks what they store and post. Some results arrive as EventBus
 * events, read with server.await. Others arrive as the raw reply given to an OnHttpListener, kept
 * by Reply. Values saved in SPUtils are polled with server.idleUntil. The login, token, order and
 * payment tests depend on the server keeping each user's accounts, tokens and orders while a test
 * runs.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.leon.event.AdConfigEvent;
import com.selvavex.hfjrzfjsbq.leon.event.FeedbackResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.GuideEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LogoffResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LogoutResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashAppInterfaceEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashOaidEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashVpnEvent;
import com.selvavex.hfjrzfjsbq.leon.event.UploadResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.result.AliPayResult;
import com.selvavex.hfjrzfjsbq.leon.result.VipInfoResult;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.ServerRule;

/** The app's server calls (HttpUtils, UploadUtils, AppUtils) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same SPUtils instance the helpers write to, so the tests can read back tokens, ids and
     * config.
     */
    private final SPUtils sp = SPUtils.getInstance(app);

    /** Keeps the raw reply that a listener gets. */
    private class Reply implements OnHttpListener {
        /**
         * Holds either the success body or the error's text. Either one ends await, so a failed
         * call ends the wait too, and the test then fails when it parses the text.
         */
        String body;

        @Override
        public void onSuccess(String result) {
            body = result;
        }

        @Override
        public void onError(Throwable ex) {
            body = ex.toString();
        }

        String await() {
            server.idleUntil(() -> body != null);
            return body;
        }
    }

    /**
     * The null listener means the result is read only from the LoginResultEvent.
     */
    private void login(String code) {
        HttpUtils.getInstance().wechatLogin(app, code, null);
        assertTrue(server.await(LoginResultEvent.class).isSuccess());
    }

    private int vipInfoCode() {
        Reply reply = new Reply();
        HttpUtils.getInstance().vipInfo(app, reply);
        // Parses the raw vipInfo reply and returns the server's code: 0 for an accepted token,
        // 10020 once every token of the user has ended.
        return GsonUtil.stringToObject(reply.await(), VipInfoResult.class).getCode();
    }

    @Test
    public void startUpChainStoresTheConfigAndGoesOn() {
        // The network receiver is registered before the chain starts. Each call below waits for
        // its own event before the next one is made, in the order the app's start uses.
        BaseApplication.application.registerNetworkReceiver();
        HttpUtils.getInstance().appInterface(app);
        server.await(SplashAppInterfaceEvent.class);
        AppUtils.getInstance().splashInit(app);
        server.await(SplashOaidEvent.class);
        AppUtils.getInstance().shuangDianVpn(app);
        server.await(SplashVpnEvent.class);
        HttpUtils.getInstance().adConfig(app);
        server.await(AdConfigEvent.class);
        HttpUtils.getInstance().guideConfig(app);
        GuideEvent guide = server.await(GuideEvent.class);

        // The WeChat app id can be saved after the events have been posted, so the test waits for
        // it before reading the stored config.
        server.idleUntil(() -> sp.getWechatAppId() != null);
        assertEquals("wx0000000000000001", sp.getWechatAppId());
        assertNotNull(sp.getOaid());
        assertEquals("splash-1", sp.getSplashAdId());
        assertTrue(sp.getSplashAdShow());
        assertTrue(BaseApplication.application.getShowJiLiAd());
        assertEquals(2, guide.getList().size());
    }

    @Test
    public void oaidConfigServerErrorStillLetsTheStartGoOn() {
        // Makes the server fail this one endpoint. The test passes only if the OAID event is
        // posted anyway.
        ServerRule.failing("getOaIdContent");
        AppUtils.getInstance().splashInit(app);
        server.await(SplashOaidEvent.class);
    }

    @Test
    public void noActiveNetworkIsNoVpn() {
        // With the default network inactive, hasVPN returns false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        assertFalse(NetworkUtils.hasVPN(app));
    }

    @Test
    public void loginThenABadTokenIsRefreshed() {
        login("alice");
        assertEquals("alice", sp.getUserName());
        String token = sp.getUserToken();

        sp.setUserToken("bad");
        // A token the server does not know makes vipInfo fetch a new one. The wait ends when the
        // stored token is no longer the bad one.
        HttpUtils.getInstance().vipInfo(app, null);
        server.idleUntil(() -> !"bad".equals(sp.getUserToken()));
        assertNotEquals(token, sp.getUserToken());
        assertEquals(0, vipInfoCode());
        // the refresh leaves the login's token working, as two refreshes may run at once
        sp.setUserToken(token);
        assertEquals(0, vipInfoCode());
    }

    @Test
    public void logoutKeepsTheAccountAndLogoffDeletesIt() {
        login("bob");
        String id = sp.getUserId();
        String token = sp.getUserToken();
        HttpUtils.getInstance().refreshToken(app);
        server.idleUntil(() -> !token.equals(sp.getUserToken()));
        HttpUtils.getInstance().logout(app);
        assertEquals("退出登录成功", server.await(LogoutResultEvent.class).getMessage());
        assertFalse(sp.getLoginSuccess());
        assertNull(sp.getUserToken());
        // Sets the token from before logout again. The server's 10020 shows that logout ended this
        // token too, not only the newest one.
        sp.setUserToken(token); // every token of the user has ended
        assertEquals(10020, vipInfoCode());

        login("bob");
        // Logging in again with the same code after a logout gives the same user id. After logoff,
        // the same code gives a new id.
        assertEquals(id, sp.getUserId());
        HttpUtils.getInstance().logoff(app);
        assertEquals("注销账号成功", server.await(LogoffResultEvent.class).getMessage());
        login("bob");
        assertNotEquals(id, sp.getUserId());
    }

    @Test
    public void feedbackWithAnUploadedPicture() throws Exception {
        File picture = new File(app.getCacheDir(), "feedback.jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        UploadUtils.getInstance().upload(picture.getPath());
        // The upload posts the URL of the stored file. Reading that URL must return exactly the
        // bytes written.
        String url = server.await(UploadResultEvent.class).getUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        AppUtils.getInstance().feedback(app, "字体太小", "功能建议", "me@localhost", url);
        assertTrue(server.await(FeedbackResultEvent.class).isSuccess());
    }

    @Test
    public void planOrderAndVipStateOnceTheOrderIsPaid() {
        login("carol");
        HttpUtils.getInstance().vipList(app);
        VipEvent plans = server.await(VipEvent.class);
        assertEquals(3, plans.getList().size());
        assertTrue(plans.getList().get(0).isSelected());

        Reply order = new Reply();
        // The order uses the id of the first plan, the one marked selected. Its reply is parsed as
        // WeChat pay info.
        HttpUtils.getInstance().wechatOrder(plans.getList().get(0).getId(), order);
        WxPayInfoEntity pay = GsonUtil.stringToObject(order.await(), WxPayInfoEntity.class);
        assertEquals(200, pay.getCode());
        assertEquals("Sign=WXPay", pay.getData().getPackageX());

        Reply unpaid = new Reply();
        HttpUtils.getInstance().vipInfo(app, unpaid);
        unpaid.await();
        assertFalse(sp.getVip());
        // The VIP flag in SPUtils changes only after the server marks this prepay id as paid and
        // vipInfo is called again.
        ServerRule.markPaid(pay.getData().getPrepayid());
        Reply paid = new Reply();
        HttpUtils.getInstance().vipInfo(app, paid);
        paid.await();
        assertTrue(sp.getVip());
        assertNotNull(sp.getVipEndTime());

        Reply unknown = new Reply();
        // Plan id 99 does not exist, so the Alipay order reply carries only the error message.
        HttpUtils.getInstance().alipayOrder(99, unknown);
        assertEquals("套餐不存在", GsonUtil.stringToObject(unknown.await(), AliPayResult.class).getMsg());
    }
}
