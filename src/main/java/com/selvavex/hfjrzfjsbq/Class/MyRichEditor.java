package com.selvavex.hfjrzfjsbq.Class;

import android.content.Context;
import android.util.AttributeSet;

import com.selvavex.hfjrzfjsbq.utils.MarkDownUtil;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The note editor: RichEditor with the font families and list styles that its page script
 * (rich_editor.js) does not offer, sent to the page as javascript through exec. The page is
 * file:///android_asset/editor.html, so the app's fonts are found beside it under font/.
 */
public class MyRichEditor extends RichEditor {

    public MyRichEditor(Context context) {
        super(context);
    }

    public MyRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the whole body in a font of assets/font, for example "ding_talk_jin_bu_ti.ttf"; "" is
     * the default font. Each font is declared on the page once.
     */
    public void setFontFamily(String fontFileName) {
        if (fontFileName == null || fontFileName.isEmpty()) {
            exec("javascript:RE.editor.style.fontFamily='';");
            return;
        }
        exec("javascript:(function(){if(!document.getElementById('" + fontFileName + "')){"
                + "var s=document.createElement('style');s.id='" + fontFileName + "';"
                + "s.innerHTML=\"@font-face{font-family:'" + fontFileName + "';src:url('font/" + fontFileName + "');}\";"
                + "document.head.appendChild(s);}"
                + "RE.editor.style.fontFamily=\"'" + fontFileName + "'\";})();");
    }

    /**
     * Turns the current paragraph into a bulleted list, or back.
     */
    public void setULList() {
        exec("javascript:RE.setBullets();");
    }

    /**
     * Turns the current paragraph into a numbered list, or back.
     */
    public void setOLList() {
        exec("javascript:RE.setNumbers();");
    }

    /**
     * Makes the current paragraph a list whose bullets are the icon of the list style "vip" + N, N
     * being its place in MarkDownUtil.getInventoryListData (for example "vip2", the leaf). A list
     * the caret already stands in keeps its items and takes the icon. The icon is an app resource,
     * read by the page from file:///android_res/.
     */
    public void setIconList(String name) {
        int icon = MarkDownUtil.getInventoryListData().get(Integer.parseInt(name.substring(3)));
        String url = "file:///android_res/" + getResources().getResourceTypeName(icon) + "/"
                + getResources().getResourceEntryName(icon) + ".png";
        exec("javascript:(function(){var ul=function(){var n=window.getSelection().anchorNode;"
                + "while(n&&n!==RE.editor){if(n.nodeName=='UL'){return n;}n=n.parentNode;}return null;};"
                + "if(!ul()){document.execCommand('insertUnorderedList',false,null);}"
                + "var u=ul();if(u){u.style.listStyleImage=\"url('" + url + "')\";}})();");
    }
}
