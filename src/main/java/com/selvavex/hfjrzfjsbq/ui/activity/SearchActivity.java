/*
 * Searches notes by text and shows only the results that are not deleted, with tapped results
 * opened in EditActivity under option SEARCH. A query starts either from the keyboard's search
 * action or from a tag in the history FlowLayout; both set the field text and call getData, which
 * queries NoteDao.getNotesByName and hands the filtered list to initBRC. Search history lives in
 * SPUtils and is reloaded and redrawn after each change. A NoteChangeManager listener keeps shown
 * results current; it is registered in onCreate and removed in onDestroy.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.Class.Adapter.CalendarBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.InputBlockPasswordManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.widget.FlowLayout;
import com.selvavex.hfjrzfjsbq.view.dialog.InputPasswordDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;
import me.jingbin.library.view.OnItemFilterClickListener;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The current query; getData reads it, and an empty value means no query runs.
     */
    private String text = "";
    /**
     * Reused for every search: cleared before each query and handed to the adapter that shows it.
     */
    private List<Note> data = new ArrayList<>();

    private EditText edtTitle;
    private TextView btnCancel;
    private ByRecyclerView brc;
    private CalendarBRCAdapter mAdapter;
    private LinearLayout viewNoMessage;

    private FlowLayout flow_layout;

    /**
     * Reloaded from SPUtils each time history changes, then redrawn by initFlowLayout.
     */
    private List<String> historyList;

    private ImageView search_clear_iv;

    private LinearLayout viewTop;

    private MyDatabase mMyDatabase;
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
        // Runs after initView because it attaches a listener to edtTitle.
        initEditText();
        notifyNoteChange();
    }

    private void initView() {
        mMyDatabase = MyDatabase.getInstance(this);

        viewTop = findViewById(R.id.view_top);

        edtTitle = findViewById(R.id.edt_title);

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        brc = findViewById(R.id.brc);
        viewNoMessage = findViewById(R.id.view_no_message);

        flow_layout = findViewById(R.id.flow_layout);

        search_clear_iv = findViewById(R.id.search_clear_iv);
        search_clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing the stored history it is reloaded, so the FlowLayout ends up
                // empty.
                SPUtils.getInstance(SearchActivity.this).clearSearchHistory();
                searchHistoryList();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Shows any history saved earlier as soon as the screen opens.
        searchHistoryList();
    }

    private void searchHistoryList() {
        historyList = SPUtils.getInstance(this).getSearchHistoryList();
        initFlowLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        }
    }

    private void initFlowLayout() {
        // Old tags are removed first so redrawing never duplicates them; a null or empty history
        // leaves the layout empty.
        flow_layout.removeAllViews();
        if (historyList == null || historyList.size() == 0) {
            return;
        }

        for (final String history : historyList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_search_history, null);
            TextView name_tv = view.findViewById(R.id.name_tv);
            name_tv.setText(history);

            name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag runs that query directly; unlike the keyboard path, it neither
                    // adds to history nor hides the keyboard.
                    edtTitle.setText(history);
                    text = history;
                    getData();
                }
            });
            /**将添加的TextView放到流式布局中*/
            flow_layout.addView(view);
        }
    }

    private void getData() {
        // An empty query returns at once and leaves the previous results on screen.
        if (text != null && text.length() > 0) {
            // Results are cleared before the query, and the callback appends to the emptied list.
            // The adapter showing them is told at once, so no scroll or layout meanwhile reads
            // rows that are gone.
            data.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().getNotesByName(text), new Consumer<List<Note>>() {
                @Override
                public void accept(List<Note> notes) throws Exception {
                    // A null list is logged as 0 results and adds nothing.
                    Log.d("search_aty", "notes " + ((notes == null) ? 0 : notes.size()));
                    if (notes != null) {
                        for (Note note : notes) {
                            Log.e("search_aty", GsonUtil.objectToString(note));
                            // Only notes with isDelete == 0 are kept, so notes in the recycle bin
                            // never appear in search results.
                            if (note.isDelete == 0) {
                                data.add(note);
                            }
                        }
                    }
                    // initBRC runs after every result, so a new adapter is built for each search
                    // that finds something.
                    initBRC();
                }
            });
        }
    }

    /**
     * With results it builds a fresh adapter and click handlers and shows the list; with none it
     * hides the list and shows the empty view. Example: a query with 2 results shows the list, and
     * a following one with 0 hides it.
     */
    private void initBRC() {
        if (data.size() > 0) {
            mAdapter = new CalendarBRCAdapter(R.layout.item_home_page_note, data);
            brc.setAdapter(mAdapter);
            brc.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));
            brc.setOnItemClickListener(new OnItemFilterClickListener() {
                @Override
                protected void onSingleClick(View view, final int position) {
                    // A note with isBlock == 1 needs the password dialog unless the manager
                    // reports a password was already entered; every other note opens at once.
                    if (data.get(position).isBlock == 1) {
                        if (!mInputBlockPasswordManager.getIsInputPassword()) {
                            new InputPasswordDialog(context)
                                    .setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                                        @Override
                                        public void onInputPassword(int result) {
                                            // Only a result of 1 opens the note; any other value
                                            // leaves the user here.
                                            if (result == 1) {
                                                Intent intent = new Intent(SearchActivity.this, EditActivity.class);
                                                // Every open from search passes option SEARCH together
                                                // with the note id.
                                                intent.putExtra("option", EditActivity.SEARCH);
                                                intent.putExtra("noteId", data.get(position).id);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        } else {
                            Intent intent = new Intent(SearchActivity.this, EditActivity.class);
                            intent.putExtra("option", EditActivity.SEARCH);
                            intent.putExtra("noteId", data.get(position).id);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(SearchActivity.this, EditActivity.class);
                        intent.putExtra("option", EditActivity.SEARCH);
                        intent.putExtra("noteId", data.get(position).id);
                        startActivity(intent);
                    }
                }
            });
            brc.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
                @Override
                protected void onSingleClick(View view, final int position) {
                    // Only the ibtn_to child reacts, with the same block check as a row click.
                    if (view.getId() == R.id.ibtn_to) {
                        if (data.get(position).isBlock == 1 && !mInputBlockPasswordManager.getIsInputPassword()) {
                            new InputPasswordDialog(context)
                                    .setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                                        @Override
                                        public void onInputPassword(int result) {
                                            if (result == 1) {
                                                Intent intent = new Intent(context, EditActivity.class);
                                                intent.putExtra("option", EditActivity.SEARCH);
                                                intent.putExtra("noteId", data.get(position).id);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        } else {
                            Intent intent = new Intent(context, EditActivity.class);
                            intent.putExtra("option", EditActivity.SEARCH);
                            intent.putExtra("noteId", data.get(position).id);
                            startActivity(intent);
                        }
                    }
                }
            });
            brc.setVisibility(View.VISIBLE);
            viewNoMessage.setVisibility(View.GONE);
        } else {
            brc.setVisibility(View.GONE);
            viewNoMessage.setVisibility(View.VISIBLE);
        }
    }

    private void initEditText() {
        edtTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; returning false for others
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftBoard();// 开始搜索

                    // The text is trimmed first, so "  milk " is searched and stored as "milk"; a
                    // non-empty query is saved to history and the tags redrawn before the search
                    // runs.
                    text = edtTitle.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        SPUtils.getInstance(SearchActivity.this).addSearchHistory(text);
                        searchHistoryList();
                    }

                    // Called even for an empty query, in which case getData returns without
                    // changing anything.
                    getData();

                    return true;
                }
                return false;
            }
        });
    }

    //隐藏软件盘
    private void hideSoftBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses edtTitle's window token to close the keyboard that edtTitle opened.
        imm.hideSoftInputFromWindow(edtTitle.getWindowToken(), 0);
    }

    /**
     * Only onNoteChange is acted on: each shown result with the changed note's id is replaced and
     * redrawn; delete, add and classify events are ignored here.
     */
    private void notifyNoteChange() {
        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteChange(Note note) {
                for (int i = 0; i < data.size(); i++) {
                    // The loop does not stop at the first match, so every entry with that id is
                    // replaced.
                    if (data.get(i).id == note.id) {
                        data.set(i, note);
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
