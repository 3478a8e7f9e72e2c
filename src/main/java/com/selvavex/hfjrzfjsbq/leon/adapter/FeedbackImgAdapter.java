/*
 * Shows a row of picked feedback images plus an "add" tile in a RecyclerView, with every tile
 * sized from the screen width. The caller passes a list of strings through setList. An entry equal
 * to "add" becomes the add tile, and every other entry is handed to Glide to load. Taps never
 * change the list here: the add tile posts an AddImageEvent, and an image's remove button posts a
 * RemoveImageEvent with its position, both on the default EventBus. A subscriber must therefore
 * edit the list and call setList again.
 */
package com.selvavex.hfjrzfjsbq.leon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.event.AddImageEvent;
import com.selvavex.hfjrzfjsbq.leon.event.RemoveImageEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedbackImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<String> list;
    /**
     * One LayoutParams object, built once in the constructor, is set on every tile's image view,
     * so all tiles share the same square size and margins.
     */
    private FrameLayout.LayoutParams params;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * layout and holder.
     */
    private final int TYPE_ADD = 1;
    private final int TYPE_IMG = 2;

    public FeedbackImgAdapter(Context context)
    {
        this.context = context;

        // Tile width is the screen width less fixed spacing, split four ways. For example, if
        // dp_15 resolves to 45px and dp_12 to 36px on a 1080px screen, the spacing is 45*2 + 36*3
        // = 198, and each tile is round(882 / 4) = round(220.5) = 221px.
        int screenWidth = ScreenUtils.getInstance().getScreenWidth(context);
        int imageMargin = Math.round(context.getResources().getDimension(R.dimen.dp_6));
        // The divisor is 4 tiles per row, written as 5 - 1; the gap count below is one less than
        // this.
        int imageQuantity = 5 - 1;
        int totalSpacing = Math.round(context.getResources()
                .getDimension(R.dimen.dp_15)) * 2 + Math.round(context.getResources()
                .getDimension(R.dimen.dp_12)) * (imageQuantity - 1);
        // The division is done in float and then rounded to the nearest pixel, so the leftover
        // fraction isn't simply truncated.
        int singleWidth = Math.round(((float) (screenWidth - totalSpacing) / imageQuantity));

        params = new FrameLayout.LayoutParams(singleWidth, singleWidth);
        params.topMargin = imageMargin;
        params.bottomMargin = imageMargin;
        params.leftMargin = imageMargin;
        params.rightMargin = imageMargin;
    }

    public void setList(List<String> list)
    {
        // Keeps the caller's list object itself and redraws every row, so later edits to that list
        // appear only after the next setList or notify call.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if (viewType == TYPE_ADD)
        {
            // The two layouts are inflated without a parent; the tile size comes from params at
            // bind time instead.
            return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_add, null, false));
        }
        else if (viewType == TYPE_IMG)
        {
            return new ImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_img, null, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        if (viewHolder instanceof AddViewHolder)
        {
            AddViewHolder holder = (AddViewHolder) viewHolder;
            holder.fb_iv.setLayoutParams(params);

            holder.fb_iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Only signals the request; whatever picks the image must add it to the list
                    // and call setList.
                    EventBus.getDefault().post(new AddImageEvent());
                }
            });
        }

        if (viewHolder instanceof ImgViewHolder)
        {
            ImgViewHolder holder = (ImgViewHolder) viewHolder;
            holder.fb_iv.setLayoutParams(params);
            // The entry string at this position is passed to Glide as the image source.
            Glide.with(context).load(list.get(position)).into(holder.fb_iv);

            holder.remove_iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Sends the adapter position this holder was bound with, which the subscriber
                    // uses to find the entry to remove.
                    EventBus.getDefault().post(new RemoveImageEvent(position));
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // A list that was never set shows no items instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Chooses by content, not by index, so the add tile can sit anywhere in the list; only an
        // exact "add" match gives the add type.
        return list.get(position).equals("add") ? TYPE_ADD : TYPE_IMG;
    }

    /**
     * Holder for the add tile, which has only the tappable image.
     */
    static class AddViewHolder extends RecyclerView.ViewHolder
    {
        ImageView fb_iv;

        public AddViewHolder(View itemView)
        {
            super(itemView);
            fb_iv = itemView.findViewById(R.id.fb_iv);
        }
    }

    /**
     * Holder for a picked image: the image itself and the button that asks for its removal.
     */
    static class ImgViewHolder extends RecyclerView.ViewHolder
    {
        ImageView fb_iv, remove_iv;

        public ImgViewHolder(View itemView)
        {
            super(itemView);
            fb_iv = itemView.findViewById(R.id.fb_iv);
            remove_iv = itemView.findViewById(R.id.remove_iv);
        }
    }
}
