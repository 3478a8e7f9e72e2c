/*
 * Shows the categories being managed. Each row has the name with its count, a lock icon for
 * private categories, and buttons whose clicks go out through addOnClickListener. isShowMore is a
 * parallel list indexed by row position that records whether a row's end bar (view_classify_end)
 * is expanded. Full binds read that list, and the MORE_CHANGE payload flips it. As the item-touch
 * callback target, the adapter swaps entries in data for drags and removes them for swipes. data
 * and isShowMore must keep the same length and order, because bindView indexes isShowMore with the
 * row position.
 */
package com.selvavex.hfjrzfjsbq.Class.Adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.selvavex.hfjrzfjsbq.Class.ClassifyAddItemTouchHelp;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;

import java.util.Collections;
import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * 分类管理的Adapter
 */
public class ClassifyAddBRCAdapter extends BaseRecyclerAdapter<TabClassify> implements ClassifyAddItemTouchHelp {
    /**
     * Reordered by onItemMove and shrunk by onItemDismiss, which notify the adapter themselves.
     * onItemDismiss shrinks isShowMore too; a drag's caller swaps isShowMore itself.
     */
    private List<TabClassify> data;
    /**
     * One flag per row, at the same index as data. If this list is shorter than data,
     * isShowMore.get throws IndexOutOfBoundsException when bindView reaches the extra rows.
     */
    private List<Boolean> isShowMore;
    /**
     * When true, bindView makes the unblock button visible on each row it binds.
     */
    private boolean isAddBlockPassword = false;
    /**
     * Payload codes read by bindViewPayloads: MORE_CHANGE toggles a row's expanded state, and
     * CLOSE is matched but changes nothing.
     */
    public static final int MORE_CHANGE = 0;
    public static final int CLOSE = 1;
    public ClassifyAddBRCAdapter(int layoutId, List<TabClassify> data, List<Boolean> isShowMore) {
        super(layoutId, data);
        this.data = data;
        this.isShowMore = isShowMore;
    }

    /**
     * Only sets the field, so rows already on screen keep their buttons until they are bound
     * again.
     */
    public void setIsAddBlockPassword(boolean addBlockPassword) {
        isAddBlockPassword = addBlockPassword;
    }

    @Override
    protected void bindView(BaseByViewHolder<TabClassify> holder, TabClassify bean, int position) {
        // 判断是否隐藏
        if (bean.isPrivate == 1) {
            holder.getView(R.id.img_block).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_block).setVisibility(View.GONE);
        }
        // 设置文本
        holder.setText(R.id.tv_classify, bean.name + "(" + bean.number + ")");
        holder.setTextColor(R.id.tv_classify, Color.parseColor("#474747"));
        // 是否设置密码，隐藏按钮
        if (isAddBlockPassword) {
            holder.getView(R.id.ibtn_unblock).setVisibility(View.VISIBLE);
        }
        // A recycled row shows its own category's expanded state.
        holder.getView(R.id.view_classify_end).setVisibility(isShowMore.get(position) ? View.VISIBLE : View.GONE);
        // Registers the four buttons and the whole row for child-click handling, so a single
        // listener can tell the taps apart by view id.
        holder.addOnClickListener(R.id.ibtn_unblock);
        holder.addOnClickListener(R.id.ibtn_rename);
        holder.addOnClickListener(R.id.ibtn_delete);
        holder.addOnClickListener(R.id.ibtn_more);
        holder.addOnClickListener(R.id.item_layout);

    }

    /**
     * Handles partial updates that carry payloads. For MORE_CHANGE, it flips isShowMore at this
     * position and shows or hides the end bar to match; for example, a false flag becomes true and
     * view_classify_end turns VISIBLE. The raw cast assumes every payload is an Integer, so any
     * other type throws ClassCastException inside the loop.
     */
    @Override
    protected void bindViewPayloads(BaseByViewHolder<TabClassify> holder, TabClassify bean, int position, List<Object> listFlag) {
        for (Integer integer : (List<Integer>) (List) listFlag) {
            switch (integer) {
                case MORE_CHANGE:
                    // 点击事件
                    if (isShowMore.get(position)) {
                        isShowMore.set(position, false);
                        Log.i("TAGG", String.valueOf(isShowMore.get(position)));
                        holder.getView(R.id.view_classify_end).setVisibility(View.GONE);

                    } else {
                        isShowMore.set(position, true);
                        Log.i("TAGG", String.valueOf(isShowMore.get(position)));
                        // 如果展开，则显示结束条
                        holder.getView(R.id.view_classify_end).setVisibility(View.VISIBLE);

                    }
                    // Only this payload path hides rename and delete for row 0; bindView leaves
                    // those two buttons untouched.
                    if (position == 0) {
                        holder.getView(R.id.ibtn_rename).setVisibility(View.GONE);
                        holder.getView(R.id.ibtn_delete).setVisibility(View.GONE);

                    }

                    // 判断是否隐藏，显示锁
                    if (bean.isPrivate == 1) {
                        holder.getView(R.id.img_block).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.img_block).setVisibility(View.GONE);
                    }

                    break;
                case CLOSE:

                    break;
            }
        }


    }

    public void selectedClassify(int position) {
    }

    /*做移动特效*/
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // notifyItemMoved animates the swap without rebinding either row, so both rows keep their
        // current end-bar visibility.
        Collections.swap(data, fromPosition, toPosition);
        // 提示更新
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removing the same index from both lists keeps the later flags aligned. For example,
        // deleting row 2 of 5 shifts rows 3 and 4, together with their flags, down to 2 and 3.
        data.remove(position);
        isShowMore.remove(position);
        // 提示移除
        notifyItemRemoved(position);
    }

}
