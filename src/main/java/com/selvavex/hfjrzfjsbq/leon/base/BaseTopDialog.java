/*
 * Base dialog that opens at the top of the screen, spanning the full display width, with the
 * dialog style and a transparent window background. Its onCreate sets the layout from getViewId,
 * sizes and places the window, and then calls init. Subclasses override getViewId and init, so
 * their setup runs after the window is already placed.
 */
package com.selvavex.hfjrzfjsbq.leon.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.selvavex.hfjrzfjsbq.R;

public class BaseTopDialog extends Dialog {
    public BaseTopDialog(Context context) {
        super(context, R.style.dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must override getViewId with a layout resource; the base value 0 names no
        // layout.
        setContentView(getViewId());
        initParams();
        init();
    }

    protected int getViewId() {
        return 0;
    }

    private void initParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is set to the full display width in pixels; the height stays as the style sets it.
        params.width = getScreenWidth();
        getWindow().setAttributes(params);
        // With TOP gravity the dialog sits against the top edge instead of the default centre.
        getWindow().setGravity(Gravity.TOP);
        // A transparent background lets the layout's own drawing show without the default dialog
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    protected void init() {

    }

    /**
     * 获取屏幕宽度(像素)
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        return width;
    }

    /**
     * 获取屏幕高度(像素)
     */
    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        return height;
    }
}
