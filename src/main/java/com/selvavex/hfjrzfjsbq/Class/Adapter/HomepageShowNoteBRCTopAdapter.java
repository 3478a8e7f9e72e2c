/*
 * Binds each note to a row showing its title, its text and the year-month-day part of its creation
 * time, with the text replaced by a block view on notes whose isBlock flag is set. bindView never
 * changes the checkbox's state; that happens only through the integer payloads handled in
 * bindViewPayloads.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.view.View;
import android.widget.CheckBox;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.utils.DateTranslateUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class HomepageShowNoteBRCTopAdapter extends BaseRecyclerAdapter<Note> {

    public final static int SHOW_SELECT = 0;
    public final static int NO_SHOW_SELECT = 1;
    public final static int SELECT = 2;
    public final static int NO_SELECT = 3;

    public HomepageShowNoteBRCTopAdapter(int layoutResId, List<Note> data) {
        super(layoutResId, data);
    }

    @Override
    protected void bindView(BaseByViewHolder<Note> holder, Note bean, int position) {
        holder.setText(R.id.tv_title,bean.title);
        holder.setText(R.id.tv_content,bean.text);
        holder.setText(R.id.tv_date, DateTranslateUtil.YMDHMSToYMD(bean.createdTime));
        // Only isBlock equal to 1 shows the block view; any other value, such as 0, shows the
        // content text instead. Both views are set on every bind, so a reused row is reset.
        if (bean.isBlock == 1){
            holder.getView(R.id.view_block).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_content).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.view_block).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
        }
        holder.addOnClickListener(R.id.ckb);
    }

    @Override
    protected void bindViewPayloads(BaseByViewHolder<Note> holder, Note itemData, int position, List<Object> payloads) {
        CheckBox ckb = (CheckBox) holder.getView(R.id.ckb);
        // Payloads apply in list order, so a list of SHOW_SELECT then SELECT leaves the box
        // visible and ticked. Each entry is cast and unboxed to int, so a non-Integer or null
        // entry fails.
        for (int payloadType : (List<Integer>)(List) payloads) {
            switch (payloadType) {
                case SHOW_SELECT://显示多选框
                    ckb.setVisibility(View.VISIBLE);
                    break;
                case NO_SHOW_SELECT://隐藏多选框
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
