/*
 * Binds a grid of colour swatches whose look depends on option. With EDIT_TYPEFACE, the first two
 * swatches get a light centre dot (the first also gets a light outline), and swatches from index 9
 * up carry a VIP badge for users who are not VIP. With DRAW, the first swatch is drawn selected on
 * its first bind only. The last position always shows the colourful brush picture instead of a
 * plain colour. Later selection changes arrive as SELECT or NORMAL payloads, which draw or clear
 * the ring around a swatch without a full rebind.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.imageview.ShapeableImageView;
import com.selvavex.hfjrzfjsbq.R;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class ColorCheckBRCAdapter extends BaseRecyclerAdapter<Integer> {
    /**
     * Kept so bindView can find the last position, which gets the colourful brush image instead of
     * a colour.
     */
    private List<Integer> data;
    /**
     * bindView compares this against EDIT_TYPEFACE and DRAW; any other value takes the plain
     * branch.
     */
    private int option;
    private boolean isVip = false;
    /**
     * EDIT_TYPEFACE and DRAW are values for option, while SELECT and NORMAL are payload codes for
     * bindViewPayloads.
     */
    public static final int EDIT_TYPEFACE = 0;
    public static final int DRAW = 1;
    public static final int SELECT = 2;
    public static final int NORMAL = 3;
    /**
     * Limits the DRAW preselection of swatch 0 to the first bind. A later rebind of row 0 falls
     * through to the plain branch and clears the ring.
     */
    private boolean isFirstInit = true;
    private List<Integer> colors = new ArrayList<>();

    public ColorCheckBRCAdapter(int layoutId, List<Integer> data, int option) {
        super(layoutId, data);
        this.data = data;
        this.option = option;
    }

    public ColorCheckBRCAdapter(int layoutId, List<Integer> data, int option, boolean isVip) {
        super(layoutId, data);
        this.data = data;
        this.option = option;
        this.isVip = isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public long getItemId(int position) {
        // The swatches never move, so a position is a stable id (DrawViewActivity asks for them).
        return position;
    }

    @Override
    protected void bindView(BaseByViewHolder<Integer> holder, Integer bean, int position) {
        // The branches are checked in order, so row 0 in EDIT_TYPEFACE never reaches the DRAW
        // branch. A row that matches no branch is reset to the plain look, which clears anything
        // left on a recycled view.
        if (position == 0 && option == EDIT_TYPEFACE) {
            ShapeableImageView strokeImg = (ShapeableImageView) holder.getView(R.id.simg);
            strokeImg.setStrokeWidth(3);
            strokeImg.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#EEF0F3")));
            ShapeableImageView strokeCenterImg = (ShapeableImageView) holder.getView(R.id.simg_center);
            strokeCenterImg.setVisibility(View.VISIBLE);
            strokeCenterImg.setBackgroundColor(Color.parseColor("#EEF0F3"));
        } else if (position == 1 && option == EDIT_TYPEFACE) {
            // 白色
            ShapeableImageView strokeCenterImg = (ShapeableImageView) holder.getView(R.id.simg_center);
            strokeCenterImg.setVisibility(View.VISIBLE);
            strokeCenterImg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (position == 0 && option == DRAW && isFirstInit) {
            // The flag is cleared before the ring is drawn, so this branch runs at most once per
            // adapter.
            isFirstInit = false;
            ShapeableImageView strokeImg = (ShapeableImageView) holder.getView(R.id.simg_stork);
            strokeImg.setBackgroundColor(bean);
            strokeImg.setVisibility(View.VISIBLE);
            ShapeableImageView defaultImg = (ShapeableImageView) holder.getView(R.id.simg);
            defaultImg.setStrokeColor(ColorStateList.valueOf(Color.WHITE));
        } else {
            ShapeableImageView strokeCenterImg = (ShapeableImageView) holder.getView(R.id.simg_center);
            strokeCenterImg.setVisibility(View.GONE);
            ShapeableImageView stork = (ShapeableImageView) holder.getView(R.id.simg_stork);
            stork.setBackgroundColor(Color.TRANSPARENT);
            stork.setVisibility(View.INVISIBLE);
            ShapeableImageView defaultImg = (ShapeableImageView) holder.getView(R.id.simg);
            defaultImg.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT));

        }
        // With 10 colours, positions 0–8 get their colour as the background and position 9 gets
        // the colourful brush image.
        if (position != data.size() - 1) {
            // 设置背景
            holder.setBackgroundColor(R.id.simg, bean);
        } else {
            // 彩色画笔
            holder.setBackgroundRes(R.id.simg, R.mipmap.draw_view_colorful);
        }
        if (option == EDIT_TYPEFACE ) {
            // With 12 swatches and isVip false, positions 9–11 show the badge and positions 0–8 do
            // not.
            if ((position >= 9) && !isVip) {
                holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.img_vip).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.img_vip).setVisibility(View.GONE);
        }


    }

    @Override
    protected void bindViewPayloads(BaseByViewHolder<Integer> holder, Integer bean, int position, List<Object> payloads) {
        // The two views are looked up for each payload. The raw cast makes any payload that is not
        // an Integer throw ClassCastException; Integers other than SELECT and NORMAL are ignored.
        for (Integer integer : (List<Integer>) (List) payloads) {
            ShapeableImageView strokeImg = (ShapeableImageView) holder.getView(R.id.simg_stork);
            ShapeableImageView defaultImg = (ShapeableImageView) holder.getView(R.id.simg);
            switch (integer) {
                case SELECT:
                    strokeImg.setBackgroundColor(bean);
                    strokeImg.setVisibility(View.VISIBLE);
                    defaultImg.setStrokeColor(ColorStateList.valueOf(Color.WHITE));
                    break;
                case NORMAL:
                    strokeImg.setBackgroundColor(Color.TRANSPARENT);
                    strokeImg.setVisibility(View.INVISIBLE);
                    defaultImg.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT));
                    break;
            }

        }
    }
}
