/*
 * Stand-in for BaseRecyclerAdapter (me.jingbin.library.adapter), which no registry here serves:
 * one layout per row, bindView for a full bind and bindViewPayloads for a partial one, and the
 * row clicks handed to the ByRecyclerView it is attached to. Written from the app's calls.
 */
package me.jingbin.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseByViewHolder<T>> {

    private final int layoutId;
    private final List<T> data;
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void bindView(BaseByViewHolder<T> holder, T bean, int position);

    /** A bind that carries payloads; without an override it binds the whole row. */
    protected void bindViewPayloads(BaseByViewHolder<T> holder, T bean, int position, List<Object> payloads) {
        bindView(holder, bean, position);
    }

    public List<T> getData() {
        return data;
    }

    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position);
    }

    public void refreshNotifyItemChanged(int position, Object payload) {
        notifyItemChanged(position, payload);
    }

    public void refreshNotifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseByViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        BaseByViewHolder<T> holder = new BaseByViewHolder<>(itemView, this);
        itemView.setOnClickListener(v -> {
            ByRecyclerView by = getByRecyclerView();
            if (by != null) {
                by.performItemClick(v, holder.getBindingAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(v -> {
            ByRecyclerView by = getByRecyclerView();
            return by != null && by.performItemLongClick(v, holder.getBindingAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<T> holder, int position) {
        bindView(holder, data.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<T> holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindViewPayloads(holder, data.get(position), position, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    ByRecyclerView getByRecyclerView() {
        return recyclerView instanceof ByRecyclerView ? (ByRecyclerView) recyclerView : null;
    }
}
