/*
 * Shows a list of TabClassify categories, each row with its name and count and an edit/delete menu
 * that can be opened per row. Row 0 is fixed: it never shows the menu and gets no click handlers.
 * For every other row, the entity's showMenu flag decides whether the menu icon or the menu layout
 * is shown. Tapping the icon sets the flag and rebinds the row, and tapping the row clears it.
 * Edit and delete are passed to the listener by position, and the caller's list is kept by
 * reference, so flag changes land in the caller's own objects.
 */
package com.selvavex.hfjrzfjsbq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.listener.OnHomePageTypeListener;

import java.util.List;

public class HomePageTypeAdapter extends RecyclerView.Adapter<HomePageTypeAdapter.ViewHolder> {

    private Context context;
    /**
     * Stored by reference from setList; while null the adapter reports zero rows.
     */
    private List<TabClassify> list;
    private OnHomePageTypeListener onHomePageTypeListener;

    public HomePageTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row; no per-item diff is done.
     */
    public void setList(List<TabClassify> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_page_type, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.type_name_tv.setText(list.get(position).name);
        // Turned into a String first, because setText with an int argument would be read as a
        // string resource id.
        holder.type_count_tv.setText(String.valueOf(list.get(position).number));

        // Row 0 hides the icon but keeps its space (INVISIBLE, not GONE), and no click handlers
        // are set on it. A recycled holder may come with another row's menu open: row 0 hides it.
        holder.type_menu_iv.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        if (position == 0) {
            holder.type_menu_layout.setVisibility(View.GONE);
        }
        // Exactly one of the icon and the menu layout is visible: with showMenu true the icon is
        // GONE and the layout is VISIBLE, and with it false the reverse.
        if (position > 0) {
            holder.type_menu_iv.setVisibility(list.get(position).isShowMenu() ? View.GONE : View.VISIBLE);
            holder.type_menu_layout.setVisibility(!list.get(position).isShowMenu() ? View.GONE : View.VISIBLE);
            holder.type_menu_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag on the entity changes; notifyItemChanged rebinds this row so
                    // the branch above swaps the icon for the menu.
                    list.get(position).setShowMenu(true);
                    notifyItemChanged(position);
                }
            });
            holder.type_edit_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; with none set, edit and delete taps do nothing.
                    if (onHomePageTypeListener != null) {
                        onHomePageTypeListener.onEdit(position);
                    }
                }
            });
            holder.type_delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHomePageTypeListener != null) {
                        onHomePageTypeListener.onDelete(position);
                    }
                }
            });
            // A tap anywhere on the row closes that row's menu only; other rows keep their own
            // flag.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.get(position).setShowMenu(false);
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnHomePageTypeListener(OnHomePageTypeListener onHomePageTypeListener) {
        this.onHomePageTypeListener = onHomePageTypeListener;
    }

    /**
     * Holds the row's views, looked up once per inflated row and reused on every rebind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView type_name_tv, type_count_tv;
        ImageView type_menu_iv;
        ImageView type_edit_iv, type_delete_iv;

        LinearLayout type_menu_layout, item_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            type_name_tv = itemView.findViewById(R.id.type_name_tv);
            type_count_tv = itemView.findViewById(R.id.type_count_tv);

            type_menu_layout = itemView.findViewById(R.id.type_menu_layout);

            type_edit_iv = itemView.findViewById(R.id.type_edit_iv);
            type_delete_iv = itemView.findViewById(R.id.type_delete_iv);

            type_menu_iv = itemView.findViewById(R.id.type_menu_iv);
            item_layout = itemView.findViewById(R.id.item_layout);
        }

    }

}
