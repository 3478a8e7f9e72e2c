/*
 * Confirms and performs deletion of one category, chosen by setData(list, position). Confirm runs
 * a chained database job and then removes the entry at the same position from the shared
 * ClassifyManager. It then tells the listener and dismisses. A second pair of methods loads a
 * category's notes, keeps those with isDelete == 0, and passes them to a chain that updates the
 * notes, recounts categories and posts HomePageShowNoteDeleteEvent.
 */
package com.selvavex.hfjrzfjsbq.ui.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.Class.Manager.ClassifyManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.event.HomePageShowNoteDeleteEvent;
import com.selvavex.hfjrzfjsbq.leon.base.BaseCenterDialog;
import com.selvavex.hfjrzfjsbq.listener.OnDeleteClassifyListener;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteClassifyDialog extends BaseCenterDialog implements View.OnClickListener {

    private MyDatabase myDatabase;

    /**
     * Shared singleton whose in-memory categories are kept in step with the database after a
     * delete.
     */
    private ClassifyManager mClassifyManager = ClassifyManager.getInstance();

    private OnDeleteClassifyListener onDeleteClassifyListener;

    private List<TabClassify> list;

    /**
     * Index into both list and ClassifyManager, so the two must hold categories in the same order.
     */
    private int position;

    private TextView cancel_tv, confirm_tv;

    public DeleteClassifyDialog(Context context, OnDeleteClassifyListener onDeleteClassifyListener) {
        super(context);
        this.onDeleteClassifyListener = onDeleteClassifyListener;
        myDatabase = MyDatabase.getInstance(context);
    }

    /**
     * Must run before confirm is tapped, because deleteClassify reads list.get(position).
     */
    public void setData(List<TabClassify> list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    protected void init() {
        cancel_tv = findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        confirm_tv = findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.confirm_tv:
                deleteClassify();
                break;
        }
    }

    // 删除某个标签
    private void deleteClassify() {
        Log.d("delete_classify", "删除 position " + position);
        // The classify row is deleted first, then its notes are marked deleted by category id and
        // the total count of "全部" is taken again. The callback runs only after all three steps.
        TabClassify tabClassify = list.get(position);
        CustomDisposable.addDisposable(myDatabase.TabClassifyDao().delete(tabClassify)
                .andThen(myDatabase.NoteDao().updateNotesToDeleteStateByCategoryId(tabClassify.id))
                .andThen(myDatabase.TabClassifyDao().updateTabClassifyNumbersId1()), new Action() {
            @Override
            public void run() throws Exception {
                Log.d("delete_classify", "删除标签成功");
                // Runs after all three database steps have completed, and removes the same index
                // from the manager's copy.
                mClassifyManager.deleteClassify(position);
                ToastUtil.customTimeToast("删除成功！", 1500);
                CustomDisposable.clear();
                if (onDeleteClassifyListener != null) {
                    onDeleteClassifyListener.onDeleteClassifySuccess();
                }
                dismiss();
            }
        });
    }

    /**
     * Collects the category's notes that are not yet marked deleted, with isDelete == 0, and
     * passes them on only after the query result arrives.
     */
    private void selectAllNoteByTabClassify(TabClassify tabClassify) {
        final List<Note> noteList = new ArrayList<>();
        CustomDisposable.addDisposable(myDatabase.NoteDao().getNotesByCategoryId(tabClassify.id), new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                Log.d("delete_classify", "noteList size " + (notes == null ? 0 : notes.size()));
                for (Note note : notes) {
                    if (note.isDelete == 0) {
                        noteList.add(note);
                    }
                }
                // The tracked subscriptions are cleared before the next chain is added.
                CustomDisposable.clear();
                deleteAllNote(noteList);
            }
        });
    }

    private void deleteAllNote(List<Note> noteList) {
        // Updates the given notes, recounts every category except id 1, then recounts id 1. Each
        // step starts only after the previous one completes, and the event is posted last so
        // listeners see final counts.
        CustomDisposable.addDisposable(myDatabase.NoteDao().upDateAll(noteList)
                .andThen(myDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                .andThen(myDatabase.TabClassifyDao().updateTabClassifyNumbersId1()), new Action() {
            @Override
            public void run() throws Exception {
                Log.d("delete_classify", "删除 noteList 成功");
                CustomDisposable.clear();
                EventBus.getDefault().post(new HomePageShowNoteDeleteEvent());
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_delete_classify;
    }
}
