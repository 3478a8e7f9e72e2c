/*
 * Shows background thumbnails from drawable resource ids and decides, row by row, whether the VIP
 * badge appears. Users who are not VIP get the first few rows free: five in ALL, four in COLORFUL
 * and none in any other kind. VIP users see no badges. isVip can change through setVip, but kind
 * is fixed at construction.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.view.View;

import com.selvavex.hfjrzfjsbq.R;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class EditBGBRCAdapter extends BaseRecyclerAdapter<Integer> {
    private boolean isVip;
    private int kind;
    public static final int ALL = 0;
    public static final int COLORFUL = 1;
    public static final int CARTOON = 2;
    public static final int FRESH = 3;
    public static final int FESTIVAL = 4;
    public static final int GRID = 5;

    public EditBGBRCAdapter(int layoutId, List<Integer> data, boolean isVip, int kind) {
        super(layoutId, data);
        this.isVip = isVip;
        this.kind = kind;
    }

    /**
     * Only rows bound after this call pick up the new flag; badges already on screen change only
     * when their rows are bound again.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    protected void bindView(BaseByViewHolder<Integer> holder, Integer bean, int position) {
        holder.setBackgroundRes(R.id.img, bean);
        if (!isVip) {
            if (kind == ALL) {
                // position <= 4 leaves indices 0–4 free, so index 5 in ALL shows the badge.
                if (position <= 4) {
                    holder.getView(R.id.img_vip).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
                }
            } else if (kind == COLORFUL) {
                if (position <= 3) {
                    holder.getView(R.id.img_vip).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
                }
            } else {
                holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
            }
        } else {
            holder.getView(R.id.img_vip).setVisibility(View.GONE);
        }
    }
}
