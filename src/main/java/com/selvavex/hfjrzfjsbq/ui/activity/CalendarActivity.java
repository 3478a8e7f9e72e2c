/*
 * Shows a month calendar and, below it, the notes created on the selected day, and opens
 * EditActivity to add or edit them. The selected day lives in year, month and day; getData loads
 * every note from the database and keeps only undeleted ones whose created time reduces to that
 * day's key, which initNoteNumber then turns into the list and count badge. Changing the day
 * clears the list and reloads it. Note and category change listeners patch mNotes in place, but
 * only for notes on the current day. Both listeners are added in onCreate and removed in
 * onDestroy.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.selvavex.hfjrzfjsbq.Class.Adapter.CalendarBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.ClassifyManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.leon.base.BaseActivity;
import com.selvavex.hfjrzfjsbq.ui.widget.DragMenuView;
import com.selvavex.hfjrzfjsbq.utils.DateTranslateUtil;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;
import com.selvavex.hfjrzfjsbq.view.dialog.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;

/**
 * 日程表界面
 */

public class CalendarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained in initViews; getData reads notes through its NoteDao.
     */
    private MyDatabase mMyDatabase;
    private TextView tvSelectedTime;
    private CalendarView calendarView;
    private TextView tvNoNote;
    private RelativeLayout viewNoteNumber;
    private TextView tvNoteNumber;
    private ByRecyclerView brc;

    /**
     * The selected day, as the calendar reports it. Every key or create time built from these pads
     * month and day to two digits, so month 3 and day 7 become 03 and 07.
     */
    private int year;
    private int month;
    private int day;

    private ImageView ibtnLastOne;
    private ImageView ibtnNextOne;

    private CalendarBRCAdapter mCalendarBRCAdapter;
    /**
     * The list the adapter is built on. It is cleared and refilled in place rather than replaced,
     * so the adapter keeps seeing the same list object.
     */
    private List<Note> mNotes = new ArrayList<>();
    private String last_time;  //上次的时间，用于和选中的时间比较 方便判断是否时间发生了改变
    private LoadingDialog loadingDialog;
    private NoteChangeManager mNoteChangeManager;
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;

    private MainActivity mParentActivity;
    /**
     * Passed to EditActivity for notes added here. The value never changes in this class, so new
     * notes go to category 1.
     */
    private int mTabSelected = 1;
    /**
     * Private flag for new notes, 0 until a category change for mTabSelected sets it to that
     * category's isPrivate value.
     */
    private int mIsBlock = 0;

    private ClassifyManager mClassifyManager; // 监听分类变化
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;

    private ImageView back_iv;

    private DragMenuView add_note_menu_layout;


    /**
     * The note change manager comes from getInstance, so this screen shares it with whatever else
     * publishes note changes.
     */
    public CalendarActivity() {
        mNoteChangeManager = NoteChangeManager.getInstance();
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_calendar;
    }


    @Override
    protected void initDialogs() {
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initCalendar reads calendarView and getData uses loadingDialog and mMyDatabase, so these
        // must already be assigned when this call returns.
        super.onCreate(savedInstanceState);
        // initCalendar runs before getData because it sets year, month, day and last_time, which
        // the query filters on.
        initCalendar(); //初始化日历
        getData();
        notifyNoteChange();
        notifyClassifyChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        mMyDatabase = MyDatabase.getInstance(this);
        tvSelectedTime = findViewById(R.id.tv_selected_time);
        calendarView = findViewById(R.id.calendarView);
        tvNoNote = findViewById(R.id.tv_no_note);
        viewNoteNumber = findViewById(R.id.view_note_number);
        tvNoteNumber = findViewById(R.id.tv_note_number);
        brc = findViewById(R.id.brc);

        ibtnLastOne = findViewById(R.id.ibtn_last_one);
        ibtnLastOne.setOnClickListener(this);
        ibtnNextOne = findViewById(R.id.ibtn_next_one);
        ibtnNextOne.setOnClickListener(this);
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);


        add_note_menu_layout = findViewById(R.id.add_note_menu_layout);
        // 新增事件
        add_note_menu_layout.setOnClickListener(new DragMenuView.OnClickListener() {
            @Override
            public void onClick(int x, int y) {
                // The create time sent here joins the date with dashes and appends the current
                // time of day, unlike the dot-joined key used to match notes to a day.
                Intent intent = new Intent(CalendarActivity.this, EditActivity.class);
                intent.putExtra("option", EditActivity.CALENDAR_ADD);

                String month = String.format("%02d",CalendarActivity.this.month);
                String day = String.format("%02d",CalendarActivity.this.day);

                String time = CalendarActivity.this.year + "-"  + month + "-" + day+ " " + EasyDate.getHoursMinutesAndSeconds();
                intent.putExtra("create_time", time); // 新增事件指定创建时间
                intent.putExtra("tab_selected",mTabSelected); // 默认应该添加到当前的tabSelected指定的笔记分类
                intent.putExtra("isBlock",mIsBlock); // 是否是保险箱，默认不是
                intent.putExtra("from_calendar_aty",1);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts on today's date and puts the selection listener in place. The title shows the month
     * without padding, but last_time is the padded key, matching what getData builds.
     */
    private void initCalendar() {
        //年份 （int）
        year = calendarView.getCurYear();
        //月份 （int）
        month = calendarView.getCurMonth();
        //日期 （int）
        day = calendarView.getCurDay();
        tvSelectedTime.setText(year + "年" + month + "月");

        String month = String.format("%02d",this.month); //补零到两位
        String day = String.format("%02d",this.day); //补零到两位

        last_time = year + "." + month + "." + day;


        //设置日期点击监听
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) { //日期无法点击时的监听
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) { //日期选中事件的监听
                CalendarActivity.this.year = calendar.getYear();
                CalendarActivity.this.month = calendar.getMonth();
                CalendarActivity.this.day = calendar.getDay();
                String time = CalendarActivity.this.year + "年" + CalendarActivity.this.month + "月";
                tvSelectedTime.setText(time);
                //----------------判断是不是选中的是同一个时间----------------

                String month = String.format("%02d",CalendarActivity.this.month); //补零到两位
                String day = String.format("%02d",CalendarActivity.this.day); //补零到两位

                String now_time = CalendarActivity.this.year + "." + month + "." + day;
                // Picking the day already shown, or moving the month without a new day, leaves the
                // list as it is.
                if (!now_time.equals(last_time)) {
                    //选中的时间改了
                    //先清空了再获取新数据
                    if (mNotes.size() > 0) {
                        // The removal is announced before getData clears mNotes and inserts the
                        // new rows, so the adapter animates the old rows away.
                        mCalendarBRCAdapter.notifyItemRangeRemoved(0, mNotes.size()); //先通知删除完再添加新的
                    }
                    getData();
                    last_time = now_time;
                }
            }
        });
    }

    /**
     * Builds the day key, for example "YYYY.03.07" for 7 March, and empties mNotes before the
     * query returns. The callback fills it with matches and then either builds the adapter on the
     * first load or announces the inserted range.
     */
    private void getData() {
        loadingDialog.show();

        String month = String.format("%02d",this.month); //补零到两位
        String day = String.format("%02d",this.day);   //补零到两位

        String time = this.year + "." + month + "." + day;
        mNotes.clear();
        CustomDisposable.addDisposable(
                mMyDatabase.NoteDao().getAllNotes(),
                new Consumer<List<Note>>() {
                    @Override
                    public void accept(List<Note> notes) throws Exception {
                        // Another day was chosen while this query ran: its own query fills the list.
                        if (!time.equals(last_time)) {
                            loadingDialog.dismiss();
                            return;
                        }
                        // Notes whose created time reduces to a different day, and notes with
                        // isDelete set, are skipped, so only live notes of the selected day are
                        // shown.
                        for (Note note : notes) {
                            if (DateTranslateUtil.YMDHMSToYMD(note.createdTime).equals(time)) {
                                if (note.isDelete==0) {
                                    mNotes.add(note);
                                }
                            }
                        }
                        // The first result creates the adapter around mNotes. Later results reuse
                        // it and only report the newly inserted range.
                        if (mCalendarBRCAdapter == null) {
                            initBRC();
                        } else {
                            if (mNotes.size() > 0) {
                                mCalendarBRCAdapter.notifyItemRangeInserted(0, mNotes.size()); //通知动画
                            }
                            // The badge and the empty-state view are redone after every load,
                            // including loads that found nothing.
                            initNoteNumber();
                        }
                        loadingDialog.dismiss();
                        CustomDisposable.clear();
                    }
                });
    }

    private void initBRC() {
        // The adapter takes mNotes itself, so the later add, set and remove calls on mNotes are
        // what it shows once it is notified.
        mCalendarBRCAdapter = new CalendarBRCAdapter(R.layout.item_home_page_note, mNotes);
        brc.setAdapter(mCalendarBRCAdapter);
        // The third argument reverses the layout, so index 0 sits at the bottom and notes appended
        // to mNotes appear at the top.
        brc.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));

        brc.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The position is checked against mNotes before it is used to look up the note id.
                if (position >= 0 && position < mNotes.size()) {
                    Intent intent = new Intent(CalendarActivity.this, EditActivity.class);
                    intent.putExtra("option", EditActivity.CALENDAR_CHANGE);
                    intent.putExtra("noteId", mNotes.get(position).id);
                    intent.putExtra("from_calendar_aty", 1);
                    startActivity(intent);
                }
            }
        });

        brc.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
            @Override
            protected void onSingleClick(View view, int position) {
                if (view.getId() == R.id.ibtn_to) {
                    Intent intent = new Intent(CalendarActivity.this, EditActivity.class);
                    intent.putExtra("option", EditActivity.CALENDAR_CHANGE);
                    intent.putExtra("noteId", mNotes.get(position).id);
                    startActivity(intent);
                }
            }
        });

        initNoteNumber();

    }

    /**
     * 当前日期的事件数量
     */
    private void initNoteNumber() {
        // With a non-empty list the list and the count replace the "no notes" text. Otherwise the
        // list and the badge are hidden.
        if (mNotes != null && mNotes.size() > 0) {
            tvNoNote.setVisibility(View.GONE);
            brc.setVisibility(View.VISIBLE);
            tvNoteNumber.setText(String.valueOf(mNotes.size()));
            viewNoteNumber.setVisibility(View.VISIBLE);
        } else {
            tvNoNote.setVisibility(View.VISIBLE);
            brc.setVisibility(View.GONE);
            viewNoteNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The arrows only scroll the calendar to the previous or next month. The list changes only
        // when a new day is selected.
        switch (v.getId()) {
            case R.id.ibtn_last_one:
                calendarView.scrollToPre();
                break;
            case R.id.ibtn_next_one:
                calendarView.scrollToNext();
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }

    /**
     * 事件变化监听
     * 当前日期的事件改变、新增或删除时，更新本地列表和角标
     */
    public void notifyNoteChange() {
        // Each callback first rebuilds the key of the selected day and ignores notes created on
        // other days, so changes elsewhere leave the list untouched.
        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteChange(Note note) {
                String month = String.format("%02d",CalendarActivity.this.month); //补零到两位
                String day = String.format("%02d",CalendarActivity.this.day);   //补零到两位

                String time = CalendarActivity.this.year + "." + month + "." + day;

                if (DateTranslateUtil.YMDHMSToYMD(note.createdTime).equals(time)) {
                    //----------------笔记改变了直接在本地更新本地数据----------------
                    for (int i = 0; i < mNotes.size(); i++) {
                        // Notes are matched by id, and the updated object replaces the stored one
                        // at the same index. A changed note that is not already listed is not
                        // added.
                        if (mNotes.get(i).id == note.id) {
                            mNotes.set(i, note);
                            mCalendarBRCAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onNoteAdd(Note note) {
                String month = String.format("%02d",CalendarActivity.this.month); //补零到两位
                String day = String.format("%02d",CalendarActivity.this.day);   //补零到两位

                String time = CalendarActivity.this.year + "." + month + "." + day;

                if (DateTranslateUtil.YMDHMSToYMD(note.createdTime).equals(time)) {
                    //----------------笔记新增了直接在本地添加----------------
                    if (mNotes.isEmpty()) {
                        // An empty list gets the note at index 0 directly. In the loop below, the
                        // first entry then has the same id, so nothing is added twice.
                        mNotes.add(note);
                        mCalendarBRCAdapter.notifyItemInserted(0);
                    }
                    // 列表中没有相同id的note时，在末尾添加
                    for (int i = 0; i < mNotes.size() && mNotes.get(i).id != note.id; i++) {
                        // The loop runs while ids differ, so reaching the last index means no
                        // match: the note is appended once. The new last entry then stops the loop
                        // because its id is the same.
                        if (i == mNotes.size() - 1) {
                            mNotes.add(note);
                            mCalendarBRCAdapter.notifyItemInserted(mNotes.size() - 1);
                        }
                    }
                    //刷新一次数据角标
                    initNoteNumber();
                }

            }

            @Override
            public void onNoteDelete(Note note) {
                String month = String.format("%02d",CalendarActivity.this.month); //补零到两位
                String day = String.format("%02d",CalendarActivity.this.day);   //补零到两位

                String time = CalendarActivity.this.year + "." + month + "." + day;

                // The first note with the same id is removed and the adapter is told its index.
                // The badge is then redone, and an emptied list shows the "no notes" text.
                if (DateTranslateUtil.YMDHMSToYMD(note.createdTime).equals(time)) {
                    //----------------笔记删除了直接在本地删除本地数据----------------
                    for (int i = 0; i < mNotes.size(); i++) {
                        //找到id相同的note,删除它
                        if (mNotes.get(i).id == note.id) {
                            mNotes.remove(i);
                            mCalendarBRCAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    //刷新一次数据角标
                    initNoteNumber();
                }
            }

            @Override
            public void onNoteClassifyChange(int categoryId, Note note) {
            }
        };
        mNoteChangeManager.setOnNoteChangeListener(mOnNoteChangeListener);
    }


    /**
     * 分类变化监听
     */
    public void notifyClassifyChange() {
        mClassifyManager = ClassifyManager.getInstance();
        // Only the private flag is handled. Adding or deleting a category leaves the list and
        // mIsBlock unchanged.
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyChange(int position,TabClassify tab) {
                // 隐私属性发生了改变
                 if (mNotes != null && mNotes.size() > 0) {
                     for (int i = 0; i < mNotes.size(); i++) {
                         // Each listed note in the changed category takes the category's isPrivate
                         // value as its isBlock, and its row is redrawn.
                         if (mNotes.get(i).categoryId == tab.id) {
                             mNotes.get(i).isBlock = tab.isPrivate;
                             mCalendarBRCAdapter.notifyItemChanged(i);
                         }
                     }
                 }

                 // Notes created from this screen follow the private flag of the selected
                 // category, whether or not the day lists notes.
                 if (mTabSelected == tab.id) {
                     mIsBlock = tab.isPrivate;
                 }

            }

            @Override
            public void onClassifyAdd(int position,TabClassify newTab) {
            }

            @Override
            public void onClassifyDelete(int position) {

            }
        };
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listeners added in onCreate, so later note or category changes no longer
        // call into this screen's list and adapter.
        mNoteChangeManager.removeOnNoteChangeListener(mOnNoteChangeListener);
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
    }


}
