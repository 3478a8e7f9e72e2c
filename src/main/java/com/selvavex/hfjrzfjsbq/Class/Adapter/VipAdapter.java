/*
 * Shows membership price cards in a RecyclerView with single selection. setList supplies the Vip
 * items, and each bind sizes the card, fills in its prices and highlights it if it is selected. A
 * tap clears every item's selection and marks the tapped one. It then posts a VipSelectedEvent and
 * a VipSelectedPriceEvent on the default EventBus and redraws all rows. getSelectedVip later reads
 * back the selected id.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.event.VipSelectedEvent;
import com.selvavex.hfjrzfjsbq.event.VipSelectedPriceEvent;
import com.selvavex.hfjrzfjsbq.leon.model.Vip;
import com.selvavex.hfjrzfjsbq.leon.utils.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {

    private Context context;
    private List<Vip> list;
    /**
     * One LayoutParams object is built in the constructor and applied to every card, so all cards
     * share the same size and margins.
     */
    private FrameLayout.LayoutParams params;

    public void setList(List<Vip> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public VipAdapter(Context context) {
        this.context = context;
        int dp7 = (int) context.getResources().getDimension(R.dimen.dp_7);
        int dp12 = (int) context.getResources().getDimension(R.dimen.dp_12);
        // Three cards share the screen width after eight dp_7 gaps are taken out. For example, a
        // 1080-pixel screen with dp_7 at 21 pixels gives (1080 - 168) / 3 = 304 pixels wide, and
        // 304 * 1.3272728 rounds to 403 pixels tall.
        int itemWidth = Math.round((ScreenUtils.getInstance().getScreenWidth(context) - dp7 * 8) / 3.0F);
        int itemHeight = Math.round(itemWidth * 1.3272728F);
        params = new FrameLayout.LayoutParams(itemWidth,itemHeight);
        params.leftMargin = dp7;
        params.rightMargin = dp7;
        params.topMargin = dp12;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip, null, false));
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.item_layout.setLayoutParams(params);
        holder.title_tv.setText(list.get(position).getPermanent());
        holder.price_tv.setText(list.get(position).getAnnual());

        holder.origin_price_tv.setText(list.get(position).getOriginalPrice());
        // OR-ing in the flag keeps the view's other paint flags and gives the same result on every
        // rebind, so the original price stays struck through.
        holder.origin_price_tv.setPaintFlags(holder.origin_price_tv.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

        holder.cha_jia_tv.setBackground(context.getResources().getDrawable(list.get(position).isSelected() ? R.drawable.shape_rectangle_white : R.drawable.shape_rectangle_f8f8e9));
        holder.cha_jia_tv.setText(list.get(position).getChaJia());
        // getIsRecommend must be non-null. Only the string "1" shows the badge; otherwise
        // INVISIBLE keeps its space.
        holder.recommend_iv.setVisibility(list.get(position).getIsRecommend().equals("1") ? View.VISIBLE : View.INVISIBLE);

        holder.item_layout.setBackground(context.getResources().getDrawable(list.get(position).isSelected() ? R.drawable.bg_activate_membership_price_checked : R.drawable.bg_activate_membership_price_normal));
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every item first leaves at most one selected. notifyDataSetChanged then
                // redraws all rows, so the previous card loses its highlight.
                for (Vip vip : list) {
                    vip.setSelected(false);
                }
                list.get(position).setSelected(true);
                EventBus.getDefault().post(new VipSelectedEvent(list.get(position).getChaJia()));
                EventBus.getDefault().post(new VipSelectedPriceEvent(list.get(position).getAnnual(),list.get(position).getAveragedailyPprice()));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Until setList is called the list is null and the adapter reports no items.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_layout;
        TextView title_tv, price_tv,origin_price_tv, unit_tv, cha_jia_tv;
        ImageView recommend_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            item_layout = itemView.findViewById(R.id.item_layout);
            title_tv = itemView.findViewById(R.id.title_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            origin_price_tv = itemView.findViewById(R.id.origin_price_tv);
            unit_tv = itemView.findViewById(R.id.unit_tv);
            recommend_iv = itemView.findViewById(R.id.recommend_iv);
            cha_jia_tv = itemView.findViewById(R.id.cha_jia_tv);
        }
    }

    /**
     * Returns the id of the first selected Vip, or 0 when none is selected. It iterates list
     * directly, so setList must have run first.
     */
    public long getSelectedVip() {
        long aLong = 0;
        for (Vip vip : list) {
            if (vip.isSelected()) {
                return vip.getId();
            }
        }
        return aLong;
    }
}
