/*
 * Stand-in for ByRecyclerView (me.jingbin.library), which no registry here serves: a RecyclerView
 * that hands item, long and child clicks of a BaseRecyclerAdapter's rows to the listeners set on
 * it. Written from the app's calls.
 */
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ByRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View v, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public ByRecyclerView(Context context) {
        super(context);
    }

    public ByRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /** Called by the adapter's rows; a position of NO_POSITION (row being removed) is dropped. */
    public void performItemClick(View v, int position) {
        if (onItemClickListener != null && position != NO_POSITION) {
            onItemClickListener.onClick(v, position);
        }
    }

    public boolean performItemLongClick(View v, int position) {
        return onItemLongClickListener != null && position != NO_POSITION
                && onItemLongClickListener.onLongClick(v, position);
    }

    public void performItemChildClick(View v, int position) {
        if (onItemChildClickListener != null && position != NO_POSITION) {
            onItemChildClickListener.onItemChildClick(v, position);
        }
    }
}
