/*
 * Shows past search strings as rows; tapping one hands that row's string to the listener given in
 * the constructor. Until setList is called there are zero rows.
 */
package com.selvavex.hfjrzfjsbq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.listener.OnSearchHistoryListener;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    private Context context;

    private List<String> list;

    private OnSearchHistoryListener onSearchHistoryListener;

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public SearchHistoryAdapter(Context context, OnSearchHistoryListener onSearchHistoryListener) {
        this.context = context;
        this.onSearchHistoryListener = onSearchHistoryListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name_tv.setText(list.get(position));

        holder.name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchHistoryListener != null) {
                    // The string is read again from the list at the bound position when the tap
                    // happens, not taken from the TextView.
                    onSearchHistoryListener.onSearchHistory(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name_tv = itemView.findViewById(R.id.name_tv);
        }

    }

}
