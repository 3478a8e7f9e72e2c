/*
 * Fills each note row with its text, three date labels derived from its creation time, and an
 * optional cover picture. Row content is set in bindView. The multi-select checkbox changes only
 * through the integer payloads handled in bindViewPayloads, which use the four constants declared
 * here.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.leon.utils.Utils;
import com.selvavex.hfjrzfjsbq.utils.DateTranslateUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class HomepageShowNoteBRCNoTopAdapter extends BaseRecyclerAdapter<Note> {

    public final static int SHOW_SELECT = 0;
    public final static int NO_SHOW_SELECT = 1;
    public final static int SELECT = 2;
    public final static int NO_SELECT = 3;

    public HomepageShowNoteBRCNoTopAdapter(int layoutResId, List<Note> data) {
        super(layoutResId, data);
    }

    @Override
    protected void bindView(BaseByViewHolder<Note> holder, Note bean, int position) {

        holder.setText(R.id.content_tv,bean.text);
        // createdTime is first cut to its year-month-day part, and that result feeds each of the
        // three date labels.
        holder.setText(R.id.week_tv, Utils.getInstance().getWeek(
                DateTranslateUtil.YMDHMSToYMD(bean.createdTime)));
        holder.setText(R.id.day_tv, Utils.getInstance().getDD(
                DateTranslateUtil.YMDHMSToYMD(bean.createdTime)));
        holder.setText(R.id.date_tv,Utils.getInstance().getYYmm(
                DateTranslateUtil.YMDHMSToYMD(bean.createdTime)));
        // With no pic1 the cover view is hidden, so a reused row does not keep the previous note's
        // cover.
        if (bean.pic1 != null){
            Glide.with(holder.itemView).load(bean.pic1).into((ImageView) holder.getView(R.id.cover_iv));
            holder.getView(R.id.cover_iv).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.cover_iv).setVisibility(View.GONE);
        }



        holder.addOnClickListener(R.id.ckb);
    }

    @Override
    protected void bindViewPayloads(BaseByViewHolder<Note> holder, Note itemData, int position, List<Object> payloads) {
        CheckBox ckb = (CheckBox) holder.getView(R.id.ckb);
        // Every payload is cast and unboxed to int, so each must be a non-null Integer; values
        // other than the four constants match no case and change nothing.
        for (int payloadType : (List<Integer>)(List) payloads) {
            switch (payloadType) {
                case SHOW_SELECT://显示多选框
                    ckb.setVisibility(View.VISIBLE);
                    break;
                case NO_SHOW_SELECT://隐藏多选框
                    // Hiding also unticks the box, so it starts unticked when shown again.
                    ckb.setVisibility(View.GONE);
                    ckb.setChecked(false);
                    break;
                case SELECT://选中
                    ckb.setChecked(true);
                    break;
                case NO_SELECT://取消选中
                    ckb.setChecked(false);
                    break;
            }
        }
    }
}
