/*
 * Supplies the fixed choice lists an editor screen offers and applies a chosen font. The two
 * setFontFamily overloads give an EditText or a TextView either the default typeface or one loaded
 * from the assets font folder. getFontsData lists the file names those overloads accept, and its
 * empty first entry stands for the default. The other methods build ordered lists of parsed text
 * colors, drawing colors and list-marker icon resource ids, and setVipIconList hands an icon name
 * to the editor.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.Class.MyRichEditor;
import com.selvavex.hfjrzfjsbq.R;

import java.util.ArrayList;
import java.util.List;

public class MarkDownUtil {

    /**
     * 设置文本字体
     *
     * @param context  上下文对象
     * @param editText EditText 对象
     * @param fontName 字体名称
     */
    public static final void setFontFamily(Context context, EditText editText, String fontName){
        // A missing context or view makes the call a silent no-op, so the current typeface stays
        // as it is.
        if(context == null || editText == null){
            return;
        }

        // An empty name restores Typeface.DEFAULT. Any other name is read as a file under the
        // assets font folder, so ding_talk_jin_bu_ti.ttf loads font/ding_talk_jin_bu_ti.ttf.
        if(fontName.equals("")){
            editText.setTypeface(Typeface.DEFAULT);
        } else {
            // A new Typeface is created from the asset on every call, and nothing is cached
            // between calls.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/"+fontName);
            editText.setTypeface(typeface);
        }

    }

    /**
     * 设置文本字体
     *
     * @param context  上下文对象
     * @param textView TextView 对象
     * @param fontName 字体名称
     */
    public static final void setFontFamily(Context context, TextView textView, String fontName){
        // Follows the same rules as the EditText overload: a null context or view returns early,
        // and an empty name selects the default typeface.
        if(context == null || textView == null){
            return;
        }

        if(fontName.equals("")){
            textView.setTypeface(Typeface.DEFAULT);
        } else {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/"+fontName);
            textView.setTypeface(typeface);
        }

    }

    /**
     * Colors come back as ARGB ints parsed from hex strings. Callers that index by position see
     * every later entry shift if one is inserted.
     */
    public static List<Integer> getFontColorsData(){
        List<Integer> data = new ArrayList<>();
        data.add(Color.parseColor("#FFFFFF"));
        data.add(Color.parseColor("#2B2B2D"));
        data.add(Color.parseColor("#474747"));
        data.add(Color.parseColor("#A6A6A6"));
        data.add(Color.parseColor("#FF6161"));
        data.add(Color.parseColor("#FF9D39"));
        data.add(Color.parseColor("#FFD561"));
        data.add(Color.parseColor("#4FE228"));
        data.add(Color.parseColor("#28E294"));
        data.add(Color.parseColor("#28C0E2"));
        data.add(Color.parseColor("#598DFF"));
        data.add(Color.parseColor("#7228E2"));
        data.add(Color.parseColor("#E22893"));
        // Color.parseColor reads this eight-digit form as alpha followed by red, green and blue.
        data.add(Color.parseColor("#FFFFFFFF"));
        return data;
    }

    /**
     * Entries must match the asset file names exactly, extension included, because setFontFamily
     * only prepends the folder.
     */
    public static List<String> getFontsData(){
        List<String> data = new ArrayList<>();
        data.add("");
        data.add("a_li_ma_ma_dao_li_ti.ttf");
        data.add("a_li_ma_ma_dong_fang_da_kai.otf");
        data.add("a_li_ma_ma_fang_yuan_ti_vf.ttf");
        data.add("a_li_ma_ma_shu_hei_ti.otf");
        data.add("ding_talk_jin_bu_ti.ttf");
        data.add("smiley_sans_oblique_xieti.otf");
        data.add("tsanger_yu_yang_t_w01.ttf");
        data.add("zi_ti_bian_tao_ti.ttf");

        return data;
    }

    /**
     * Builds a palette separate from the text colors. A fresh list is built on each call, so a
     * caller can modify it without affecting other callers.
     */
    public static List<Integer> getDrawViewColorsData(){
        List<Integer> data = new ArrayList<>();
        data.add(Color.parseColor("#000000"));
        data.add(Color.parseColor("#FF2626"));
        data.add(Color.parseColor("#FF7F23"));
        data.add(Color.parseColor("#FFE429"));
        data.add(Color.parseColor("#83FF0C"));
        data.add(Color.parseColor("#24FFC8"));
        data.add(Color.parseColor("#2266FF"));
        data.add(Color.parseColor("#A81BFF"));
        data.add(Color.parseColor("#FFFFFFFF"));
        return data;
    }

    /**
     * Returns only resource ids and loads nothing. The first two ids are R.drawable entries and
     * the rest are R.mipmap entries.
     */
    public static List<Integer> getInventoryListData() {
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.edit_list_point);
        data.add(R.drawable.edit_list_one);
        data.add(R.mipmap.edit_list_leaf);
        data.add(R.mipmap.edit_list_flower);
        data.add(R.mipmap.edit_list_doughnut);
        data.add(R.mipmap.edit_list_music);
        data.add(R.mipmap.edit_list_rainbow);
        data.add(R.mipmap.edit_list_love);
        data.add(R.mipmap.edit_list_star);
        data.add(R.mipmap.edit_list_fire);
        data.add(R.mipmap.edit_list_tea_with_milk);
        data.add(R.mipmap.edit_list_feather);
        data.add(R.mipmap.edit_list_lollipop);
        data.add(R.mipmap.edit_list_lightning);
        data.add(R.mipmap.edit_list_christmas_wreath);
        data.add(R.mipmap.edit_list_pumpkin);
        data.add(R.mipmap.edit_list_blessing);
        return data;
    }

    /**
     * A null editor or a position of 0 or 1 does nothing. Above that, the name is vip followed by
     * the number, so position 5 passes vip5 to setIconList.
     */
    public static void setVipIconList(MyRichEditor editor, int position) {
        if (editor == null || position <= 1) {
            return;
        }
        editor.setIconList("vip" + position);
    }
}
