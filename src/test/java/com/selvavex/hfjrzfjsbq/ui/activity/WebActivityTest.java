/*
 * Checks that every document link opens a page screen with the right title and an address of the
 * form BASE_URL + "/doc/" + n + ".html". The links come from the privacy dialog, the login sheet,
 * the about screen and the membership screen. opens() waits through the server rule until the
 * source activity has started something and checks that intent; tap() clicks a view first. Links
 * from the dialog and the login sheet go to ToastPermissionActivity, and the others go to
 * WebActivity.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.utils.Const;
import com.selvavex.hfjrzfjsbq.ui.fragment.PersonFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRule;

/**
 * The documents (user agreement 1, privacy policy 2, membership agreement 3, personal-info list 5,
 * SDK list 6) open in the web page screen with the address that the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** Waits for the screen that the activity starts, and checks it shows the document. */
    private Intent opens(Activity from, Class<?> screen, String title, int document) {
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // here. A later poll could otherwise lose it by reading null.
        AtomicReference<Intent> next = new AtomicReference<>();
        server.idleUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(from).getNextStartedActivity()) != null);
        Intent intent = next.get();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        // For example, document 3 must have the address BASE_URL + "/doc/3.html".
        assertEquals(Const.BASE_URL + "/doc/" + document + ".html", intent.getStringExtra("url"));
        return intent;
    }

    private Intent tap(Activity activity, int id, Class<?> screen, String title, int document) {
        activity.findViewById(id).performClick();
        return opens(activity, screen, title, document);
    }

    @Test
    public void fromThePrivacyDialogTheLoginSheetAboutAndTheVipScreen() {
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = start.get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv);
        // The spans come in text order: the first opens document 1 and the second document 2, as
        // the checks that follow show.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // onClick is called on the span itself, with no touch event, and the TextView is passed as
        // the widget.
        links[0].onClick(text);
        opens(splash, ToastPermissionActivity.class, "用户协议", 1);
        links[1].onClick(text);
        Intent privacy = opens(splash, ToastPermissionActivity.class, "隐私政策", 2);
        ActivityController<ToastPermissionActivity> page = Robolectric.buildActivity(ToastPermissionActivity.class, privacy).setup();
        assertEquals("隐私政策", ((TextView) page.get().findViewById(R.id.title_tv)).getText().toString());
        // The page screen loads exactly the address the intent carried.
        assertEquals(privacy.getStringExtra("url"), shadowOf((WebView) page.get().findViewById(R.id.web_view)).getLastLoadedUrl());
        page.pause().stop().destroy();
        start.pause().stop().destroy();

        MainActivity main = PersonFragmentTest.mineTab().get();
        main.findViewById(R.id.tv_normal_nickname).performClick();
        // Idling lets the login sheet show before its buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_term_of_service).performClick();
        opens(main, ToastPermissionActivity.class, "用户协议", 1);
        sheet.findViewById(R.id.btn_privacy_policy).performClick();
        opens(main, ToastPermissionActivity.class, "隐私政策", 2);
        sheet.dismiss();

        main.findViewById(R.id.view_about).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(about, R.id.view_user_agreement, WebActivity.class, "用户协议", 1);
        // The about screen titles document 2 differently from the dialog and the sheet, but the
        // address is the same.
        tap(about, R.id.view_privacy_policy, WebActivity.class, "隐私协议", 2);
        tap(about, R.id.view_sdk_list, WebActivity.class, "第三方SDK", 6);
        tap(about, R.id.view_qing_dan, WebActivity.class, "个人信息收集清单", 5);

        main.findViewById(R.id.buy_vip_tv).performClick();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The membership screen links document 3, its agreement.
        tap(vip, R.id.pay_proxy_tv, WebActivity.class, "会员服务协议", 3);
    }
}
