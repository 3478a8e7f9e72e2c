/*
 * Base activity whose onCreate gives every subclass the same setup. It sets the layout from
 * getViewId, makes the status bar transparent with the content drawn beneath it and dark icons,
 * binds ButterKnife views, and then calls initDialogs and then initViews. Subclasses override
 * those three hooks. The startActivity helpers are thin wrappers over the platform calls.
 */
package com.selvavex.hfjrzfjsbq.leon.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.selvavex.hfjrzfjsbq.leon.utils.AndroidWorkaround;

public class BaseActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Subclasses must override getViewId with a layout resource; the base value 0 names no
        // layout.
        setContentView(getViewId());


        immerse();

        // Passing true asks for dark status-bar text and icons, which suit the light content that
        // shows through the transparent bar.
        setStatusBarFontColor(true);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Binding must follow setContentView so the annotated views exist. initDialogs and
        // initViews run after it, so their code can use the bound fields.
        ButterKnife.bind(this);
        initDialogs();
        initViews();
    }

    protected int getViewId()
    {
        return 0;
    }

    protected void initViews()
    {
    }

    protected void initDialogs()
    {
    }

    /**
     * Starts the given activity class with an explicit intent and no extras.
     */
    protected void startActivity(Class cls)
    {
        startActivity(new Intent(this, cls));
    }

    protected void startActivityIntent(Intent intent)
    {
        startActivity(intent);
    }

    /**
     * The result comes back through this activity's onActivityResult with the given requestCode.
     */
    protected void startActivityResult(Intent intent, int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void finish()
    {
        super.finish();
    }

    private void immerse()
    {
        // Debug log entry marking that the status-bar setup ran.
        Log.d("base_aty", "1");
        // A transparent status bar that the window draws itself, with the layout under it (the
        // flags in setStatusBarFontColor): a translucent one ignores the light-status-bar flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Only on devices where AndroidWorkaround reports a navigation bar is the content view
        // passed to its assistActivity.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this))
        {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
    }

    /**
     * 设置状态栏字体图标颜色
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    public void setStatusBarFontColor(boolean dark)
    {
        Window window = getWindow();
        if (dark)
        {
            // Replaces all system UI flags with the layout-under-the-status-bar flags and the
            // light-status-bar flag. false keeps only the layout flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
