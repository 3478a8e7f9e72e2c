package com.selvavex.hfjrzfjsbq.leon.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.selvavex.hfjrzfjsbq.leon.utils.AndroidWorkaround;

/**
 * Subclasses supply the layout through getViewId and their setup through initDialogs and
 * initViews. Both run after ButterKnife binding.
 */
public class BaseActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getViewId must be overridden, because the default 0 is not a layout resource.
        setContentView(getViewId());


        // Runs after setContentView so that the content view already holds the subclass layout.
        immerse();

        setStatusBarFontColor(true);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Binding needs the inflated layout, and initViews needs the bound fields, so this order
        // must stay.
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
        Log.d("base_aty", "1");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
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
        if (dark)
        {
            // Replaces all system UI flags with just the light-status-bar flag. false clears every
            // flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else
        {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }
}
