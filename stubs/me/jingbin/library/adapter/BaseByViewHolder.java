/*
 * Stand-in for BaseByViewHolder (me.jingbin.library.adapter), which no registry here serves: a
 * row's views looked up once by id, the setters the app's adapters call, and child clicks handed
 * to the ByRecyclerView. Written from the app's calls.
 */
package me.jingbin.library.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.jingbin.library.ByRecyclerView;

public class BaseByViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final BaseRecyclerAdapter<T> adapter;

    public BaseByViewHolder(View itemView, BaseRecyclerAdapter<T> adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }

    public void setImageResource(int viewId, int imageResId) {
        ((ImageView) getView(viewId)).setImageResource(imageResId);
    }

    /** A tap on this child goes to the ByRecyclerView's child click listener with the row. */
    public void addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            ByRecyclerView by = adapter.getByRecyclerView();
            if (by != null) {
                by.performItemChildClick(v, getBindingAdapterPosition());
            }
        });
    }
}
