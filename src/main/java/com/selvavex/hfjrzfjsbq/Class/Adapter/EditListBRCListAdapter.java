/*
 * Binds a list of Integer items, each used as the image resource for its row's R.id.img view, so
 * every element must be a drawable resource id.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import com.selvavex.hfjrzfjsbq.R;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class EditListBRCListAdapter extends BaseRecyclerAdapter<Integer> {

    public EditListBRCListAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void bindView(BaseByViewHolder<Integer> holder, Integer bean, int position) {
        holder.setImageResource(R.id.img, bean);
    }
}
