package com.leon.core.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selvavex.hfjrzfjsbq.R;

/**
 * Dialog spanning the screen width at the bottom, with a transparent window background. Like
 * leon.base.BaseCenterDialog, the layout and init() run in onCreate, that is inside the first
 * show().
 */
public class BaseBottomDialog extends Dialog {
    public BaseBottomDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getViewId must be overridden. init runs after the window parameters are applied.
        setContentView(getViewId());
        initParams();
        init();
    }

    protected int getViewId() {
        return 0;
    }

    private void initParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected void init() {

    }
}
