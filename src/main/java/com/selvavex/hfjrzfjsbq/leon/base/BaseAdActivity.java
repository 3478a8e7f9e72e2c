/*
 * Base for full-screen activities. Its onCreate sets the layout from getViewId, hides the status
 * and navigation bars, binds ButterKnife views, and then calls initDialogs and then initViews.
 * Hiding is applied again each time the window regains focus, and each time the listener sees the
 * status bar reappear, so the bars come back only briefly. Subclasses override getViewId,
 * initDialogs and initViews as in BaseActivity.
 */
package com.selvavex.hfjrzfjsbq.leon.base;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.selvavex.hfjrzfjsbq.leon.utils.AndroidWorkaround;

public class BaseAdActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getViewId());

        initSysUI();


        // This runs after initSysUI, so the orientation request that remains is unspecified,
        // replacing the portrait request made there.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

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

    protected void startActivity(Class cls)
    {
        startActivity(new Intent(this, cls));
    }

    protected void startActivityIntent(Intent intent)
    {
        startActivity(intent);
    }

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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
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
        // Either branch replaces all system UI flags, which clears the hiding flags set by
        // hideSysUI until it runs again.
        if (dark)
        {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else
        {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this branch clears every flag and restores light
            // status-bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void initSysUI()
    {
        hideSysUI();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The listener is set on the decor view, which reports each change in system bar
        // visibility.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // A clear FULLSCREEN bit means the status bar has been shown, for example after a
                // swipe or a tap, so it is hidden again at once.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    // 全屏显示
                    hideSysUI();
                }
            }
        });
    }

    /**
     * The flags hide both bars, lay the content out as if they were absent so it doesn't jump, and
     * use IMMERSIVE so a swipe from the edge is what reveals them.
     */
    private void hideSysUI()
    {
        // hide status bar and navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // This is the platform action bar and may be null; it is hidden only when present.
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes or on returning to the screen,
        // reapplies the hidden bars.
        if (hasFocus)
        {
            hideSysUI();
        }
    }
}
