/*
 * Binds each note to a row with its title, text, creation date and up to three pictures. Each
 * picture is loaded with Glide only when its pic field is non-null. The note's isBlock flag
 * decides whether the block view or the picture area shows.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.utils.DateTranslateUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class RecycleBinBRCAdapter extends BaseRecyclerAdapter<Note> {

    /**
     * Holds the same list reference that was passed to the base adapter.
     */
    private List<Note> mNotes;

    public RecycleBinBRCAdapter(int layoutResId, List<Note> data) {
        super(layoutResId, data);
        mNotes = data;
    }

    @Override
    protected void bindView(BaseByViewHolder<Note> holder, Note bean, int position) {
        holder.setText(R.id.tv_title,bean.title);
        holder.setText(R.id.tv_content,bean.text);
        holder.setText(R.id.tv_date, DateTranslateUtil.YMDHMSToYMD(bean.createdTime));
        // pic1 also controls ibtn_to, which becomes INVISIBLE rather than GONE, so its space in
        // the row is kept.
        if (bean.pic1 != null){
            holder.getView(R.id.img_1).setVisibility(View.VISIBLE);
            Glide.with(holder.itemView).load(bean.pic1).into((ImageView) holder.getView(R.id.img_1));
            holder.getView(R.id.ibtn_to).setVisibility(View.VISIBLE);
        }else {
            // A recycled row may still show another note's pictures: they are hidden here.
            holder.getView(R.id.img_1).setVisibility(View.GONE);
            holder.getView(R.id.ibtn_to).setVisibility(View.INVISIBLE);
        }
        // pic2 and pic3 are checked separately, so a later picture can show while an earlier one
        // is hidden.
        if (bean.pic2 != null){
            holder.getView(R.id.img_2).setVisibility(View.VISIBLE);
            Glide.with(holder.itemView).load(bean.pic2).into((ImageView) holder.getView(R.id.img_2));
        }else {
            holder.getView(R.id.img_2).setVisibility(View.GONE);
        }
        if (bean.pic3 != null){
            holder.getView(R.id.img_3).setVisibility(View.VISIBLE);
            Glide.with(holder.itemView).load(bean.pic3).into((ImageView) holder.getView(R.id.img_3));
        }else {
            holder.getView(R.id.img_3).setVisibility(View.GONE);
        }
        // Only isBlock equal to 1 shows view_block. Both views switch to INVISIBLE, not GONE, so
        // their layout space is kept whichever one shows.
        if (bean.isBlock == 1){
            holder.getView(R.id.view_block).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_img).setVisibility(View.INVISIBLE);
        }else {
            holder.getView(R.id.view_block).setVisibility(View.INVISIBLE);
            holder.getView(R.id.view_img).setVisibility(View.VISIBLE);
        }
    }
}
