/*
 * Shows list-style choices as three image views that all take the row's drawable id, except row 1,
 * which uses three separate numbered drawables. Rows 0 and 1 are free; every other row shows the
 * VIP badge while isVip is false. Each full bind draws the normal frame, and selection is shown by
 * SELECT and NORMAL payloads that switch view_bg between the selected and normal drawables.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.view.View;

import com.selvavex.hfjrzfjsbq.R;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class EditListBRCAdapter extends BaseRecyclerAdapter<Integer> {
    private boolean isVip;
    public static final int NORMAL = 0;
    public static final int SELECT = 1;
    
    public EditListBRCAdapter(int layoutId, List<Integer> data, boolean isVip) {
        super(layoutId, data);
        this.isVip = isVip;
    }
    
    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    protected void bindView(BaseByViewHolder<Integer> holder, Integer bean, int position) {
        // Row 1 ignores its bean; its three views get edit_list_one, edit_list_two and
        // edit_list_three.
        if (position == 1) {
            holder.getView(R.id.img_1).setBackgroundResource(R.drawable.edit_list_one);
            holder.getView(R.id.img_2).setBackgroundResource(R.drawable.edit_list_two);
            holder.getView(R.id.img_3).setBackgroundResource(R.drawable.edit_list_three);
        } else {
            holder.getView(R.id.img_1).setBackgroundResource(bean);
            holder.getView(R.id.img_2).setBackgroundResource(bean);
            holder.getView(R.id.img_3).setBackgroundResource(bean);
        }
        // For a user who is not VIP, with 5 rows, rows 2, 3 and 4 show the badge.
        if (isVip || position == 0 || position == 1) {
            holder.getView(R.id.img_vip).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
        }
        // A full rebind of the selected row draws the normal frame, so its highlight is lost until
        // a SELECT payload is sent again.
        holder.getView(R.id.view_bg).setBackgroundResource(R.drawable.bg_edit_brc_font_family_normal);
    }

    @Override
    protected void bindViewPayloads(BaseByViewHolder<Integer> holder, Integer bean, int position, List<Object> payloads) {
        // The raw cast makes any payload that is not an Integer throw ClassCastException; other
        // Integer codes fall through without a change.
        for (Integer integer : (List<Integer>) (List) payloads) {
            switch (integer) {
                case NORMAL:
                    holder.getView(R.id.view_bg).setBackgroundResource(R.drawable.bg_edit_brc_font_family_normal);
                    break;
                case SELECT:
                    holder.getView(R.id.view_bg).setBackgroundResource(R.drawable.bg_edit_brc_font_family_selected);
                    break;
            }
        }
    }
}
