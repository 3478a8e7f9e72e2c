/*
 * Shows a month calendar and, below it, the notes created on the selected day, with a count badge
 * or an empty-state text. Selecting a day builds a year.MM.dd key. getData then loads every note
 * from the database, keeps the undeleted ones whose creation day matches the key, and fills
 * mNotes, the list the adapter shares. Listeners registered with NoteChangeManager and
 * ClassifyManager patch mNotes in place when notes are added, deleted, edited or their category's
 * privacy changes, so no reload is needed. The parent activity's tab listener keeps the category
 * and privacy flag that are handed to the editor when a new note is added.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.selvavex.hfjrzfjsbq.ui.activity.EditActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.utils.DateTranslateUtil;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;

/**
 * Clicks on the add button and on the previous and next month buttons arrive through onClick.
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener {

    private MyDatabase mMyDatabase;

    // 日历View
    private CalendarView calendarView;
    // 显示日历上方选择的日期
    private TextView tvSelectedTime;

    private ByRecyclerView brc;
    private TextView tvNoNote;

    private CalendarBRCAdapter mCalendarBRCAdapter;

    /**
     * Backing list of the recycler adapter, which is built on this same instance. It is therefore
     * cleared and refilled rather than replaced, and each change to it is followed by the matching
     * notify call.
     */
    private List<Note> mNotes = new ArrayList<>();

    private TextView tvNoteNumber;
    private RelativeLayout viewNoteNumber;


    /**
     * Key of the day whose notes are shown, in year.MM.dd form. It is set to today in initCalendar
     * and changes only when a different day is selected; getData's callback compares against it to
     * drop stale results.
     */
    private String last_time;
    /**
     * Parts of the selected day, with the month 1-based as the calendar reports it. getData, the
     * note listeners and the add button all build their keys from these.
     */
    private int year;
    private int month;
    private int day;
    private ImageButton btnAdd;
    private ImageButton ibtnLastOne;
    private ImageButton ibtnNextOne;

    private NoteChangeManager mNoteChangeManager;
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;

    private MainActivity mParentActivity;
    // 当前选择哪个笔记类别
    private int mTabSelected = 1;
    /**
     * Privacy flag of the selected category, passed to the editor with a new note. It is updated
     * from the tab listener and when that category's privacy changes.
     */
    private int mIsBlock = 0;

    private ClassifyManager mClassifyManager;
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;

    private ImageView imgCalendarToday;

    /**
     * The note manager is a singleton, so it is fetched here; the listener is registered later, in
     * notifyNoteChange.
     */
    public CalendarFragment() {
        mNoteChangeManager = NoteChangeManager.getInstance();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast to MainActivity. If getActivity returns null, no tab listener is set
        // and the defaults (tab 1, not blocked) stay.
        mParentActivity = (MainActivity)getActivity();
        if(mParentActivity != null){
            // 用于判断当前所选类别
            mParentActivity.setOnTabSelectedListener(new MainActivity.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int tabId, int isBlock) {
                    mTabSelected = tabId;
                    mIsBlock = isBlock;
                }
            });
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initCalendar sets year, month, day and last_time, which getData reads
        // both to build its key and to accept its own result. The listeners are registered
        // afterwards, so they compare against a day that is already set.
        initCalendar();
        getData();
        notifyNoteChange();
        notifyClassifyChange();
    }

    private void initView(View root)
    {
        mMyDatabase = MyDatabase.getInstance(context);

        tvSelectedTime = root.findViewById(R.id.tv_selected_time);
        calendarView = root.findViewById(R.id.calendarView);

        tvNoNote = root.findViewById(R.id.tv_no_note);


        viewNoteNumber = root.findViewById(R.id.view_note_number);
        tvNoteNumber = root.findViewById(R.id.tv_note_number);

        btnAdd = root.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);

        ibtnLastOne = root.findViewById(R.id.ibtn_last_one);
        ibtnLastOne.setOnClickListener(this);
        ibtnNextOne = root.findViewById(R.id.ibtn_next_one);
        ibtnNextOne.setOnClickListener(this);

        brc = root.findViewById(R.id.brc);

        imgCalendarToday = root.findViewById(R.id.img_calendar_today);
    }

    private void initCalendar()
    {
        // Starts on today's date. %02d pads month and day, so month 3 and day 7 give the key parts
        // "03" and "07". The same padding is used everywhere a key is built, so the strings
        // compare equal.
        year = calendarView.getCurYear();
        month = calendarView.getCurMonth();
        day = calendarView.getCurDay();
        tvSelectedTime.setText(year + "年" + month + "月");

        String month_string = String.format("%02d", month);
        String day_string = String.format("%02d", day);
        last_time = year + "." + month_string + "." + day_string;

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar)
            {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick)
            {
                year = calendar.getYear();
                month = calendar.getMonth();
                day = calendar.getDay();

                tvSelectedTime.setText(year + "年" + month + "月");

                // The today marker shows only when all three parts equal the calendar's current
                // date.
                if(year == calendarView.getCurYear() &&
                        month == calendarView.getCurMonth() &&
                        day == calendarView.getCurDay()){
                    imgCalendarToday.setVisibility(View.VISIBLE);
                }
                else
                    imgCalendarToday.setVisibility(View.INVISIBLE);

                String month_string = String.format("%02d", month);
                String day_string = String.format("%02d", day);

                String time = year + "." + month_string + "." + day_string;

                // Reselecting the same day keeps the list as it is. Otherwise the adapter is told
                // that all current rows are gone, using the size read before getData clears the
                // list. Then the new day is loaded and last_time moves to it.
                if(!time.equals(last_time)){
                    if(mNotes.size() > 0){
                        mCalendarBRCAdapter.notifyItemRangeRemoved(0,mNotes.size());
                    }
                    getData();
                    last_time = time;
                }


            }
        });
    }


    private void getData()
    {
        showLoading();
        String month_string = String.format("%02d", month);
        String day_string = String.format("%02d", day);

        // The key is fixed when the query starts. If another day is selected while it runs, its
        // result is dropped: the later query fills the list.
        String time = year + "." + month_string + "." + day_string;

        // Cleared before the query so the callback refills from empty. When rows were shown, the
        // caller has already told the adapter of their removal.
        mNotes.clear();

        // 查询全部笔记后按所选日期筛选
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().getAllNotes(), new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                if(!time.equals(last_time)){
                    dismissLoading();
                    return;
                }
                // Keeps notes whose creation time, cut to the day, equals the key and whose
                // isDelete is 0. The converter must return the same year.MM.dd form for any match
                // to happen.
                for(Note note:notes){
                    String createTime = DateTranslateUtil.YMDHMSToYMD(note.createdTime);

                    if(createTime.equals(time) && note.isDelete == 0)
                        mNotes.add(note);
                }
                // The first result builds the adapter over mNotes, and initBRC sets the count
                // views. Later results only announce the inserted range and refresh the counts.
                if(mCalendarBRCAdapter == null)
                    initBRC();
                else{
                    if(mNotes.size() > 0)
                        mCalendarBRCAdapter.notifyItemRangeInserted(0,mNotes.size());
                    initNoteNumber();
                }
                dismissLoading();
                CustomDisposable.clear();
            }
        });


    }

    private void initBRC()
    {
        mCalendarBRCAdapter = new CalendarBRCAdapter(R.layout.item_calendar_brc, mNotes);
        brc.setAdapter(mCalendarBRCAdapter);
        // reverseLayout is true, so the list is laid out from the bottom: mNotes index 0 is the
        // lowest row.
        brc.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, true));
        brc.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // A position outside mNotes opens nothing.
                if(position < 0 || position >= mNotes.size())
                    return;

                // 跳转到编辑页面
                Intent intent = new Intent(requireContext(), EditActivity.class);

                // The editor is told it was opened from the calendar to change an existing note,
                // which is identified by its id.
                intent.putExtra("option", EditActivity.CALENDAR_CHANGE);
                intent.putExtra("noteId", mNotes.get(position).id);
                startActivity(intent);
            }
        });

        brc.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
            @Override
            protected void onSingleClick(View v, int position) {
                // Only the row's ibtn_to child opens the editor; clicks on other children are
                // ignored.
                if(v.getId() == R.id.ibtn_to){
                    Intent intent = new Intent(CalendarFragment.this.context, EditActivity.class);

                    intent.putExtra("option", EditActivity.CALENDAR_CHANGE);
                    intent.putExtra("noteId", mNotes.get(position).id);
                    startActivity(intent);
                }
            }
        });

        initNoteNumber();
    }

    private void initNoteNumber()
    {
        // With notes, the list and the count badge show and the empty text hides; with none, the
        // reverse happens. INVISIBLE keeps the views' space in the layout.
        if(mNotes != null && mNotes.size() > 0){
            tvNoNote.setVisibility(View.INVISIBLE);
            brc.setVisibility(View.VISIBLE);
            tvNoteNumber.setText(String.valueOf(mNotes.size()));
            viewNoteNumber.setVisibility(View.VISIBLE);
        }
        else{
            tvNoNote.setVisibility(View.VISIBLE);
            brc.setVisibility(View.INVISIBLE);
            viewNoteNumber.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_last_one) {
            // The arrows only page the calendar. The list changes only if the selection listener
            // reports a different day.
            calendarView.scrollToPre();
        } else if (id == R.id.ibtn_next_one) {
            calendarView.scrollToNext();
        } else if (id == R.id.btn_add) {
            Intent intent = new Intent(requireContext(), EditActivity.class);
            intent.putExtra("option", EditActivity.CALENDAR_ADD);

            String month_string = String.format("%02d", month);
            String day_string = String.format("%02d", day);

            // The new note's creation time uses the selected day with dashes, plus the current
            // time of day. A note added while another day is viewed is therefore dated to that
            // day.
            String time = year + "-" + month_string + "-" + day_string;

            time += " " + EasyDate.getHoursMinutesAndSeconds();

            intent.putExtra("create_time", time);
            // The selected category and its privacy flag go to the editor with the new note.
            intent.putExtra("tab_selected", mTabSelected);
            intent.putExtra("isBlock", mIsBlock);

            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void notifyNoteChange()
    {
        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteAdd(Note note)
            {
                String month_string = String.format("%02d", month);
                String day_string = String.format("%02d", day);

                String time = year + "." + month_string + "." + day_string;

                String createTime = DateTranslateUtil.YMDHMSToYMD(note.createdTime);

                // Only notes created on the shown day matter; all others are ignored.
                if(createTime.equals(time)){
                    // 当天还没有笔记时直接加入
                    if(mNotes.isEmpty() && mCalendarBRCAdapter != null){
                        mNotes.add(note);
                        mCalendarBRCAdapter.notifyItemInserted(0);
                    }
                    // The note is appended only when the loop reaches the last index without
                    // finding its id, so a note already listed is not duplicated. Example: with
                    // ids 4 and 9 listed, adding 12 checks i=0, then at i=1 (the last index)
                    // appends it at index 2.
                    for(int i = 0; i < mNotes.size(); i ++){
                        if(mNotes.get(i).id == note.id){
                            break;
                        }
                        else if(i == mNotes.size() - 1){
                            mNotes.add(note);
                            mCalendarBRCAdapter.notifyItemInserted(mNotes.size() - 1);
                        }
                    }
                    initNoteNumber();
                }
            }

            @Override
            public void onNoteDelete(Note note) {
                String month_string = String.format("%02d", month);
                String day_string = String.format("%02d", day);

                String time = year + "." + month_string + "." + day_string;

                String createTime = DateTranslateUtil.YMDHMSToYMD(note.createdTime);

                if(createTime.equals(time)){
                    // Removes the first row with the same id and announces that position. A note
                    // that isn't listed changes nothing, but the count views are still refreshed.
                    for(int i = 0; i < mNotes.size(); i ++){
                        if(mNotes.get(i).id == note.id){
                            mNotes.remove(i);
                            mCalendarBRCAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    initNoteNumber();
                }
            }

            @Override
            public void onNoteChange(Note note) {
                String month_string = String.format("%02d", month);
                String day_string = String.format("%02d", day);

                String time = year + "." + month_string + "." + day_string;

                String createTime = DateTranslateUtil.YMDHMSToYMD(note.createdTime);

                if(createTime.equals(time)){
                    // Replaces the listed note of the same id with the new object. The count can't
                    // change here, so the count views aren't refreshed.
                    for(int i = 0; i < mNotes.size(); i ++){
                        if(mNotes.get(i).id == note.id){
                            mNotes.set(i,note);
                            mCalendarBRCAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNoteClassifyChange(int categoryId, Note note) {

            }
        };
        // The listener is kept in a field so onDestroy can remove the same instance.
        mNoteChangeManager.setOnNoteChangeListener(mOnNoteChangeListener);
    }

    public void notifyClassifyChange()
    {
        mClassifyManager = ClassifyManager.getInstance();
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyAdd(int position, TabClassify tabClassify)
            {

            }

            @Override
            public void onClassifyDelete(int position)
            {

            }

            @Override
            public void onClassifyChange(int position, TabClassify tabClassify)
            {
                // 判断当前是否正在查看这个分类, whether or not the day shows notes
                if(mTabSelected == tabClassify.id)
                {
                    mIsBlock = tabClassify.isPrivate;
                }
                if(mNotes == null || mNotes.size() == 0)
                    return;
                // Each listed note in the changed category takes the new privacy flag, and its row
                // is redrawn.
                for(int i = 0; i < mNotes.size(); i ++){
                    if(mNotes.get(i).categoryId == tabClassify.id){
                        mNotes.get(i).isBlock = tabClassify.isPrivate;
                        mCalendarBRCAdapter.notifyItemChanged(i);
                    }
                }
            }
        };
        // mClassifyManager is assigned only here, so onDestroy depends on onViewCreated having run
        // this method.
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are removed so the singletons stop calling into this fragment once it is
        // destroyed.
        mNoteChangeManager.removeOnNoteChangeListener(mOnNoteChangeListener);
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
    }
}
