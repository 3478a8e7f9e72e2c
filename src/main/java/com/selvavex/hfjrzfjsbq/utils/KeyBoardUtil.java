/*
 * Shows and hides the soft keyboard through InputMethodManager and tells whether it is open by
 * comparing heights with the window's visible display frame. The manager is cached in a static
 * field on first use and shared by all instances. keyboardVisible holds the last state reported,
 * so the listener fires only when the state changes.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

    boolean keyboardVisible=false; // 键盘是否可见
    private static InputMethodManager imm;
    private final Context context;

    private int lastScreenOrientation;

    /**
     * Any orientation that ScreenUtils does not call portrait is stored as landscape.
     */
    public KeyBoardUtil(Context context){
        this.context=context;
        if(ScreenUtils.isPortrait(context)){//竖屏
            lastScreenOrientation= Configuration.ORIENTATION_PORTRAIT;
        }else{
            lastScreenOrientation= Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * The cached manager comes from whichever context first asked for it, either this one or an
     * activity passed to hideKeyboard.
     */
    public  synchronized void showSoftKeyboard(EditText editText){
        if(imm==null){
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.showSoftInput(editText, 0);
    }

    /**
     * Returns true for any nonzero gap between ScreenUtils' screen height and the frame's bottom,
     * with no threshold, unlike the quarter-height rule in the listener.
     */
    public boolean isKeyboardShow(Activity activity) {
        // 屏幕高度
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // 软件可视区域高度
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int heightDifference = screenHeight
                - (r.bottom);

        return heightDifference != 0;
    }

    public  synchronized void hideKeyboard(Activity activity){
        if(imm==null){
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The decor view's window token targets the whole window, whichever view holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
    /**
     * Runs on every layout pass of v's tree. keyboardVisible is per instance, so all listeners
     * added through one instance share it.
     */
    public void setKeyboardVisibleListener(final View v, KeyboardVisibilityListener mVisibilityListener){
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                v.getWindowVisibleDisplayFrame(r);
                int screenHeight = v.getRootView().getHeight();
                // Example: a root height of 2400 with a visible frame ending at 1500 gives 900,
                // above a quarter of 2400, so the keyboard counts as visible; the status bar above
                // the frame and a navigation bar below it stay under that.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight / 4) {
                    // A null listener still updates keyboardVisible, so later changes are tracked
                    // either way.
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        if (mVisibilityListener!=null) {
                            mVisibilityListener.onVisibilityChanged(true);
                        }
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        if (mVisibilityListener!=null) {
                            mVisibilityListener.onVisibilityChanged(false);
                        }
                    }
                }
            }
        });
    }
}
