/*
 * A plain RecyclerView adapter for background skins. Each row shows the Skin's drawable, plus a
 * VIP badge when isNeed_vip is true. A tap on the image reports the row position to the registered
 * OnEditBgAdapterListener. The list is supplied later through setList; until then getItemCount
 * returns 0, so onBindViewHolder is never reached with a null list.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.bean.Skin;
import com.selvavex.hfjrzfjsbq.listener.OnEditBgAdapterListener;

import java.util.List;

public class EditBgAdapter extends RecyclerView.Adapter<EditBgAdapter.ViewHolder>{
    private List<Skin> list;
    private Context context;

    /**
     * Replaces the whole list, and notifyDataSetChanged rebinds every row with no per-item
     * animation.
     */
    public void setList(List<Skin> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public EditBgAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params on the root view of the item XML
        // are not applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_edit_bg_brc, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.img.setImageDrawable(context.getResources().getDrawable(list.get(position).getImg_id()));
        holder.img_vip.setVisibility(list.get(position).isNeed_vip()? View.VISIBLE: View.GONE);
        // The listener captures this bind's position, so a tap reports the index the row had when
        // it was last bound.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, taps are ignored.
                if (onEditBgAdapterListener != null) {
                    onEditBgAdapterListener.onEditBgItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null? 0: list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView img, img_vip;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            img_vip = itemView.findViewById(R.id.img_vip);
        }
    }

    /**
     * Read at tap time, so a listener set after rows are bound still receives their clicks.
     */
    private OnEditBgAdapterListener onEditBgAdapterListener;
    public void setOnEditBgAdapterListener(OnEditBgAdapterListener l) {
        onEditBgAdapterListener = l;
    }
}
