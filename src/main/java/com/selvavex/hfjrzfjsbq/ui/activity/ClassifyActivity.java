/*
 * mTabClassifies and isShowMore are parallel lists that share positions with the adapter, so every
 * insert, remove or swap must change both in step. Rows are read once from the TabClassify DAO in
 * onCreate; the add/rename dialog gets the same list and reports the changed position, and deletes
 * are confirmed through DeleteClassifyDialog. Lock toggles and drag reordering write through the
 * DAO first, and ClassifyManager is told the position and entry only in the completion callback
 * handed to CustomDisposable.addDisposable.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.Class.Adapter.ClassifyAddBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.ClassifyManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.ui.dialog.DeleteClassifyDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.ClassifyAddDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import me.jingbin.library.ByRecyclerView;

/**
 * 分类管理：新建、重命名、删除、加锁/解锁、拖动排序。Every change is written to the database and
 * handed to ClassifyManager, which tells the open pages by list position.
 */
public class ClassifyActivity extends BaseActivity {
    private final List<TabClassify> mTabClassifies = new ArrayList<>();
    /**
     * One expanded-menu flag per row, kept the same length as mTabClassifies, index for index.
     */
    private final List<Boolean> isShowMore = new ArrayList<>();
    private final ClassifyManager mClassifyManager = ClassifyManager.getInstance();
    private MyDatabase myDatabase;
    private ClassifyAddBRCAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        myDatabase = MyDatabase.getInstance(context);
        findViewById(R.id.ibtn_back).setOnClickListener(v -> finish());
        // -1 puts showClassifyAddDialog in create mode rather than rename.
        findViewById(R.id.btn_classify_add).setOnClickListener(v -> showClassifyAddDialog(-1));

        ByRecyclerView brc = findViewById(R.id.brc);
        brc.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ClassifyAddBRCAdapter(R.layout.item_classify_add_brc, mTabClassifies, isShowMore);
        // 设置了私密密码才能给分类加锁
        mAdapter.setIsAddBlockPassword(!"".equals(new GuideSP(context).getBlockPassword()));
        brc.setAdapter(mAdapter);
        brc.setOnItemChildClickListener((view, position) -> {
            int id = view.getId();
            if (id == R.id.ibtn_more || id == R.id.item_layout) {
                mAdapter.refreshNotifyItemChanged(position, ClassifyAddBRCAdapter.MORE_CHANGE);
            } else if (id == R.id.ibtn_rename) {
                showClassifyAddDialog(position);
            } else if (id == R.id.ibtn_delete) {
                deleteClassify(position);
            } else if (id == R.id.ibtn_unblock) {
                changeBlock(position);
            }
        });
        // Adds drag support; SortCallback keeps row 0 fixed and saves the order when the drag is
        // released.
        new ItemTouchHelper(new SortCallback()).attachToRecyclerView(brc);

        // Fills both lists from the stored categories with one collapsed flag per row, so 4
        // categories give 4 false flags and the lengths match.
        CustomDisposable.addDisposable(myDatabase.TabClassifyDao().getAllClassify(), classifies -> {
            mTabClassifies.addAll(classifies);
            isShowMore.addAll(Collections.nCopies(classifies.size(), false));
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * position -1 新建, otherwise rename the classify at position.
     */
    private void showClassifyAddDialog(int position) {
        ClassifyAddDialog dialog = new ClassifyAddDialog(context, mTabClassifies);
        if (position >= 0) {
            // A non-negative position switches the dialog to renaming that entry.
            dialog.setChangeClassifyState(position);
        }
        dialog.setOnChangeClassify((state, changed) -> {
            if (state == ClassifyAddDialog.NEW) {
                // The dialog has already grown mTabClassifies by one, so a flag is added here to
                // keep isShowMore the same length.
                isShowMore.add(false);
                mAdapter.notifyItemInserted(changed);
                mClassifyManager.addClassify(changed, mTabClassifies.get(changed));
            } else {
                mAdapter.notifyItemChanged(changed);
                mClassifyManager.changeClassify(changed, mTabClassifies.get(changed));
            }
        });
        dialog.showDialog();
    }

    private void deleteClassify(int position) {
        DeleteClassifyDialog dialog = new DeleteClassifyDialog(context, () -> {
            // Runs only after the dialog confirms; removes the same index from both lists, using
            // the position captured when the dialog was opened.
            mTabClassifies.remove(position);
            isShowMore.remove(position);
            mAdapter.notifyItemRemoved(position);
        });
        dialog.setData(mTabClassifies, position);
        dialog.show();
    }

    private void changeBlock(int position) {
        TabClassify tabClassify = mTabClassifies.get(position);
        // Toggles between 1 (locked) and 0; any value other than 1 becomes 1.
        tabClassify.isPrivate = tabClassify.isPrivate == 1 ? 0 : 1;
        // its notes take the lock too (Note.isBlock), as the open pages do through ClassifyManager
        CustomDisposable.addDisposable(myDatabase.TabClassifyDao().update(tabClassify)
                .andThen(myDatabase.NoteDao().updateNotesBlockByCategoryId(tabClassify.id, tabClassify.isPrivate)), () -> {
            mAdapter.notifyItemChanged(position);
            mClassifyManager.changeClassify(position, tabClassify);
        });
    }

    /**
     * 拖动排序: "全部" stays first; when the drag ends the new order is saved in sorted.
     */
    private class SortCallback extends ItemTouchHelper.SimpleCallback {
        SortCallback() {
            // Vertical drags only; swipe flags of 0 mean onSwiped is never called.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();
            // Row 0 is the fixed first row, so a drag from or onto it is refused; NO_POSITION
            // (-1), which appears while the layout is changing, is refused by the same test.
            if (from <= 0 || to <= 0) {
                return false;
            }
            // The flags are swapped here because onItemMove reorders the classify list that
            // clearView then reads; without this swap, rows would take the wrong menu state.
            Collections.swap(isShowMore, from, to);
            mAdapter.onItemMove(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            List<Completable> updates = new ArrayList<>();
            List<Integer> moved = new ArrayList<>();
            // Rewrites each row whose sorted value differs from its index. If sorted matched the
            // indices before, dragging row 3 up to row 1 shifts rows 1, 2 and 3 and yields three
            // updates.
            for (int i = 0; i < mTabClassifies.size(); i++) {
                TabClassify tabClassify = mTabClassifies.get(i);
                if (tabClassify.sorted != i) {
                    tabClassify.sorted = i;
                    updates.add(myDatabase.TabClassifyDao().update(tabClassify));
                    moved.add(i);
                }
            }
            // Completable.concat runs the updates one after another, and ClassifyManager hears of
            // each moved position only after all have finished; an empty list completes at once.
            CustomDisposable.addDisposable(Completable.concat(updates), () -> {
                for (int i : moved) {
                    mClassifyManager.changeClassify(i, mTabClassifies.get(i));
                }
            });
        }
    }
}
