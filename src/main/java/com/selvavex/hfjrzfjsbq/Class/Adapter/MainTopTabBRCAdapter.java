/*
 * Binds MainTopTabBean items to rows: each row's R.id.tv takes the bean's title, text colour and
 * background. All three are read again on every bind, so a changed bean restyles its row once that
 * row is rebound.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.bean.MainTopTabBean;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class MainTopTabBRCAdapter extends BaseRecyclerAdapter<MainTopTabBean> {
    public MainTopTabBRCAdapter(int layoutResId, List<MainTopTabBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void bindView(BaseByViewHolder<MainTopTabBean> holder, MainTopTabBean bean, int position) {
        holder.setText(R.id.tv, bean.getTitle());
        holder.setTextColor(R.id.tv, bean.getTextColor());
        holder.setBackgroundRes(R.id.tv, bean.getBgColor());
    }
}
