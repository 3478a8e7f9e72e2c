/*
 * Returns a new EditBean with every style flag off, font size 5, black text and the bg_null
 * background, so each caller starts from the same defaults.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.graphics.Color;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.bean.EditBean;

public class EditBeanUtil {

    public static EditBean init(){
        EditBean newBean=new EditBean();
        newBean.setBold(false);
        newBean.setItalic(false);
        newBean.setUnderline(false);
        newBean.setFontSize(5);
        newBean.setFontColor(Color.BLACK);
        newBean.setInitBG(R.drawable.bg_null);
        return newBean;
    }
}
