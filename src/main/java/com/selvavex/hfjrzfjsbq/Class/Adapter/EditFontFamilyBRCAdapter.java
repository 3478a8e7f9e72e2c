/*
 * Lists font family names. Each row's text view is drawn in its own font through
 * MarkDownUtil.setFontFamily, and the row at fontFamilyPosition gets the selected background. The
 * selection index is fixed at construction, so a change of selection is shown with NORMAL and
 * SELECTED payloads, which swap the background without rebinding the font.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.content.Context;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.utils.MarkDownUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class EditFontFamilyBRCAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Index highlighted on full binds. Nothing in this class updates it, so a full rebind puts the
     * highlight back on this row.
     */
    private int fontFamilyPosition;
    private Context mContext;
    public static final int NORMAL = 0;
    public static final int SELECTED = 1;
    public EditFontFamilyBRCAdapter(int layoutId, List<String> data, Context context, int fontFamilyPosition) {
        super(layoutId, data);
        mContext = context;
        this .fontFamilyPosition = fontFamilyPosition;
    }

    @Override
    protected void bindView(BaseByViewHolder<String> holder, String bean, int position) {
        // Row 0's empty name gives the default face; no row gets a font when the context is null.
        if (mContext != null) {
            TextView tv = (TextView) holder.getView(R.id.tv);
            MarkDownUtil.setFontFamily(mContext, tv, bean);
        }
        // With fontFamilyPosition 2, row 2 gets the selected drawable and every other row gets the
        // normal one, which also resets recycled views.
        if (position == fontFamilyPosition) {
            holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_selected);
        } else {
            holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_normal);
        }
    }

    @Override
    protected void bindViewPayloads(BaseByViewHolder<String> holder, String bean, int position, List<Object> payloads) {
        for (Integer integer : (List<Integer>) (List) payloads) {
            switch (integer) {
                case NORMAL:
                    holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_normal);
                    break;
                case SELECTED:
                    holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_selected);
                    break;

            }
        }
    }


}
