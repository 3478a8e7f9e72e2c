/*
 * Lists the notes whose isDelete is 1 and lets the user open, permanently delete or restore them.
 * onCreate binds the views, then initData loads every note from Room, keeps the deleted ones in
 * mNotes and only then builds the list in initBRC; notifyNoteChange registers a listener with the
 * NoteChangeManager singleton, and onDestroy removes it. mNotes is shared by the adapter, the
 * click handlers, delete, recover and that listener, so every removal is followed by the matching
 * adapter notification. A long press opens RecyclerBinCheckDialog, whose result 0 deletes and
 * result 1 restores; deleting also asks the server to remove the note when it has a contentId.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.Class.Adapter.CalendarBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.InputBlockPasswordManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.network.BaseObserver;
import com.selvavex.hfjrzfjsbq.network.NetworkManager;
import com.selvavex.hfjrzfjsbq.network.api.NoteService;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;
import com.selvavex.hfjrzfjsbq.utils.NetworkCheckUtil;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.InputPasswordDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.RecyclerBinCheckDialog;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;
import me.jingbin.library.view.OnItemFilterClickListener;

public class RecycleBinActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayout viewNoMessage;
    private ByRecyclerView brc;

    /**
     * Holds only recycled notes; the adapter is built on this same list, so adapter positions
     * index straight into it and removals here must be paired with notifyItemRemoved.
     */
    private List<Note> mNotes = new ArrayList<>();
    private CalendarBRCAdapter mAdapter;

    private MyDatabase mMyDatabase;
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();
    /**
     * Its getIsInputPassword() flag decides whether a note with isBlock == 1 can be opened
     * directly or must first go through InputPasswordDialog.
     */
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);

        // initView must run first because the data callback ends in initBRC, which uses brc and
        // viewNoMessage.
        initView();
        initData();
        notifyNoteChange();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The home button is handled in onOptionsItemSelected, which finishes the activity.
            actionBar.setHomeAsUpIndicator(R.mipmap.classify_back);
        }

        brc = findViewById(R.id.brc);
        viewNoMessage = findViewById(R.id.view_no_message);
    }

    /**
     * Runs only from the load callback, so the adapter is created with mNotes already filled.
     */
    private void initBRC() {
        mAdapter = new CalendarBRCAdapter(R.layout.item_calendar_brc, mNotes);
        brc.setAdapter(mAdapter);
        // reverseLayout is true, so position 0 sits at the bottom and the last note in mNotes
        // shows at the top.
        brc.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, true));
        brc.setOnItemClickListener(new OnItemFilterClickListener() {
            @Override
            protected void onSingleClick(View view, final int position) {
                // A note with isBlock == 1 needs the password dialog unless the manager reports a
                // password was already entered; every other note opens at once.
                if (mNotes.get(position).isBlock == 1) {
                    if (!mInputBlockPasswordManager.getIsInputPassword()) {
                        new InputPasswordDialog(context)
                                .setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                                    @Override
                                    public void onInputPassword(int result) {
                                        // Only a result of 1 opens the note; any other value
                                        // leaves the user on this screen.
                                        if (result == 1) {
                                            Intent intent = new Intent(RecycleBinActivity.this, EditActivity.class);
                                            // Every open from this screen passes option RECYCLE_BIN together
                                            // with the note id.
                                            intent.putExtra("option", EditActivity.RECYCLE_BIN);
                                            intent.putExtra("noteId", mNotes.get(position).id);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    } else {
                        Intent intent = new Intent(RecycleBinActivity.this, EditActivity.class);
                        intent.putExtra("option", EditActivity.RECYCLE_BIN);
                        intent.putExtra("noteId", mNotes.get(position).id);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(RecycleBinActivity.this, EditActivity.class);
                    intent.putExtra("option", EditActivity.RECYCLE_BIN);
                    intent.putExtra("noteId", mNotes.get(position).id);
                    startActivity(intent);
                }
            }
        });
        brc.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
            @Override
            protected void onSingleClick(View view, final int position) {
                // Only the ibtn_to child reacts; the block check is the same as the row click,
                // folded into one condition.
                if (view.getId() == R.id.ibtn_to) {
                    if (mNotes.get(position).isBlock == 1 && !mInputBlockPasswordManager.getIsInputPassword()) {
                        new InputPasswordDialog(context)
                                .setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                                    @Override
                                    public void onInputPassword(int result) {
                                        if (result == 1) {
                                            Intent intent = new Intent(context, EditActivity.class);
                                            intent.putExtra("option", EditActivity.RECYCLE_BIN);
                                            intent.putExtra("noteId", mNotes.get(position).id);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    } else {
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("option", EditActivity.RECYCLE_BIN);
                        intent.putExtra("noteId", mNotes.get(position).id);
                        startActivity(intent);
                    }
                }
            }
        });
        brc.setOnItemLongClickListener(new ByRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                RecyclerBinCheckDialog dialog = new RecyclerBinCheckDialog(context);
                dialog.setOnOperateListener(new RecyclerBinCheckDialog.onOperateListener() {
                    @Override
                    public void onOperate(int result) {
                        // Result 0 deletes and result 1 restores; any other value does nothing
                        // here.
                        if (result == 0) {
                            delete(position, dialog);
                        } else if (result == 1) {
                            recover(position, dialog);
                        }
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });

        // The empty view is made visible only when the load found no recycled notes.
        if(mNotes.size() == 0){
            viewNoMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the note from the local database for good; the list, the empty view and the dialog
     * are updated only after the database task completes. position is the one captured at the long
     * press.
     */
    private void delete(int position, RecyclerBinCheckDialog dialog){
        //删除
        Note note = mNotes.get(position);
        // The Completable does nothing until CustomDisposable.addDisposable subscribes to it with
        // the completion Action below.
        final Completable deleteTask = mMyDatabase.NoteDao().deleteNoteCompleteById(note.id);
        // The loading indicator is closed only inside the completion callback, after the local
        // delete succeeded.
        showLoading(false);
        CustomDisposable.addDisposable(deleteTask, new Action() {
            @Override
            public void run() throws Exception {
                mNotes.remove(position);
                mAdapter.notifyItemRemoved(position);
                ToastUtil.customTimeToast("删除成功！", 1000);
                // Example: deleting the last of 1 note leaves size 0 and shows the empty view;
                // with 3 notes, 2 remain and it is hidden.
                if(mNotes.size() == 0){
                    viewNoMessage.setVisibility(View.VISIBLE);
                }else {
                    viewNoMessage.setVisibility(View.GONE);
                }
                dialog.dismiss();
                // A null contentId means the note has no server copy, so only the local row is
                // removed.
                if(note.contentId != null){
                    //如果该笔记拥有在线id，则还要在在线数据库中删除
                    deleteInternetRequest(note.contentId);
                }
                dismissLoading();
                CustomDisposable.clear();
            }
        });
    }

    /**
     * The server request is sent only when the network is usable and the token is non-empty; with
     * no network the user sees a toast, while an empty token skips the request silently. The
     * outcome is only logged and toasted; the local delete has already happened either way.
     */
    private void deleteInternetRequest(Integer contentId){
        if (NetworkCheckUtil.isNetUsable()) {
            String token = getToken();
            if (!token.equals("")) {
                NetworkManager
                        .getInstance()
                        .initRetrofitRxJava()
                        .create(NoteService.class)
                        .deleteOneNote(token, String.valueOf(contentId))
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {

                            @Override
                            public void onSuccess(Result<Object> objectResult) {
                                Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                                ToastUtil.customTimeToast("同步成功！", 1500);
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                Log.e("TAGG", "error:" + throwable.toString());
                            }
                        }));
            }
        }else {
            ToastUtil.customTimeToast("无网络连接，未同步！", 1000);
        }
    }

    /**
     * Restores a note by setting isDelete to 0 on the same object held in mNotes, writing it back,
     * and then recomputing the classify counts.
     */
    private void recover(int position, RecyclerBinCheckDialog dialog){
        //恢复
        Note note = mNotes.get(position);
        note.isDelete = 0;
        // andThen runs the steps in order: the note row is updated first, so both count updates
        // already see it as restored.
        Completable recoverTask = mMyDatabase.NoteDao().update(note)
                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1());
        CustomDisposable.addDisposable(recoverTask, new Action() {
            @Override
            public void run() throws Exception {
                // categoryId is read before it can be changed below, so the first addNote reports
                // the note under its own category.
                int classifyId = note.categoryId;
                mNoteChangeManager.addNote(note);
                // Example: a note in category 3 is reported to listeners twice, first with
                // categoryId 3 and then with categoryId 1; a note already in category 1 is
                // reported once.
                if(classifyId != 1){
                    note.categoryId = 1;
                    mNoteChangeManager.addNote(note);
                }
                // The restored note leaves the recycle bin list just like a deleted one.
                mNotes.remove(position);
                mAdapter.notifyItemRemoved(position);

                ToastUtil.customTimeToast("恢复成功！", 1000);
                if(mNotes.size() == 0){
                    viewNoMessage.setVisibility(View.VISIBLE);
                }else {
                    viewNoMessage.setVisibility(View.GONE);
                }
                dialog.dismiss();
                CustomDisposable.clear();
            }
        });
    }

    /**
     * Shows the loading indicator, loads all notes, and keeps only those with isDelete == 1; the
     * indicator is closed after initBRC has built the list.
     */
    private void initData() {
        showLoading(false);
        mMyDatabase = MyDatabase.getInstance(context);
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().getAllNotes(), new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                for (Note note : notes) {
                    if (note.isDelete == 1) {
                        mNotes.add(note);
                    }
                }

                initBRC();
                dismissLoading();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button finishes the activity, but true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Only onNoteChange is acted on: each entry with the changed note's id is replaced and
     * redrawn; delete, add and classify events are ignored here.
     */
    private void notifyNoteChange() {
        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteChange(Note note) {
                for (int i = 0; i < mNotes.size(); i++) {
                    // The loop does not stop at the first match, so every entry with that id is
                    // replaced.
                    if (mNotes.get(i).id == note.id) {
                        mNotes.set(i, note);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onNoteDelete(Note note) {

            }

            @Override
            public void onNoteAdd(Note note) {

            }

            @Override
            public void onNoteClassifyChange(int classifyId, Note note) {

            }
        };

        mNoteChangeManager.setOnNoteChangeListener(mOnNoteChangeListener);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so the NoteChangeManager singleton no longer calls back into
        // this finished activity.
        mNoteChangeManager.removeOnNoteChangeListener(mOnNoteChangeListener);
        super.onDestroy();
    }
}
