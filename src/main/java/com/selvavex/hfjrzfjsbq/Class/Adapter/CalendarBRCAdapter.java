/*
 * Binds each Note to a calendar-style row: its text, a weekday, a day and a year-month label, and
 * an optional cover image. All three date labels pass createdTime through
 * DateTranslateUtil.YMDHMSToYMD first, so the Utils helpers are handed only the year-month-day
 * part of the timestamp.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.leon.utils.Utils;
import com.selvavex.hfjrzfjsbq.utils.DateTranslateUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class CalendarBRCAdapter extends BaseRecyclerAdapter<Note> {
    public CalendarBRCAdapter(int layoutId, List<Note> data) {
        super(layoutId, data);
    }

    @Override
    protected void bindView(BaseByViewHolder<Note> holder, Note bean, int position) {
        holder.setText(R.id.content_tv, bean.text);
        // 获取串，截取年月日，拿到星期几
        holder.setText(R.id.week_tv, Utils.getInstance().getWeek(DateTranslateUtil.YMDHMSToYMD(bean.createdTime)));
        // 获取对比串，获取日期
        holder.setText(R.id.day_tv, Utils.getInstance().getDD(DateTranslateUtil.YMDHMSToYMD(bean.createdTime)));
        // 获取串，拿到年月
        holder.setText(R.id.date_tv, Utils.getInstance().getYYmm(DateTranslateUtil.YMDHMSToYMD(bean.createdTime)));
        // 设置图片
        if (bean.pic1 != null) {
            // Glide loads pic1 into cover_iv and the view is shown. A null pic1 sets it to GONE,
            // so a recycled row does not keep showing an earlier note's cover area.
            Glide.with(holder.itemView).load(bean.pic1).into((ImageView) holder.getView(R.id.cover_iv));
            holder.getView(R.id.cover_iv).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.cover_iv).setVisibility(View.GONE);
        }
    }
}
