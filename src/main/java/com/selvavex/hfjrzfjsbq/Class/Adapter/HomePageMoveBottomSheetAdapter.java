/*
 * Lists categories by name and count, each beside a checkbox whose clicks go out through
 * addOnClickListener. The first bind of row 0 checks its box as the initial choice, and every
 * other bind unchecks. Later selection changes arrive as SELECT or NO_SELECT payloads.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.widget.CheckBox;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class HomePageMoveBottomSheetAdapter extends BaseRecyclerAdapter<TabClassify> {
    /**
     * Cleared on the first bind of row 0, so any later full rebind shows row 0 unchecked.
     */
    private boolean isFirstInit = true;
    /**
     * Payload codes matched in bindViewPayloads.
     */
    public static final int SELECT = 10086;
    public static final int NO_SELECT = 10087;
    public HomePageMoveBottomSheetAdapter(int layoutId, List<TabClassify> data) {
        super(layoutId, data);
    }

    @Override
    protected void bindView(BaseByViewHolder<TabClassify> holder, TabClassify bean, int position) {
        holder.setText(R.id.tv, bean.name + "(" + bean.number + ")");
        holder.addOnClickListener(R.id.ckb);
        if (position == 0 && isFirstInit) {
            isFirstInit = false;
            CheckBox item = (CheckBox) holder.getView(R.id.ckb);
            item.setChecked(true);
        } else {
            CheckBox item = (CheckBox) holder.getView(R.id.ckb);
            item.setChecked(false);
        }
    }

    @Override
    protected void bindViewPayloads(BaseByViewHolder<TabClassify> holder, TabClassify bean, int position, List<Object> payloads) {
        // The checkbox is fetched once and the payloads are applied in list order, so the last
        // SELECT or NO_SELECT wins; other values leave the box unchanged.
        CheckBox item = (CheckBox) holder.getView(R.id.ckb);
        for (Integer i : (List<Integer>) (List) payloads) {
            switch (i) {
                case SELECT:
                    item.setChecked(true);
                    break;
                case NO_SELECT:
                    item.setChecked(false);
                    break;
            }
        }

    }
}
