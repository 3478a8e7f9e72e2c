/*
 * Shows the notes of one tab in two lists, pinned and unpinned, and lets the user select several
 * to delete, move or pin. Each onResume loads notes from the Room database through
 * CustomDisposable, drops those marked deleted, splits the rest by isTop into top and untop, and
 * rebuilds both adapters. A long press expands a bottom sheet and enters select mode: the boolean
 * arrays topSelect and noTopSelect run parallel to the two lists, and selected_note holds the
 * count that the sheet buttons check before acting. After each database write the fragment
 * dispatches deleteNote and addNote through the shared NoteChangeManager, and its listener,
 * registered in onViewCreated and removed in onDestroy, patches top and untop in place instead of
 * querying again.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selvavex.hfjrzfjsbq.Class.Adapter.HomepageShowNoteBRCNoTopAdapter;
import com.selvavex.hfjrzfjsbq.Class.Adapter.HomepageShowNoteBRCTopAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.ClassifyManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.InputBlockPasswordManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.event.HomePageShowNoteDeleteEvent;
import com.selvavex.hfjrzfjsbq.ui.activity.EditActivity;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.HomepageMoveBottomSheetDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.InputPasswordDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.TipsAlertDialog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;
import me.jingbin.library.view.OnItemFilterClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own click listener for the bottom sheet buttons and its own checked listener
 * for the select-all box ckbBottom.
 */
@SuppressLint("NonConstantResourceId")
public class HomepageShowNoteFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Root view inflated in onCreateView; initView also finds the bottom sheet through it.
     */
    private View mView;
    private ByRecyclerView brcTopping;
    private ByRecyclerView brcUntopping;
    private CardView cvTopping;
    private LinearLayout viewNoMessage;
    private TextView tvToppingText;
    /**
     * Privacy flag of the current tab, 0 by default, read from the "isBlock" argument and kept in
     * step by onClassifyChange; addNote passes it on to EditActivity.
     */
    private int mIsBlock = 0;
    /**
     * Whether this sheet is in STATE_EXPANDED is how the long-press handlers and onResume tell
     * that select mode is on.
     */
    private BottomSheetBehavior<View> behavior;
    private View bottomSheetDialogView;
    private RelativeLayout viewHomepageBottomSheet;
    private CheckBox ckbBottom;
    private ImageButton ibtnDeleteBottom;
    private ImageButton ibtnToUpBottom;
    private TextView cancel_tv;
    private ImageButton ibtnMoveBottom;
    /**
     * Number of selected rows across both lists; delete, move and pin run only while it is above
     * zero.
     */
    private int selected_note = 0;
    // 是否没有笔记显示
    private boolean isNoMessage = true;
    /**
     * Selection flags parallel to the lists: topSelect[i] belongs to top.get(i) and noTopSelect[i]
     * to untop.get(i), so each array is reallocated whenever its list changes length.
     */
    private boolean[] topSelect;
    private boolean[] noTopSelect;

    /**
     * Set in getData, which onResume calls, so the writes in delete and toTop need a resume to
     * have happened first.
     */
    private MyDatabase mMyDatabase;

    private HomepageShowNoteBRCTopAdapter topAdapter;
    private HomepageShowNoteBRCNoTopAdapter noTopAdapter;
    /**
     * Its getIsInputPassword result decides whether opening a blocked note first shows
     * InputPasswordDialog.
     */
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the returned view is attached by the fragment system.
        mView = inflater.inflate(R.layout.fragment_homepage_show_note, null);
        // 接收传递值
        Bundle bundle = getArguments();
        // Without arguments the tab stays at 1, the all-notes tab, and the privacy flag at 0.
        if (bundle != null) {
            mTabSelected = bundle.getInt("id", 1);
            mIsBlock = bundle.getInt("isBlock", 0);
        }
        initView(mView);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are registered here and removed in onDestroy; the notes themselves are loaded
        // later, in onResume.
        notifyNoteChange();
        notifyClassifyChange();
    }

    private void initView(View view) {
        // The result launcher is registered before any view lookup, while the fragment is still
        // being created.
        initLaunch();
        brcTopping = view.findViewById(R.id.brc_topping);
        brcUntopping = view.findViewById(R.id.brc_untopping);
        cvTopping = view.findViewById(R.id.cv_topping);
        viewNoMessage = view.findViewById(R.id.view_no_message);
        tvToppingText = view.findViewById(R.id.tv_topping_text);
        // The sheet view is looked up twice under the same id: here for behavior, and again as
        // viewHomepageBottomSheet for initBottomSheet and initCheckList.
        bottomSheetDialogView = mView.findViewById(R.id.view_homepage_bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheetDialogView);
        // bottomSheet
        viewHomepageBottomSheet = view.findViewById(R.id.view_homepage_bottom_sheet);
        ckbBottom = view.findViewById(R.id.ckb_bottom);
        ckbBottom.setOnCheckedChangeListener(this);
        ibtnDeleteBottom = view.findViewById(R.id.ibtn_delete_bottom);
        ibtnDeleteBottom.setOnClickListener(this);
        ibtnMoveBottom = view.findViewById(R.id.ibtn_move_bottom);
        ibtnMoveBottom.setOnClickListener(this);
        ibtnToUpBottom = view.findViewById(R.id.ibtn_to_up_bottom);
        ibtnToUpBottom.setOnClickListener(this);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
    }

    // 笔记列表
    private List<Note> mNotes = new ArrayList<>();
    // 置顶笔记列表
    private List<Note> top = new ArrayList<>();
    // 非置顶笔记列表
    private List<Note> untop = new ArrayList<>();

    /**
     * Loads notes asynchronously: tab 1 reads every note, any other tab only notes of its category
     * id. mNotes is cleared at once, and the Consumer fills it later, skipping notes whose
     * isDelete is not 0, before solveData splits and shows them.
     */
    private void getData() {
        mMyDatabase = MyDatabase.getInstance(context);
        mNotes.clear();
        if (mTabSelected == 1) {
            // The subscription is tracked by CustomDisposable, which delete and toTop clear after
            // their writes finish.
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().getAllNotes(), new Consumer<List<Note>>() {
                @Override
                public void accept(List<Note> notes) throws Exception {
                    Log.e("note_data", "notes size " + (notes == null ? 0 : notes.size()));
                    for (Note note : notes) {
                        if (note.isDelete == 0) {
                            mNotes.add(note);
                        }
                    }
                    solveData();
                }
            });
        } else {
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().getNotesByCategoryId(mTabSelected), new Consumer<List<Note>>() {
                @Override
                public void accept(List<Note> notes) throws Exception {
                    Log.e("note_data", "notes size " + (notes == null ? 0 : notes.size()));
                    for (Note note : notes) {
                        if (note.isDelete == 0) {
                            mNotes.add(note);
                        }
                    }
                    solveData();
                }
            });
        }
    }

    /**
     * Splits mNotes by isTop: exactly 1 goes to top, any other value to untop. Both lists are
     * cleared first, so a reload never keeps rows from the previous one.
     */
    private void solveData() {
        top.clear();
        untop.clear();
        for (Note note : mNotes) {
            if (note.isTop == 1) {
                top.add(note);
            } else {
                untop.add(note);
            }
        }
        initBRCTop();
        initBRCNoTop();
    }

    /**
     * Rebuilds the pinned list. For an empty list the empty-state view is shown only while
     * isNoMessage is still true; with top empty and untop holding 3 notes, it is shown here and
     * then set INVISIBLE by initBRCNoTop, which runs next.
     */
    private void initBRCTop() {
        if (top == null || top.size() <= 0) {
            if (isNoMessage) {
                viewNoMessage.setVisibility(View.VISIBLE);
            }
            // The card and its heading are hidden together so no empty pinned section remains.
            cvTopping.setVisibility(View.GONE);
            tvToppingText.setVisibility(View.GONE);
            return;
        }
        // 将有消息的标志致否
        isNoMessage = false;
        // 初始化一个topSelect来控制是否选中
        topSelect = new boolean[top.size()];

        // INVISIBLE keeps the empty-state view's space in the layout, unlike GONE.
        viewNoMessage.setVisibility(View.INVISIBLE);
        cvTopping.setVisibility(View.VISIBLE);
        tvToppingText.setVisibility(View.VISIBLE);
        // A new adapter is made over top on every reload, so row positions and topSelect indices
        // start out matched.
        topAdapter = new HomepageShowNoteBRCTopAdapter(R.layout.item_homepage_brc_topping, top);
        brcTopping.setAdapter(topAdapter);
        Log.d("brc_top", "brcTopping is null : " + (brcTopping == null));
        // reverseLayout is true, so the last entry of top is laid out first; notes appended by
        // onNoteAdd show up there.
        brcTopping.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        brcTopping.setOnItemClickListener(new OnItemFilterClickListener() {
            @Override
            protected void onSingleClick(View view, int position) {
                // Notes with isBlock 1 need the password, unless it was already entered, before
                // EditActivity opens. HOMEPAGE_CHANGE opens an existing note by id.
                if (top.get(position).isBlock == 1) {
                    if (!mInputBlockPasswordManager.getIsInputPassword()) {
                        InputPasswordDialog dialog = new InputPasswordDialog(context);
                        dialog.setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                            @Override
                            public void onInputPassword(int which) {
                                // Only CONFIRM opens the note. Any other value leaves the
                                // dialog result unused.
                                if (which == InputPasswordDialog.CONFIRM) {
                                    Intent intent = new Intent(context, EditActivity.class);
                                    intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                                    intent.putExtra("noteId", top.get(position).id);
                                    startActivity(intent);
                                    intoUnSelectMode();
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                        intent.putExtra("noteId", top.get(position).id);
                        startActivity(intent);
                        intoUnSelectMode();
                    }
                } else {
                    Intent intent = new Intent(context, EditActivity.class);
                    intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                    intent.putExtra("noteId", top.get(position).id);
                    startActivity(intent);
                    intoUnSelectMode();
                }

            }
        });
        brcTopping.setOnItemLongClickListener(new ByRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                // Long press selects this row (the SELECT payload), sets the
                // count to 1, then enters select mode. In select mode already, the row only joins
                // the selection, as a tap on its box would.
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    // Adds one only for a row not selected yet: with 2 selected and an already
                    // selected row pressed again, the count stays 2.
                    selected_note += topSelect[position] ? 0 : 1;
                    topSelect[position] = true;
                    topAdapter.refreshNotifyItemChanged(position, HomepageShowNoteBRCTopAdapter.SELECT);
                    return true;
                }
                // Outside select mode the pressed row becomes the first selection; intoSelectMode
                // then opens the sheet and redraws every row with its box.
                topSelect[position] = true;
                topAdapter.refreshNotifyItemChanged(position, HomepageShowNoteBRCTopAdapter.SELECT);
                selected_note = 1;
                intoSelectMode();
                return true;
            }
        });
        // Clicks on a row's check box keep topSelect and selected_note in step with the box's new
        // checked state.
        brcTopping.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
            @Override
            protected void onSingleClick(View view, int position) {
                if (view.getId() == R.id.ckb) {
                    if (((CheckBox) view).isChecked()) {
                        // Checking a row adds one to the count; the select-all box is left as it
                        // is.
                        topSelect[position] = true;
                        selected_note += 1;
                    } else {
                        // Unchecking one row clears the select-all box, with its listener off so
                        // that the other selections stay.
                        ckbBottom.setOnCheckedChangeListener(null);
                        ckbBottom.setChecked(false);
                        ckbBottom.setOnCheckedChangeListener(HomepageShowNoteFragment.this);
                        topSelect[position] = false;
                        selected_note -= 1;
                    }
                }
            }
        });
    }

    /**
     * Same as initBRCTop for unpinned notes, except that only brcUntopping is hidden when the list
     * is empty and the rows have an extra ibtn_to child.
     */
    private void initBRCNoTop() {
        if (untop == null || untop.size() <= 0) {
            if (isNoMessage) {
                viewNoMessage.setVisibility(View.VISIBLE);
            }
            brcUntopping.setVisibility(View.GONE);
            return;
        }

        // 将有消息的标志致否
        isNoMessage = false;
        // 初始化一个noTopSelect来控制是否选中
        noTopSelect = new boolean[untop.size()];

        // This also hides the empty-state view set visible by initBRCTop when there are no pinned
        // notes.
        viewNoMessage.setVisibility(View.INVISIBLE);
        brcUntopping.setVisibility(View.VISIBLE);
        noTopAdapter = new HomepageShowNoteBRCNoTopAdapter(R.layout.item_home_page_note, untop);
        brcUntopping.setAdapter(noTopAdapter);
        brcUntopping.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        brcUntopping.setOnItemClickListener(new OnItemFilterClickListener() {
            @Override
            protected void onSingleClick(View view, int position) {
                // Blocked notes need the password, unless already entered, before EditActivity
                // opens, as in the pinned list.
                if (untop.get(position).isBlock == 1) {
                    if (!mInputBlockPasswordManager.getIsInputPassword()) {
                        InputPasswordDialog dialog = new InputPasswordDialog(context);
                        dialog.setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                            @Override
                            public void onInputPassword(int which) {
                                if (which == InputPasswordDialog.CONFIRM) {
                                    Intent intent = new Intent(context, EditActivity.class);
                                    intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                                    intent.putExtra("noteId", untop.get(position).id);
                                    startActivity(intent);
                                    intoUnSelectMode();
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                        intent.putExtra("noteId", untop.get(position).id);
                        startActivity(intent);
                        intoUnSelectMode();
                    }
                } else {
                    Intent intent = new Intent(context, EditActivity.class);
                    intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                    intent.putExtra("noteId", untop.get(position).id);
                    startActivity(intent);
                    intoUnSelectMode();
                }
            }
        });
        brcUntopping.setOnItemLongClickListener(new ByRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    // Counts the row only when it was not selected yet, so repeated long presses
                    // do not raise selected_note.
                    selected_note += noTopSelect[position] ? 0 : 1;
                    noTopSelect[position] = true;
                    noTopAdapter.refreshNotifyItemChanged(position, HomepageShowNoteBRCNoTopAdapter.SELECT);
                    return true;
                }
                // First selection outside select mode; the count is fixed at 1 whatever was left
                // before.
                noTopSelect[position] = true;
                noTopAdapter.refreshNotifyItemChanged(position, HomepageShowNoteBRCNoTopAdapter.SELECT);
                selected_note = 1;
                intoSelectMode();
                return true;
            }
        });
        brcUntopping.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
            @Override
            protected void onSingleClick(View view, int position) {
                if (view.getId() == R.id.ckb) {
                    // Checking adds the row to the selection; unchecking removes it and clears the
                    // select-all box without firing its listener.
                    if (((CheckBox) view).isChecked()) {
                        noTopSelect[position] = true;
                        selected_note += 1;
                    } else {
                        ckbBottom.setOnCheckedChangeListener(null);
                        ckbBottom.setChecked(false);
                        ckbBottom.setOnCheckedChangeListener(HomepageShowNoteFragment.this);
                        noTopSelect[position] = false;
                        selected_note -= 1;
                    }

                } else if (view.getId() == R.id.ibtn_to) {
                    Intent intent = new Intent(context, EditActivity.class);
                    intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                    intent.putExtra("noteId", untop.get(position).id);
                    startActivity(intent);
                    intoUnSelectMode();
                }
            }
        });
    }

    // 长按进入选择模式
    private void intoSelectMode() {
        // Every row is refreshed with SHOW_SELECT to enter select mode. The bottom sheet is toggled
        // only if at least one adapter exists.
        boolean isUpdating = false;
        // 设置长按选中了一个 实现点击效果
        selected_note = 1;
        // Passing the whole adapter size redraws every row with the SHOW_SELECT payload so each
        // shows its check box.
        if (topAdapter != null && topAdapter.getData() != null) {
            isUpdating = true;
            topAdapter.refreshNotifyItemRangeChanged(0, topAdapter.getData().size(), HomepageShowNoteBRCTopAdapter.SHOW_SELECT);
        }
        if (noTopAdapter != null && noTopAdapter.getData() != null) {
            isUpdating = true;
            noTopAdapter.refreshNotifyItemRangeChanged(0, noTopAdapter.getData().size(), HomepageShowNoteBRCNoTopAdapter.SHOW_SELECT);
        }
        // initBottomSheet toggles; a long press reaches here only while the sheet is not expanded,
        // so the toggle expands it.
        if (isUpdating) {
            initBottomSheet();
        }
    }

    /**
     * NO_SHOW_SELECT is used here to leave select mode. The selection arrays are not reset by this
     * method.
     */
    private void intoUnSelectMode() {
        // Range lengths come from top and untop, which the adapters were built over.
        if (topAdapter != null && topAdapter.getData() != null) {
            topAdapter.refreshNotifyItemRangeChanged(0, top.size(), HomepageShowNoteBRCTopAdapter.NO_SHOW_SELECT);
        }
        if (noTopAdapter != null && noTopAdapter.getData() != null) {
            noTopAdapter.refreshNotifyItemRangeChanged(0, untop.size(), HomepageShowNoteBRCNoTopAdapter.NO_SHOW_SELECT);
        }
    }

    /**
     * Bottom sheet buttons: delete asks for confirmation first, move and pin act at once, and all
     * three need at least one selected note.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_delete_bottom) {
            if (selected_note > 0) {
                // delete runs only from the dialog's callback, never directly from this click.
                TipsAlertDialog dialog = new TipsAlertDialog(requireContext(), "确认要删除选中的备忘录吗？");
                dialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                    @Override
                    public void onSelected(int selectId) {
                        // selectId 1 is the confirm choice of TipsAlertDialog.
                        if (selectId == 1) {
                            delete();
                        }
                    }
                });
            }
        } else if (id == R.id.ibtn_move_bottom) {
            if (selected_note > 0) {
                move();
            }
        } else if (id == R.id.ibtn_to_up_bottom) {
            if (selected_note > 0) {
                toTop();
            }
        } else if (id == R.id.cancel_tv) {
            // Leaves select mode as a move does: the sheet closes and the selection is reset.
            initBottomSheet();
            initCheckList();
        }
    }

    /**
     * Starts a new note in EditActivity for the current tab; it is public so callers outside the
     * fragment can trigger it.
     */
    public void addNote() {
        Intent intent = new Intent(context, EditActivity.class);
        // HOMEPAGE_ADD creates a new note and passes the current tab and its isBlock flag.
        intent.putExtra("option", EditActivity.HOMEPAGE_ADD);
        intent.putExtra("tab_selected", mTabSelected);
        intent.putExtra("isBlock", mIsBlock);
        startActivity(intent);
    }

    /**
     * Registered in initLaunch; its callback ignores the returned result.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    private void initLaunch() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
    }

    /**
     * Soft-deletes the selected notes: each gets isDelete 1 and is written back, then the classify
     * counts are updated, first for every id except 1 and then for id 1.
     */
    private void delete() {
        showLoading(false);
        // Toggles the sheet closed before the write; the rows return to the unselected look only
        // when an expand listener is set.
        initBottomSheet();
        List<Note> temp = new ArrayList<>();
        // Index i of topSelect is taken as top.get(i), so the arrays must still match the current
        // list lengths.
        if (top != null && topSelect != null) {
            for (int i = 0; i < topSelect.length; i++) {
                if (topSelect[i]) {
                    top.get(i).isDelete = 1;
                    // 记录应该删除的note值
                    temp.add(top.get(i));
                }
            }
        }
        if (untop != null && noTopSelect != null) {
            for (int i = 0; i < noTopSelect.length; i++) {
                if (noTopSelect[i]) {
                    untop.get(i).isDelete = 1;
                    // 记录应该删除的note值
                    temp.add(untop.get(i));
                }
            }
        }

        // The three Completables run one after another through andThen, and the Action runs only
        // after all three complete.
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().upDateAll(temp).andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1()).andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1()),
                new Action() {
                    @Override
                    public void run() throws Exception {
                        // Each note is dispatched as deleted twice: under its own category, for
                        // that tab, and with categoryId 1, for the all-notes tab, since
                        // onNoteDelete drops notes whose category differs from its tab. On tab 4 a
                        // note of category 4 goes out as 4, then 1, and is left at 4.
                        for (Note note : temp) {
                            mNoteChangeManager.deleteNote(note);
                            note.categoryId = 1;
                            mNoteChangeManager.deleteNote(note);
                            note.categoryId = mTabSelected;
                        }
                        // Selection is cleared and every tracked subscription disposed before
                        // HomePageShowNoteDeleteEvent goes out on the default EventBus.
                        initCheckList();
                        dismissLoading();
                        CustomDisposable.clear();
                        EventBus.getDefault().post(new HomePageShowNoteDeleteEvent());
                    }
                });

    }

    // 移动笔记
    private HomepageMoveBottomSheetDialog mMoveDialog;

    /**
     * Passes both lists, both selection arrays and the tab id to HomepageMoveBottomSheetDialog.
     * When it reports isChange true, the dialog is dismissed, the sheet closed and the selection
     * cleared; with false nothing happens here and the dialog stays open.
     */
    private void move() {
        mMoveDialog = new HomepageMoveBottomSheetDialog();
        mMoveDialog.setNoteMessage(top, untop, topSelect, noTopSelect, mTabSelected, context);
        mMoveDialog.setOnChangeClassifyListener(new HomepageMoveBottomSheetDialog.onChangeClassifyListener() {
            @Override
            public void onChangeClassify(boolean isChange) {
                if (isChange) {
                    mMoveDialog.dismiss();
                    initBottomSheet();
                    initCheckList();
                }
            }
        });
        // Shown through the parent fragment manager with an empty tag.
        mMoveDialog.show(getParentFragmentManager(), "");
    }

    /**
     * Pins the selected unpinned notes; rows selected in the pinned list are left as they are.
     * Each gets isTop 1 and all are written in one upDateAll call.
     */
    private void toTop() {
        showLoading(false);
        initBottomSheet();
        List<Note> temp = new ArrayList<>();
        if (untop != null && noTopSelect != null) {
            for (int i = 0; i < noTopSelect.length; i++) {
                if (noTopSelect[i]) {
                    Note note = untop.get(i);
                    note.isTop = 1;
                    temp.add(note);
                }
            }
        }
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().upDateAll(temp), new Action() {
            @Override
            public void run() throws Exception {
                ToastUtil.customTimeToast("置顶成功！", 1500L);
                // The listeners choose a list by isTop, so each note is briefly set back to isTop
                // 0 to be removed from untop, under its category and under 1, then set to 1 and
                // added under both, ending with its category restored. A category 3 note goes out
                // as delete (3, 0) and (1, 0), then add (3, 1) and (1, 1).
                for (Note note : temp) {
                    int categoryId = note.categoryId;
                    note.isTop = 0;
                    mNoteChangeManager.deleteNote(note);
                    note.categoryId = 1;
                    mNoteChangeManager.deleteNote(note);
                    note.categoryId = categoryId;
                    note.isTop = 1;
                    mNoteChangeManager.addNote(note);
                    note.categoryId = 1;
                    mNoteChangeManager.addNote(note);
                    note.categoryId = categoryId;
                }
                initCheckList();
                dismissLoading();
                CustomDisposable.clear();
            }
        });

    }

    /**
     * Clears all selection: new all-false arrays sized to the current lists, a zero count and an
     * unchecked select-all box. An array is rebuilt only when its adapter exists.
     */
    private void initCheckList() {
        if (topAdapter != null && topAdapter.getData() != null) {
            topSelect = new boolean[top.size()];
        }
        if (noTopAdapter != null && noTopAdapter.getData() != null) {
            noTopSelect = new boolean[untop.size()];
        }
        selected_note = 0;
        CheckBox ckb = viewHomepageBottomSheet.findViewById(R.id.ckb_bottom);
        ckb.setChecked(false);
    }

    // 底部弹出dialog
    private void initBottomSheet() {
        BottomSheetBehavior<RelativeLayout> mBehavior = BottomSheetBehavior.from(viewHomepageBottomSheet);
        // Dragging is off, so the user cannot drag the sheet open or closed.
        mBehavior.setDraggable(false);
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (mOnExpandedListener != null) {
                intoUnSelectMode();
                mOnExpandedListener.onExpanded(false);
            }
        } else {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (mOnExpandedListener != null) {
                mOnExpandedListener.onExpanded(true);
            }
        }
    }

    /**
     * Select-all box: checking marks every row of both lists and sets the count to their total, so
     * 2 pinned and 3 unpinned notes give selected_note 5.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Reset first so rows that were already selected are not counted twice.
            selected_note = 0;
            if (topAdapter != null && topAdapter.getData() != null) {
                topAdapter.refreshNotifyItemRangeChanged(0, topAdapter.getData().size(), HomepageShowNoteBRCTopAdapter.SELECT);
                if (topSelect != null) {
                    Arrays.fill(topSelect, true);
                    selected_note += topSelect.length;
                }
            }
            if (noTopAdapter != null && noTopAdapter.getData() != null) {
                noTopAdapter.refreshNotifyItemRangeChanged(0, noTopAdapter.getData().size(), HomepageShowNoteBRCNoTopAdapter.SELECT);
                if (noTopSelect != null) {
                    Arrays.fill(noTopSelect, true);
                    selected_note += noTopSelect.length;
                }
            }
        } else {
            // Unchecking subtracts each array length from the count; from a full selection of 5
            // this brings it back to 0.
            if (topAdapter != null && topAdapter.getData() != null) {
                topAdapter.refreshNotifyItemRangeChanged(0, topAdapter.getData().size(), HomepageShowNoteBRCTopAdapter.NO_SELECT);
                if (topSelect != null) {
                    Arrays.fill(topSelect, false);
                    selected_note -= topSelect.length;
                }
            }
            if (noTopAdapter != null && noTopAdapter.getData() != null) {
                noTopAdapter.refreshNotifyItemRangeChanged(0, noTopAdapter.getData().size(), HomepageShowNoteBRCNoTopAdapter.NO_SELECT);
                if (noTopSelect != null) {
                    Arrays.fill(noTopSelect, false);
                    selected_note -= noTopSelect.length;
                }
            }
        }
    }

    // 是否进入选择模式
    private onExpandedListener mOnExpandedListener;

    public void setOnExpandedListener(onExpandedListener listener) {
        this.mOnExpandedListener = listener;
    }

    /**
     * Called with true when the sheet expands into select mode and false when it collapses out of
     * it.
     */
    public interface onExpandedListener {
        void onExpanded(boolean isExpanded);
    }

    // Tab选择
    private int mTabSelected = 1;
    /**
     * The listener fields keep the registered instances so onDestroy can remove those same
     * objects.
     */
    private NoteChangeManager mNoteChangeManager;
    private ClassifyManager mClassifyManager;
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;

    /**
     * Registers one listener with NoteChangeManager that edits top and untop in place when notes
     * change, so the lists stay current without a new query.
     */
    public void notifyNoteChange() {
        mNoteChangeManager = NoteChangeManager.getInstance();
        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteClassifyChange(int classifyId, Note note) {
                // 排项页 拒绝接受修改分类消息
                if (mTabSelected != 1) {
                    // To remove the note from this tab, categoryId is set to classifyId only for
                    // the deleteNote dispatch and then restored. On tab 3, classifyId 3 and a note
                    // in 5 is dispatched as deleted under 3, kept at 5 and not added; on tab 5 the
                    // same call skips the delete and adds it.
                    if (classifyId == mTabSelected) {
                        int categoryId = note.categoryId;
                        note.categoryId = classifyId;
                        mNoteChangeManager.deleteNote(note);
                        note.categoryId = categoryId;
                    }
                    if (note.categoryId == mTabSelected) {
                        mNoteChangeManager.addNote(note);
                    }
                }
            }

            // 修改note
            @Override
            public void onNoteChange(Note note) {
                // 若符合分类要求 或者是在首页 则修改
                if (note.categoryId != mTabSelected && mTabSelected != 1) {
                    return;
                }
                // The list is chosen by isTop; a matching id is replaced and its row redrawn,
                // while an id that is not found changes nothing.
                int isTop = note.isTop;
                if (isTop == 0) {
                    for (int i = 0; i < untop.size(); i++) {
                        if (untop.get(i).id == note.id) {
                            untop.set(i, note);
                            noTopAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < top.size(); i++) {
                        if (top.get(i).id == note.id) {
                            top.set(i, note);
                            topAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }

            // 删除note
            @Override
            public void onNoteDelete(Note note) {
                // 仅在当前页 同分类笔记时才接受该改变
                if (note.categoryId != mTabSelected) {
                    return;
                }
                // The search stops at the first matching id.
                int isTop = note.isTop;
                if (isTop == 0) {
                    for (int i = 0; i < untop.size(); i++) {
                        if (untop.get(i).id == note.id) {
                            untop.remove(i);
                            // The selection array follows the list, as in onNoteAdd, so that
                            // select all and move never index past the list.
                            noTopSelect = new boolean[untop.size()];
                            // When the list becomes empty, isNoMessage goes true only if the other
                            // list is empty too, and initBRCNoTop then hides the list and may show
                            // the empty-state view.
                            if (untop.size() == 0) {
                                if (top.size() == 0) {
                                    isNoMessage = true;
                                }
                                initBRCNoTop();
                            } else {
                                // For a non-empty list, only the removed row is animated.
                                noTopAdapter.notifyItemRemoved(i);
                            }
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < top.size(); i++) {
                        if (top.get(i).id == note.id) {
                            top.remove(i);
                            topSelect = new boolean[top.size()];
                            if (top.size() == 0) {
                                if (untop.size() == 0) {
                                    isNoMessage = true;
                                }
                                initBRCTop();
                            } else {
                                topAdapter.notifyItemRemoved(i);
                            }
                            return;
                        }
                    }
                }
            }

            // 添加note
            @Override
            public void onNoteAdd(Note note) {
                // Only notes dispatched under this tab's id are added; on tab 1 that means the
                // category 1 copies that delete and toTop send.
                if (note.categoryId != mTabSelected) {
                    return;
                }
                int isTop = note.isTop;
                if (isTop == 0) {
                    // The loop returns on a matching id and appends only when it reaches the last
                    // index without one. With untop ids 4 and 7 and note 9, neither i=0 nor i=1
                    // matches, so 9 is appended at position 2 and noTopSelect grows to 3.
                    if (untop.size() != 0) {
                        for (int i = 0; i < untop.size(); i++) {
                            if (untop.get(i).id == note.id) {
                                return;
                            }
                            if (i == untop.size() - 1) {
                                untop.add(note);
                                noTopAdapter.notifyItemInserted(untop.size() - 1);
                                noTopSelect = new boolean[untop.size()];
                                return;
                            }
                        }
                    } else {
                        // An empty list has no rows to insert into, so the whole list is rebuilt,
                        // which also clears isNoMessage and allocates the selection array.
                        untop.add(note);
                        initBRCNoTop();
                    }
                } else {
                    if (top.size() != 0) {
                        for (int i = 0; i < top.size(); i++) {
                            if (top.get(i).id == note.id) {
                                return;
                            }
                            if (i == top.size() - 1) {
                                top.add(note);
                                topAdapter.notifyItemInserted(top.size() - 1);
                                topSelect = new boolean[top.size()];
                                return;
                            }
                        }
                    } else {
                        top.add(note);
                        initBRCTop();
                    }
                }
            }

        };
        mNoteChangeManager.setOnNoteChangeListener(mOnNoteChangeListener);
    }

    /**
     * Keeps row privacy flags and mIsBlock matching classify changes; additions and deletions of
     * classifies are ignored here.
     */
    public void notifyClassifyChange() {
        mClassifyManager = ClassifyManager.getInstance();
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyAdd(int classifySelected, TabClassify classify) {

            }

            @Override
            public void onClassifyDelete(int classifySelected) {

            }

            @Override
            public void onClassifyChange(int classifySelected, TabClassify classify) {
                // On the all-notes tab, rows of the changed classify take its privacy flag, in both
                // lists.
                if (mTabSelected == 1) {
                    if (top != null && top.size() > 0) {
                        for (int i = 0; i < top.size(); i++) {
                            if (top.get(i).categoryId == classify.id) {
                                top.get(i).isBlock = classify.isPrivate;
                                topAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    if (untop != null && untop.size() > 0) {
                        for (int i = 0; i < untop.size(); i++) {
                            if (untop.get(i).categoryId == classify.id) {
                                untop.get(i).isBlock = classify.isPrivate;
                                noTopAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    // New notes here take the all-notes classify's own flag, not the changed one's.
                    if (classify.id == mTabSelected) {
                        mIsBlock = classify.isPrivate;
                    }
                } else {
                    // On a category tab only this tab's own classify matters, and only when its
                    // privacy flag differs from mIsBlock.
                    if (classify.id == mTabSelected && classify.isPrivate != mIsBlock) {
                        if (top != null && top.size() > 0) {
                            for (int i = 0; i < top.size(); i++) {
                                if (top.get(i).categoryId == classify.id) {
                                    top.get(i).isBlock = classify.isPrivate;
                                    topAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                        if (untop != null && untop.size() > 0) {
                            for (int i = 0; i < untop.size(); i++) {
                                if (untop.get(i).categoryId == classify.id) {
                                    untop.get(i).isBlock = classify.isPrivate;
                                    noTopAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                        mIsBlock = classify.isPrivate;
                    }
                }
            }
        };
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }

    /**
     * Each resume first leaves select mode if the sheet is still expanded, then reloads from the
     * database, so edits saved in EditActivity appear on return.
     */
    @Override
    public void onResume() {
        // behavior and viewHomepageBottomSheet come from the same view id, so this check sees the
        // state set by initBottomSheet.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (mOnExpandedListener != null) {
                intoUnSelectMode();
                initCheckList();
                mOnExpandedListener.onExpanded(false);
            }
        }

        // getData also sets mMyDatabase, which delete and toTop use.
        getData();
        super.onResume();
    }

    /**
     * Removes the listeners added in onViewCreated so the shared managers stop calling into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mNoteChangeManager.removeOnNoteChangeListener(mOnNoteChangeListener);
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
    }
}
