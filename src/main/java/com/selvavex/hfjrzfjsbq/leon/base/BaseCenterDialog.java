/*
 * Base dialog that opens with the dialog style, centred on screen, 80% of the screen width wide,
 * with a transparent window background. Its onCreate sets the layout from getViewId, sizes and
 * places the window, and then calls init. Subclasses override getViewId and init, so init code
 * runs after the window is already sized.
 */
package com.selvavex.hfjrzfjsbq.leon.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.selvavex.hfjrzfjsbq.R;

public class BaseCenterDialog extends Dialog
{
    public BaseCenterDialog(Context context)
    {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Subclasses must override getViewId with a layout resource; the base value 0 names no
        // layout.
        setContentView(getViewId());
        initParams();
        init();
    }

    protected int getViewId()
    {
        return 0;
    }

    private void initParams()
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 80% of the display width, truncated to whole pixels; for example, 1080px gives
        // 864px. The height stays as the style sets it.
        params.width = (int) (getScreenWidth() * 0.8);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        // A transparent window background lets the layout's own shape and background show without
        // the default frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected void init()
    {

    }

    private int getScreenWidth()
    {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        return width;
    }

    private int getScreenHeight()
    {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        return height;
    }
}
