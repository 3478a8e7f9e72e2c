/*
 * Edits one note: the title sits in an EditText and the body is HTML in a rich-text editor view,
 * with font family, text style, size, colour, list style and a background skin chosen from three
 * bottom sheets. onCreate builds the views first and then reads the intent extras. Those extras
 * either start a blank Note (noteId 0) or load one from the database and fill the editor when it
 * arrives. Style and background choices are staged in mEditBeanTemp; a sheet's save button copies
 * them into mEditBeanLast, and its cancel button rolls them back from it. Saving writes the font
 * index and HTML into the note, inserts or updates it, reports it to NoteChangeManager, and
 * uploads it when its classify has a server id. Ad, payment and recharge callbacks refresh the
 * VIP-gated colours, lists and backgrounds.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.SlidingTabLayout2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.Class.Adapter.ColorCheckBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Adapter.EditFontFamilyBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Adapter.EditListBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Adapter.MyPageAdapter;
import com.selvavex.hfjrzfjsbq.Class.KeyBoardChangeListener;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.RechargeManager;
import com.selvavex.hfjrzfjsbq.Class.MyRichEditor;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.bean.EditBean;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.event.PaySuccessEvent;
import com.selvavex.hfjrzfjsbq.leon.ad.AdChaPingUtils;
import com.selvavex.hfjrzfjsbq.leon.ad.IncentiveAdUtils;
import com.selvavex.hfjrzfjsbq.leon.event.EditPageSecondAdEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEditAtyEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnIncentiveAdListener;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.network.BaseObserver;
import com.selvavex.hfjrzfjsbq.network.NetworkManager;
import com.selvavex.hfjrzfjsbq.network.api.NoteService;
import com.selvavex.hfjrzfjsbq.network.bean.request.AddOneNoteBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;
import com.selvavex.hfjrzfjsbq.ui.fragment.EditBGFragment;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;
import com.selvavex.hfjrzfjsbq.utils.EditBeanUtil;
import com.selvavex.hfjrzfjsbq.utils.InputFormatSolveUtil;
import com.selvavex.hfjrzfjsbq.utils.KeyBoardUtil;
import com.selvavex.hfjrzfjsbq.utils.MarkDownUtil;
import com.selvavex.hfjrzfjsbq.utils.NetworkCheckUtil;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.ColorPickerDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.EditShareBottomDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.MyCameraBottomDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.MyTypefaceBottomDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.UnblockFunctionOneDialog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.RichEditor;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned from the stored VIP flag in onCreate only when the stored login flag is set,
     * otherwise left false, and refreshed in paySuccessEvent; the click handlers below read the
     * stored flag through SPUtils instead.
     */
    private boolean isVip;
    
    private ImageView mIbtnBack;
    private TextView mTvFinish;
    private EditText edt_title;
    private ImageButton ibtnEditTabAdd;
    private MyRichEditor richEditor;
    private CoordinatorLayout coordinatorLayoutBg;
    private LinearLayout viewBottom;
    private TextView tvTextNumber;
    private ByRecyclerView brc_color;
    private ByRecyclerView brcFontFamily;
    private ByRecyclerView brc_list;
    private ViewPager2 vpEditBackground;
    private SlidingTabLayout2 tabEditBackground;
    private SeekBar skb_font_size;
    private TextView tv_font_size;
    private EditFontFamilyBRCAdapter mEditFontFamilyBRCAdapter;
    private EditListBRCAdapter mEditListBRCAdapter;
    private ColorCheckBRCAdapter mColorCheckBRCAdapter;
    private UnblockFunctionOneDialog unblockFunctionOneDialog;
    /**
     * Committed style and background, used by the cancel buttons to undo whatever mEditBeanTemp
     * collected while a sheet was open.
     */
    private EditBean mEditBeanLast = EditBeanUtil.init();
    /**
     * Working copy that bold, italic, underline, size, colour and background picks write into;
     * save buttons copy from it into mEditBeanLast, and cancel buttons replace it with a copy of
     * mEditBeanLast.
     */
    private EditBean mEditBeanTemp = EditBeanUtil.init();
    private List<String> mFonts;
    private MyTypefaceBottomDialog.OnFontSizeListener onFontSizeListener;
    private GuideSP mSp;
    private KeyBoardUtil keyBoardUtil;
    private RelativeLayout viewTop;
    private Intent resultData;
    private String createTime;
    private RechargeManager mRechargeManager;
    private RechargeManager.onRechargeListener mOnRechargeListener;

    /**
     * One of the HOMEPAGE_ADD to RECYCLE_BIN codes from the "option" extra, 0 (HOMEPAGE_ADD) when
     * absent; only the two add codes stamp a new note's fields in saveNote and can lead to an
     * insert in saveNow.
     */
    private int option = 0;
    /**
     * Category id for a new note, default 1; saveNote copies it into categoryId for add modes, and
     * saveNow resets categoryId to it before the upload looks up the classify.
     */
    private int tab_selected = 1;
    /**
     * Written into isBlock only for add modes; a loaded note keeps its own value.
     */
    private int isBlock = 0;
    /**
     * Drawable resource id of the current background, stored as note.skinId and decoded as a
     * bitmap when sharing.
     */
    private int skin_id = R.drawable.bg_null;
    /**
     * When 1, a successful save opens CalendarActivity before this activity finishes.
     */
    private int from_calendar_aty = 0;

    /**
     * 笔记操作
     */
    private Note note_last;
    private MyDatabase mMyDatabase;

    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isUnderline = false;
    /**
     * Editor font size; the plus and minus buttons keep it within 1 to 7, while the seek bar
     * writes whatever progress it reports.
     */
    private int font_size = 5;
    private int font_color = Color.BLACK;
    private int font_family;
    private String html = "";
    private String textNoHtml = "";
    private boolean isNew = true;
    /**
     * Image paths parsed out of the editor HTML, refreshed on load and on every text change;
     * saveNote writes them all into unUploadPics and the first three into pic1 to pic3.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Shared singleton that saveNow hands each saved note to, with addNote after an insert and
     * changeNote after an update.
     */
    NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();

    /**
     * 在 homePage 中添加笔记
     */
    public static final int HOMEPAGE_ADD = 0;
    /**
     * 在 homePage 中修改笔记
     */
    public static final int HOMEPAGE_CHANGE = 1;
    /**
     * SEARCH, RECYCLE_BIN and the two CHANGE codes all fall into the update branch of saveNow,
     * because only the ADD codes take the insert path.
     */
    public static final int SEARCH = 2;
    /**
     * 在 calendar 中添加笔记
     */
    public static final int CALENDAR_ADD = 3;
    /**
     * 在 calendar 中修改笔记
     */
    public static final int CALENDAR_CHANGE = 4;
    public static final int RECYCLE_BIN = 5;
    /**
     * 0 means a new note; any other value is looked up in the database by getDataByNoteId.
     */
    private int noteId = 0;
    /**
     * Set by text, font-family and background edits; saveNote also sets it when the title or body
     * differs from the loaded note, and only a true value leads to a database write.
     */
    private boolean isChange = false;
    private TimerTask task;

    /**
     * Index into mFonts of the font in use; saveNote writes it as the first line of note.content,
     * and initRichEditor reads it back from there.
     */
    private int fontFamilyPosition = 0;
    /**
     * Highlighted list item, -1 before any list item has been picked in this session.
     */
    private int listPosition = -1;

    /**
     * Bottom sheets for typeface, list and background; initView creates all three hidden, and
     * onBackPressed and the keyboard listener assume they are set.
     */
    BottomSheetBehavior<View> typefaceBehavior;
    BottomSheetBehavior<View> listBehavior;
    BottomSheetBehavior<View> initBackgroundBehavior;
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;
    /**
     * Created lazily by secondAdTask and cancelled in onDestroy, which also ends the repeating
     * task scheduled on it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        EventBus.getDefault().register(this);
        // Tells the application that the editing screen is in use; onDestroy clears the flag.
        BaseApplication.application.setEditBackgroundAd(true);
        mSp = new GuideSP(context);
        initSetting();
        if (SPUtils.getInstance(this).getLoginSuccess()) {
            isVip = SPUtils.getInstance(this).getVip();
        }
        // initView has to run before initBundle: the loaded note's callback calls initRichEditor,
        // which uses the views and the mFonts list that initView sets up.
        initView();
        initBundle();
        initEvent();

        initRechargeManager();

        initIntentActivityResultLauncher();
        // Shows an interstitial ad once on entry, using the unit id stored in preferences, when
        // the stored flag is on.
        if (SPUtils.getInstance(this).getEditPageAdShow()) {
            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getEditPageAdId());
        }

        Log.e("edit_aty", "是否显示定时插屏广告 " + SPUtils.getInstance(this).getEditPageSecondAdShow());
        // Starts the repeating ad timer only when the stored flag is on; each tick is checked
        // again in editPageSecondAdEvent.
        if (SPUtils.getInstance(this).getEditPageSecondAdShow()) {
            secondAdTask();
        }

        // The listener is kept by a singleton, so onDestroy sets it back to null. A valid reward
        // re-reads the stored VIP flag into both adapters and rebuilds the background tabs so that
        // their fragments receive the new flag.
        IncentiveAdUtils.getInstance().setOnIncentiveAdListener(new OnIncentiveAdListener() {
            @Override
            public void onIncentiveAdClose(boolean isRewardValid) {
                Log.e("incentive_ad", "isRewardValid " + isRewardValid);
                if (isRewardValid) {
                    mEditListBRCAdapter.setVip(SPUtils.getInstance(EditActivity.this).getVip());
                    mEditListBRCAdapter.notifyDataSetChanged();
                    mColorCheckBRCAdapter.setVip(SPUtils.getInstance(EditActivity.this).getVip());
                    mColorCheckBRCAdapter.notifyDataSetChanged();
                    initBackgroundTab();
                }
            }
        });
        // Shown when a locked colour or list item is picked; its read-ad action starts a rewarded
        // ad with the stored unit id, and a valid reward is then handled by the listener above.
        unblockFunctionOneDialog = new UnblockFunctionOneDialog(context, new UnblockFunctionOneDialog.onReadAdListener() {
            @Override
            public void onReadAd() {
                IncentiveAdUtils.getInstance().incentiveAd(EditActivity.this, SPUtils.getInstance(EditActivity.this).getJiLiAdId());
            }
        });
    }

    /**
     * Timer runs its task on its own background thread, so the task only posts an event, and the
     * main-thread subscriber below shows the ad. Timer and task are each created once and
     * scheduled once from onCreate.
     */
    private void secondAdTask() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EditPageSecondAdEvent());
                }
            };
        }
        // The interval is stored in seconds and converted to milliseconds, for example 30 gives a
        // first run after 30000 ms and then one every 30000 ms; Timer.schedule rejects a period of
        // zero or less.
        int editPageSecondAdTime = SPUtils.getInstance(this).getEditPageSecondAdTime();
        Log.d("edit_aty", "间隔广告 " + editPageSecondAdTime + " 秒");
        timer.schedule(task, editPageSecondAdTime * 1000, editPageSecondAdTime * 1000);
    }

    /**
     * Runs on the main thread for each timer tick, and checks the VIP and show flags again at fire
     * time so that a purchase made after the timer started stops the ads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPageSecondAdEvent(EditPageSecondAdEvent event) {
        if (!SPUtils.getInstance(this).getVip() && SPUtils.getInstance(this).getEditPageSecondAdShow()) {
            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getEditPageSecondAdId());
        }
    }

    private void initSetting() {
        // A transparent status bar that the window draws, with the layout under it: a translucent
        // one ignores the light-status-bar flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Opens the database before loading and reads the extras; note_last is assigned here only
     * through getDataByNoteId, which runs only when extras are present.
     */
    private void initBundle() {
        mMyDatabase = MyDatabase.getInstance(context);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            option = bundle.getInt("option");
            noteId = bundle.getInt("noteId", 0);
            from_calendar_aty = bundle.getInt("from_calendar_aty", 0);
            getDataByNoteId(noteId);
            // Only the add modes read a category and block flag; change modes keep the loaded
            // note's values, since saveNote overwrites them only for add options.
            if (option == HOMEPAGE_ADD) {
                tab_selected = bundle.getInt("tab_selected");
                isBlock = bundle.getInt("isBlock", 0);
            } else if (option == CALENDAR_ADD) {
                // The calendar passes the day being added to; saveNote later uses it in place of
                // the current time as createdTime.
                createTime = bundle.getString("create_time");
                tab_selected = bundle.getInt("tab_selected");
                isBlock = bundle.getInt("isBlock", 0);
            }
        }
    }

    /**
     * A zero id creates an empty Note and leaves the editor blank. Any other id shows a blocking
     * loader and subscribes to the DAO query; the first note received is copied, seeds both style
     * beans with its skin, fills the editor and ends the loader.
     */
    private void getDataByNoteId(int noteId) {
        if (noteId == 0) {
            note_last = new Note();
        } else {
            showLoading(false);
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().getNoteById(noteId), new Consumer<Note>() {
                @Override
                public void accept(Note note) throws Exception {
                    // Field-by-field copy into a new Note, so the edits and saves that follow work
                    // on note_last rather than on the object the query emitted.
                    note_last = new Note(
                            note.id,
                            note.categoryId,
                            note.isTop,
                            note.isDelete,
                            note.title,
                            note.content,
                            note.contentId,
                            note.text,
                            note.skinId,
                            note.createdTime,
                            note.updatedTime,
                            note.pic1,
                            note.pic2,
                            note.pic3,
                            note.isBlock,
                            note.unUploadPics,
                            note.uploadPics
                    );
                    // Both beans get the loaded skin, so a cancel on the background sheet goes
                    // back to the note's own background rather than the default one.
                    skin_id = note_last.skinId;
                    mEditBeanLast.setInitBG(skin_id);
                    mEditBeanTemp.setInitBG(skin_id);
                    initRichEditor();
                    dismissLoading();

                    CustomDisposable.clear();
                }
            });
        }
    }

    /**
     * The pay-background flag was raised just before the unlock dialog opened; it is cleared here,
     * the dialog is closed, and the adapters and background fragments are rebuilt from the stored
     * VIP flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        Log.d("edit_aty", "支付成功回调 ");
        SPUtils.getInstance(this).setPayBackground(false);
        unblockFunctionOneDialog.dismiss();
        isVip = SPUtils.getInstance(this).getVip();
        mEditListBRCAdapter.setVip(SPUtils.getInstance(this).getVip());
        mEditListBRCAdapter.notifyDataSetChanged();

        mColorCheckBRCAdapter.setVip(SPUtils.getInstance(this).getVip());
        mColorCheckBRCAdapter.notifyDataSetChanged();
        initBackgroundTab();
    }

    /**
     * When the soft keyboard appears, any expanded sheet is hidden so that it does not cover the
     * text being typed.
     */
    private void initEvent() {
        keyBoardUtil = new KeyBoardUtil(context);

        new KeyBoardChangeListener(this).setKeyBoardListener(new KeyBoardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    if (typefaceBehavior != null) {
                        if (typefaceBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                    }
                    if (listBehavior != null) {
                        if (listBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                            // Hiding the list sheet this way commits the staged state just as
                            // initList does when it closes the sheet, so the two closing routes
                            // stay consistent.
                            mEditBeanLast = mEditBeanTemp.copy();
                        }
                    }
                    if (initBackgroundBehavior != null) {
                        if (initBackgroundBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        mIbtnBack = findViewById(R.id.ibtn_back);
        mIbtnBack.setOnClickListener(this);

        ImageButton ibtn_revoke = findViewById(R.id.ibtn_revoke);
        ibtn_revoke.setOnClickListener(this);

        ImageButton ibtn_restore = findViewById(R.id.ibtn_restore);
        ibtn_restore.setOnClickListener(this);

        mTvFinish = findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);


        edt_title = findViewById(R.id.edt_title);
        ibtnEditTabAdd = findViewById(R.id.ibtn_edit_tab_add);
        ibtnEditTabAdd.setOnClickListener(this);
        // Returning true for Done consumes that action, so TextView skips its own Done handling;
        // every other action returns false and falls through to the default.
        edt_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return i == EditorInfo.IME_ACTION_DONE;
            }
        });

        coordinatorLayoutBg = findViewById(R.id.coordinator_layout_bg);


        richEditor = findViewById(R.id.rich_editor);
        richEditor.setPlaceholder(getString(R.string.edit_activity_ph));
        // 字号大小
        richEditor.setFontSize(font_size);
        richEditor.setPadding(16, 0, 16, 16);
        richEditor.setBackgroundColor(Color.TRANSPARENT);
        // File access stays on so that file paths passed to insertImage, such as the copies under
        // the app's files directory, can load, while file URLs are kept from reading across
        // origins.
        final WebSettings settings = richEditor.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);

        // Every edit marks the note changed and re-derives the plain text and the image paths from
        // the new HTML; the counter shows the plain-text length followed by "字".
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {
                isChange = true;
                // 获得网页中的text
                textNoHtml = InputFormatSolveUtil.solveHtml(s);
                images = InputFormatSolveUtil.solveImagePaths(s);
                tvTextNumber.setText(textNoHtml.length() + "字");
            }
        });

        // 第一层 Typeface、Background、Camera、Paint
        Button btn_edit_typeface = findViewById(R.id.btn_edit_typeface);
        btn_edit_typeface.setOnClickListener(this);
        Button btn_edit_point_list = findViewById(R.id.btn_edit_point_list);
        btn_edit_point_list.setOnClickListener(this);
        Button btn_painting_brush = findViewById(R.id.btn_edit_painting_brush);
        btn_painting_brush.setOnClickListener(this);
        Button btn_change_skin = findViewById(R.id.btn_edit_change_skin);
        btn_change_skin.setOnClickListener(this);
        Button btn_edit_share = findViewById(R.id.btn_edit_share);
        btn_edit_share.setOnClickListener(this);
        Button btn_edit_camera = findViewById(R.id.btn_edit_camera);
        btn_edit_camera.setOnClickListener(this);


        // 第二层 - 字体、清单
        // 基础样式
        Button btn_bold = findViewById(R.id.btn_bold);
        btn_bold.setOnClickListener(this);
        Button btn_italic = findViewById(R.id.btn_italic);
        btn_italic.setOnClickListener(this);
        Button btn_underline = findViewById(R.id.btn_underline);
        btn_underline.setOnClickListener(this);
        // 字号大小
        tv_font_size = findViewById(R.id.tv_font_size);
        Button btn_font_size_reduce = findViewById(R.id.btn_font_size_reduce);
        btn_font_size_reduce.setOnClickListener(this);
        skb_font_size = findViewById(R.id.skb_font_size);
        initSeekBar();
        Button btn_font_size_add = findViewById(R.id.btn_font_size_add);
        btn_font_size_add.setOnClickListener(this);
        // 颜色
        brc_color = findViewById(R.id.brc_color);
        initColorBRC();
        // font_family
        brcFontFamily = findViewById(R.id.brc_font_family);
        initFontFamilyBRC();
        // 清单
        brc_list = findViewById(R.id.brc_list);
        initListBRC();

        View view_back_typeface = findViewById(R.id.include_back_typeface);
        Button btn_cancel = view_back_typeface.findViewById(R.id.btn_cancel);
        // Reverts only what differs between the two beans. Bold, italic and underline are toggle
        // commands, so issuing one again switches it back; size and colour are set outright. The
        // font family is not part of this rollback.
        btn_cancel.setOnClickListener((v) -> {
            // 撤回原来的样式
            if (mEditBeanLast.isBold() != mEditBeanTemp.isBold()) {
                richEditor.setBold();
            }
            if (mEditBeanLast.isItalic() != mEditBeanTemp.isItalic()) {
                richEditor.setItalic();
            }
            if (mEditBeanLast.isUnderline() != mEditBeanTemp.isUnderline()) {
                richEditor.setUnderline();
            }
            // The bar's listener sets the editor, the label and font_size to the saved size.
            skb_font_size.setProgress(mEditBeanLast.getFontSize());
            richEditor.setTextColor(mEditBeanLast.getFontColor());
            // This replacement happens after setProgress, whose listener has just written the old
            // size into the temporary bean, so the end state is an exact copy of mEditBeanLast.
            mEditBeanTemp = mEditBeanLast.copy();
            initTypefaceEvent();
        });
        Button btn_save = view_back_typeface.findViewById(R.id.btn_save);
        // Copies only the five typeface fields; a background staged in the other sheet stays
        // uncommitted until that sheet's own save.
        btn_save.setOnClickListener((v) -> {
            // 保存样式
            mEditBeanLast.setBold(mEditBeanTemp.isBold());
            mEditBeanLast.setItalic(mEditBeanTemp.isItalic());
            mEditBeanLast.setUnderline(mEditBeanTemp.isUnderline());
            mEditBeanLast.setFontSize(mEditBeanTemp.getFontSize());
            mEditBeanLast.setFontColor(mEditBeanTemp.getFontColor());
            initTypefaceEvent();

        });
        TextView tv_typeface = view_back_typeface.findViewById(R.id.tv);
        tv_typeface.setText("字体");


        // 第二层 - 清单
        View view_back_list = findViewById(R.id.include_back_list);
        Button btn_cancel_list = view_back_list.findViewById(R.id.btn_cancel);
        // List picks are applied to the editor immediately and have no rollback, so cancel and
        // save both just toggle the sheet; closing it copies the whole temporary bean into
        // mEditBeanLast.
        btn_cancel_list.setOnClickListener((v) -> {
            initList();
        });
        Button btn_save_list = view_back_list.findViewById(R.id.btn_save);
        btn_save_list.setOnClickListener((v) -> {
            initList();
        });

        TextView tv_list = view_back_list.findViewById(R.id.tv);
        tv_list.setText("清单");


        // 第二层 - 背景
        View view_back_background = findViewById(R.id.include_back_background);
        Button btn_cancel_background = view_back_background.findViewById(R.id.btn_cancel);
        // Restores the committed background to the view, to skin_id and to the temporary bean,
        // then toggles the sheet closed.
        btn_cancel_background.setOnClickListener((v) -> {
            // 撤回原来的样式
            coordinatorLayoutBg.setBackgroundResource(mEditBeanLast.getInitBG());
            skin_id = mEditBeanLast.getInitBG();
            mEditBeanTemp.setInitBG(skin_id);
            initBackground();
        });
        Button btn_save_background = view_back_background.findViewById(R.id.btn_save);
        // Commits only the background; typeface fields staged in mEditBeanTemp are left for the
        // typeface sheet to save or cancel.
        btn_save_background.setOnClickListener((v) -> {
            // 保存样式
            mEditBeanLast.setInitBG(mEditBeanTemp.getInitBG());
            initBackground();
        });

        TextView tv_background = view_back_background.findViewById(R.id.tv);
        tv_background.setText("皮肤背景");

        // 背景tab
        tabEditBackground = findViewById(R.id.tab_edit_background);
        vpEditBackground = findViewById(R.id.vp_edit_background);
        // Built here and rebuilt after any VIP change, because each fragment receives the VIP flag
        // only once, in its arguments.
        initBackgroundTab();

        tvTextNumber = findViewById(R.id.tv_text_number);


        // All three sheets start hidden; the toggle methods, onBackPressed and the keyboard
        // listener read their state.
        View view_typeface = findViewById(R.id.view_typeface);
        typefaceBehavior = BottomSheetBehavior.from(view_typeface);
        typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        View view_list = findViewById(R.id.view_list);
        listBehavior = BottomSheetBehavior.from(view_list);
        listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        View view_background = findViewById(R.id.view_background);
        initBackgroundBehavior = BottomSheetBehavior.from(view_background);
        initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    /**
     * Note content holds the font index on its first line and the editor HTML after it, the form
     * saveNote writes, for example "2\n<p>hi</p>" loads "<p>hi</p>" with font 2. The skin call is
     * wrapped because it uses an id read from the database.
     */
    private void initRichEditor() {
        if (note_last.title != null) {
            edt_title.setText(note_last.title);
        }
        if (note_last.content != null) {
            // 首行之后的内容为 html
            richEditor.setHtml(InputFormatSolveUtil.getRemainingLines(note_last.content));
            images = InputFormatSolveUtil.solveImagePaths(richEditor.getHtml());
        }

        try {
            coordinatorLayoutBg.setBackgroundResource(skin_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (note_last.text != null) {
            tvTextNumber.setText(note_last.text.length() + "字");
        }

        // 首行保存的是字体位置，恢复原样
        int oldFontFamilyPosition = fontFamilyPosition;
        String s = InputFormatSolveUtil.getFirstLine(note_last.content);
        // parseInt needs the first line to be a plain decimal integer, and the value must be a
        // valid index into mFonts.
        int fontFamilyPosition = Integer.parseInt(s);
        if (richEditor != null) {
            richEditor.setFontFamily(mFonts.get(fontFamilyPosition));
        }
        // 旧的和新的不同
        if (fontFamilyPosition != oldFontFamilyPosition) {
            if (mEditFontFamilyBRCAdapter != null) {
                // 新初始化
                mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(fontFamilyPosition, 1);
                // 旧还原
                mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(oldFontFamilyPosition, 0);
                MarkDownUtil.setFontFamily(context, edt_title, mFonts.get(fontFamilyPosition));
                // 修改状态
                this.fontFamilyPosition = fontFamilyPosition;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            Log.e("edit_aty", "back");
            // Back saves only when the title is non-blank and then finishes at once, without
            // waiting for the asynchronous save; saveNow's callback finishes as well.
            if (!edt_title.getText().toString().trim().equals("")) {
                saveNote();
            }
            finish();
        } else if (id == R.id.ibtn_revoke) {
            Log.e("edit_aty", "revoke");
            richEditor.undo();
        } else if (id == R.id.ibtn_restore) {
            Log.e("edit_aty", "restore");
            richEditor.redo();
        } else if (id == R.id.tv_finish) {
            Log.e("edit_aty", "finish");
            // A blank title gets a one-second toast and is not saved; otherwise saveNote runs, and
            // its callback finishes the activity once the write succeeds.
            if (edt_title.getText().toString().trim().equals("")) {
                ToastUtil.customTimeToast("标题不能为空！", 1000);
            } else {
                saveNote();
            }
        } else if (id == R.id.btn_edit_typeface) {
            Log.d("edit_aty", "字体");
            keyBoardUtil.hideKeyboard(this);
            initTypefaceEvent();

        } else if (id == R.id.btn_edit_point_list) {
            Log.d("edit_aty", "清单");
            keyBoardUtil.hideKeyboard(this);
            initList();
        } else if (id == R.id.btn_edit_painting_brush) {
            Log.d("edit_aty", "画笔");
            // Gives the editor focus before the drawing screen opens; the launcher's callback
            // inserts the returned drawing into the editor.
            richEditor.focusEditor();

            keyBoardUtil.hideKeyboard(this);

            intentActivityResultLauncher.launch(new Intent(this, DrawViewActivity.class));
        } else if (id == R.id.btn_edit_camera) {
            Log.d("edit_aty", "相机");
            keyBoardUtil.hideKeyboard(this);
            initCameraEvent();
        } else if (id == R.id.btn_edit_change_skin) {
            // 皮肤/背景
            Log.d("edit_aty", "皮肤");
            keyBoardUtil.hideKeyboard(this);
            initBackground();
        } else if (id == R.id.btn_edit_share) {
            Log.d("edit_aty", "分享");
            keyBoardUtil.hideKeyboard(this);
            share();
        } else if (view.getId() == R.id.btn_bold) {
            richEditor.setBold();
            mEditBeanTemp.setBold(!mEditBeanTemp.isBold());
            ToastUtil.customTimeToast("加粗", 500);
        } else if (view.getId() == R.id.btn_italic) {
            richEditor.setItalic();
            mEditBeanTemp.setItalic(!mEditBeanTemp.isItalic());
            ToastUtil.customTimeToast("斜体", 500);
        } else if (view.getId() == R.id.btn_underline) {
            richEditor.setUnderline();
            mEditBeanTemp.setUnderline(!mEditBeanTemp.isUnderline());
            ToastUtil.customTimeToast("下划线", 500);
        } else if (view.getId() == R.id.btn_font_size_reduce) {
            // Steps down but never below 1: for example at 1 nothing happens, and at 5 the label,
            // bar and editor all move to 4. setProgress also runs the bar listener, which records
            // the size in mEditBeanTemp.
            if (font_size > 1) {
                font_size--;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
                richEditor.setFontSize(font_size);
            }
        } else if (view.getId() == R.id.btn_font_size_add) {
            // Steps up only from 1 to 6, so the largest size reachable with the button is 7.
            if (font_size > 0 && font_size < 7) {
                font_size++;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
                richEditor.setFontSize(font_size);
            }
        } else if (id == R.id.ibtn_edit_tab_add) {
            startActivity(new Intent(context, ClassifyActivity.class));
        }
    }

    /**
     * The bar listener is where mEditBeanTemp's size gets written; the buttons reach it through
     * setProgress. The listener is attached before the default progress is set, so that first
     * change also reaches the editor, which initView has already assigned.
     */
    private void initSeekBar() {
        skb_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                font_size = seekBar.getProgress();
                tv_font_size.setText(String.valueOf(font_size));
                richEditor.setFontSize(font_size);
                mEditBeanTemp.setFontSize(font_size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 默认数值
        tv_font_size.setText(String.valueOf(font_size));
        skb_font_size.setProgress(font_size);
    }

    /**
     * Toggles the typeface sheet, with dragging turned off so that only the buttons and code open
     * or close it.
     */
    private void initTypefaceEvent() {
        typefaceBehavior.setDraggable(false);
        if (typefaceBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            typefaceBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * mFonts is loaded here and must exist before initRichEditor indexes into it. The adapter
     * starts with the current index highlighted, in a three-column grid.
     */
    private void initFontFamilyBRC() {
        mFonts = MarkDownUtil.getFontsData();
        MarkDownUtil.setFontFamily(context, edt_title, mFonts.get(fontFamilyPosition));
        mEditFontFamilyBRCAdapter = new EditFontFamilyBRCAdapter(R.layout.item_edit_brc_font_family, mFonts, context, fontFamilyPosition);
        brcFontFamily.setAdapter(mEditFontFamilyBRCAdapter);
        brcFontFamily.setLayoutManager(new GridLayoutManager(context, 3));
        brcFontFamily.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Picking the current font does nothing; any other pick applies the font to the
                // editor and title, moves the highlight, and marks the note changed so that the
                // new index is saved as the first line.
                if (position != fontFamilyPosition) {
                    richEditor.setFontFamily(mFonts.get(position));
                    mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(position, 1);
                    mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(fontFamilyPosition, 0);
                    MarkDownUtil.setFontFamily(context, edt_title, mFonts.get(position));
                    fontFamilyPosition = position;
                    isChange = true;
                }
            }
        });
    }

    // 色板
    private void initColorBRC() {
        // The adapter starts with item 0 selected, and the stored VIP flag decides how locked
        // entries are drawn.
        List<Integer> colors = MarkDownUtil.getFontColorsData();
        mColorCheckBRCAdapter = new ColorCheckBRCAdapter(R.layout.item_edit_typeface_brc_color, colors, 0, SPUtils.getInstance(this).getVip());

        brc_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brc_color.setAdapter(mColorCheckBRCAdapter);
        brc_color.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Indexes 0 to 8 are free and applied at once. From 9 up, the user must be logged
                // in and either VIP or have reward ads turned off; in that case the last index
                // opens a custom colour picker and the others apply directly. For example, with 12
                // colours, 9 and 10 apply and 11 opens the picker.
                if (position >= 9) {
                    if (SPUtils.getInstance(EditActivity.this).getLoginSuccess()) {
                        if (SPUtils.getInstance(EditActivity.this).getVip() || !BaseApplication.application.getShowJiLiAd()) {
                            if (position != colors.size() - 1) {
                                richEditor.setTextColor(colors.get(position));
                                richEditor.setTextColor(colors.get(position));
                                mEditBeanTemp.setFontColor(colors.get(position));
                            } else {
                                // 最后一项为自定义颜色
                                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(EditActivity.this);
                                // 显示对话框
                                colorPickerDialog.showDialog();
                                // 点击事件
                                colorPickerDialog.setOnColorSelectedListener(new ColorPickerDialog.onColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int color) {
                                        richEditor.setTextColor(color);
                                        richEditor.setTextColor(color);
                                        mEditBeanTemp.setFontColor(color);
                                    }
                                });
                            }
                        } else {
                            // A logged-in non-VIP user sees the unlock dialog only when rewarded
                            // ads are switched on; the pay-background flag is raised first and
                            // cleared again in paySuccessEvent.
                            if (SPUtils.getInstance(EditActivity.this).getJiLiAdShow()) {
                                SPUtils.getInstance(EditActivity.this).setPayBackground(true);
                                unblockFunctionOneDialog.show();
                            }
                        }
                    } else {
                        ToastUtil.customTimeToast("还未登录！", 1000);
                    }
                } else {
                    richEditor.setTextColor(colors.get(position));
                    richEditor.setTextColor(colors.get(position));
                    mEditBeanTemp.setFontColor(colors.get(position));
                }
            }
        });
    }

    /**
     * Lets the user pick a picture, copies it into the app's own storage, and inserts the copy
     * into the editor at width 100 with the current millisecond time as its alt text.
     */
    private void initCameraEvent() {
        richEditor.focusEditor();
        MyCameraBottomDialog myCameraBottomDialog = new MyCameraBottomDialog(context);
        myCameraBottomDialog.setOnPictureSelectedListener(new MyCameraBottomDialog.onPictureSelectedListener() {
            @Override
            public void onPictureSelected(LocalMedia media) {
                // 进行判断
                String mime = media.getMimeType();
                // Only these five image MIME types are accepted; anything else gets a toast and
                // nothing is inserted.
                if (mime.equals("image/jpeg") || mime.equals("image/jpg") || mime.equals("image/svg") || mime.equals("image/png") || mime.equals("image/webp")) {
                    String path;
                    // The compressed file is preferred when the picker reports one with a path;
                    // otherwise the original file's real path is used.
                    if (media.isCompressed() && media.getCompressPath() != null) {
                        path = media.getCompressPath();
                        Log.i("TAGG", "是" + media.getCompressPath());
                    } else {
                        path = media.getRealPath();
                        Log.i("TAGG", "非" + media.getRealPath());
                    }

                    File f = new File(path);
                    if (f.exists()) {
                        /**
                         * 第一步，创建文件夹
                         */
                        File fileDir = new File(context.getFilesDir(), "drawFiles");
                        // 判断fileDir是否存在
                        if (!fileDir.exists()) {
                            Log.i("TAGG", fileDir.getPath() + "不存在");
                            if (fileDir.mkdirs()) {
                                Log.i("TAGG", fileDir.getPath() + "创建成功！");
                            }
                        }

                        /**
                         * 第二步，将选定的照片复制到新文件上
                         */
                        long timeStamp = System.currentTimeMillis();
                        // The name is the millisecond timestamp plus the MIME subtype as the
                        // extension, for example "image/png" gives a name ending in ".png".
                        File file = new File(fileDir, timeStamp + mime.replace("image/", "."));
                        FileInputStream fis;
                        FileOutputStream fos;
                        /**
                         * 拷贝文件
                         */
                        try {
                            fis = new FileInputStream(f);
                            fos = new FileOutputStream(file);
                            // Copies in 1 KB chunks and writes only the bytes each read returned,
                            // so the last, shorter chunk is not padded.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = fis.read(buffer)) != -1) {
                                fos.write(buffer, 0, read);
                            }
                            fis.close();
                            fos.flush();
                            fos.close();
                            Log.i("TAGG", "复制成功，路径为:" + file.getPath() + "\n大小为:" + (file.length() / 1024));
                            richEditor.insertImage(file.getPath(), String.valueOf(System.currentTimeMillis()), 100);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        ToastUtil.customTimeToast("出现异常错误，请尝试重新选择图片！", 1000);
                    }
                } else {
                    ToastUtil.customTimeToast("图片类型不符，请重新选择", 1000);
                }
            }
        });
        myCameraBottomDialog.show(getSupportFragmentManager(), "");
    }

    // 切换背景皮肤
    private void initBackground() {
        // Fetches the behaviour again from the view and toggles it, with dragging turned off as
        // for the other sheets.
        initBackgroundBehavior = BottomSheetBehavior.from(findViewById(R.id.view_background));
        initBackgroundBehavior.setDraggable(false);
        if (initBackgroundBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            initBackgroundBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Six fragments with kinds 0 to 5 are added in the same order as the six titles below, since
     * the tab layout pairs page i with titles[i].
     */
    private void initBackgroundTab() {
        MyPageAdapter pageAdapter = new MyPageAdapter(this);
        pageAdapter.addFragment(getFrag(0));
        pageAdapter.addFragment(getFrag(1));
        pageAdapter.addFragment(getFrag(2));
        pageAdapter.addFragment(getFrag(3));
        pageAdapter.addFragment(getFrag(4));
        pageAdapter.addFragment(getFrag(5));
        vpEditBackground.setAdapter(pageAdapter);

        String[] titles = {"全部", "颜色", "卡通", "清新", "节日", "网格"};
        tabEditBackground.setViewPager(vpEditBackground, titles);
    }

    /**
     * Each fragment gets its kind and the VIP flag as read at creation time. A selection updates
     * the temporary bean, the view and skin_id, and marks the note changed; the recover tile is
     * stored as bg_null.
     */
    private Fragment getFrag(int kind) {
        Bundle bundle = new Bundle();
        bundle.putInt("kind", kind);
        bundle.putBoolean("isVip", SPUtils.getInstance(this).getVip());
        EditBGFragment fragment = new EditBGFragment();
        fragment.setArguments(bundle);
        fragment.setOnBgSelectedListener(new EditBGFragment.OnBgSelectedListener() {
            @Override
            public void OnBgSelected(Integer integer) {
                if (integer == R.drawable.bg_all_recover) {
                    mEditBeanTemp.setInitBG(R.drawable.bg_null);
                    coordinatorLayoutBg.setBackgroundResource(R.drawable.bg_null);
                    skin_id = R.drawable.bg_null;
                    isChange = true;
                } else {
                    mEditBeanTemp.setInitBG(integer);
                    coordinatorLayoutBg.setBackgroundResource(integer);
                    skin_id = integer;
                    isChange = true;
                }
            }
        });
        return fragment;
    }

    /**
     * Builds the list-style grid in three columns. Positions 0 and 1 insert bullet and numbered
     * lists for everyone, while icon lists from position 2 up are applied only when the stored VIP
     * flag is set.
     */
    private void initListBRC() {
        List<Integer> lists = MarkDownUtil.getInventoryListData();
        mEditListBRCAdapter = new EditListBRCAdapter(R.layout.item_edit_brc_list, lists, SPUtils.getInstance(this).getVip());

        brc_list.setLayoutManager(new GridLayoutManager(context, 3));
        brc_list.setAdapter(mEditListBRCAdapter);
        brc_list.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Log.d("edit_aty", "清单点击 " + position);
                if (position == 0) {
                    richEditor.focusEditor();
                    richEditor.setULList();
                } else if (position == 1) {
                    richEditor.focusEditor();
                    richEditor.setOLList();
                } else {
                    if (SPUtils.getInstance(EditActivity.this).getVip()) {
                        richEditor.focusEditor();
                        MarkDownUtil.setVipIconList(richEditor, position);
                    }
                }

                // The highlight moves only to a new position. For icon lists it moves when the
                // user is VIP or reward ads are off; otherwise the unlock dialog may open and the
                // highlight stays put.
                if (position != listPosition) {
                    if (position != 0 && position != 1) {
                        Log.d("edit_aty", "login success " + SPUtils.getInstance(EditActivity.this).getLoginSuccess());
                        if (SPUtils.getInstance(EditActivity.this).getVip() || !BaseApplication.application.getShowJiLiAd()) {
                            mEditListBRCAdapter.notifyItemChanged(listPosition, 0);
                            mEditListBRCAdapter.notifyItemChanged(position, 1);
                            listPosition = position;

                        } else {
                            if (SPUtils.getInstance(EditActivity.this).getJiLiAdShow()) {
                                SPUtils.getInstance(EditActivity.this).setPayBackground(true);
                                unblockFunctionOneDialog.show();
                            }
                        }
                    } else {
                        mEditListBRCAdapter.notifyItemChanged(listPosition, 0);
                        mEditListBRCAdapter.notifyItemChanged(position, 1);
                        listPosition = position;
                    }


                }
            }
        });

    }

    /**
     * Toggles the list sheet; closing it copies the whole temporary bean, typeface and background
     * staging included, into mEditBeanLast.
     */
    private void initList() {
        listBehavior.setDraggable(false);
        if (listBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // save
            mEditBeanLast = mEditBeanTemp.copy();
        } else {
            listBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Registered during onCreate, before the activity starts, as the Activity Result API requires.
     * The drawing screen reports success with result code 200 and a "save" bundle holding the file
     * path and name.
     */
    private void initIntentActivityResultLauncher() {
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 200) {
                            resultData = result.getData();
                            Bundle bundle = resultData.getBundleExtra("save");
                            Log.i("TAGG", "获取到" + bundle.getString("file"));
                            richEditor.insertImage(bundle.getString("file"), bundle.getString("name"), 100);
                        } else {
                            Log.i("TAGG", "没获取到");
                        }
                    }
                });
    }

    /**
     * Builds one long image to share: the title's drawing cache on top, the full editor content
     * below it, and the skin scaled behind both. It returns early, with the loader closed, if the
     * title cache or the skin bitmap cannot be obtained.
     */
    private void share() {
        showLoading();
        richEditor.clearFocusEditor();

        Paint p = new Paint();

        edt_title.setDrawingCacheEnabled(true);
        edt_title.buildDrawingCache();
        Bitmap titleBitmap = edt_title.getDrawingCache();
        if (titleBitmap == null) {
            dismissLoading();
            return;
        }
        int heightTop = edt_title.getMeasuredHeight();

        // Measuring with UNSPECIFIED gives the editor's full content height rather than its
        // on-screen height, so the bitmap can hold every line.
        richEditor.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        richEditor.setDrawingCacheEnabled(true);
        richEditor.buildDrawingCache();
        int height = richEditor.getMeasuredHeight();
        int width = richEditor.getMeasuredWidth();
        Bitmap mergeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergeBitmap);
        canvas.drawBitmap(mergeBitmap, 0, 0, p);
        // 先记下当前滚动位置，逐屏滚动绘制后再恢复
        int startScrollY = richEditor.getScrollY();
        // Draws one screen at a time by scrolling. For example, with a content height of 2500 and
        // a view height of 1000, it draws at 0, then at 1000; the remaining 500 is less than one
        // screen, so it scrolls to 1500, draws, and stops.
        for (int i = 0; i < height; i += richEditor.getHeight()) {
            richEditor.scrollTo(0, i);
            richEditor.draw(canvas);

            int restHeight = height - (i + richEditor.getHeight());
            if (restHeight < richEditor.getHeight()) {
                richEditor.scrollTo(0, height - richEditor.getHeight());
                richEditor.draw(canvas);
                break;
            }
        }
        // 恢复到之前的位置
        richEditor.scrollTo(0, startScrollY);

        // 放入背景图片
        Bitmap bm = BitmapFactory.decodeResource(getResources(), skin_id);
        // decodeResource returns null when the skin cannot be decoded as a bitmap, and sharing is
        // then dropped.
        if (bm == null) {
            dismissLoading();
            return;
        }
        Matrix matrix = new Matrix();
        // Stretches the skin to cover title plus body, for example a 500x1000 image on a
        // 1000-wide, 3000-tall result scales by 2 across and 3 down.
        float scaleWidth = ((float) width / bm.getWidth());
        float scaleHeight = ((float) (height + heightTop) / bm.getHeight());
        matrix.postScale(scaleWidth, scaleHeight);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

        // Layers are drawn in order: the background, then the title at the top, then the body
        // offset down by the title's height.
        Bitmap all = Bitmap.createBitmap(width, height + heightTop, Bitmap.Config.ARGB_8888);
        Canvas canvasAll = new Canvas(all);
        canvasAll.drawBitmap(all, 0, 0, p);
        canvasAll.drawBitmap(bm, 0, 0, p);
        canvasAll.drawBitmap(titleBitmap, 0, 0, p);
        canvasAll.drawBitmap(mergeBitmap, 0, heightTop, p);
        dismissLoading();
        new EditShareBottomDialog(context, all).show(getSupportFragmentManager(), "");
    }

    /**
     * Each press hides the first expanded sheet it finds, checking typeface, then list, then
     * background; only when none is open does it save a titled note and finish, like the back
     * button.
     */
    @Override
    public void onBackPressed() {
        if (typefaceBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (listBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (initBackgroundBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            if (!edt_title.getText().toString().trim().equals("")) {
                saveNote();
            }
            finish();
        }
    }

    /**
     * Shows a blocking loader and makes back and finish unclickable; saveNow's success callbacks
     * make them clickable again. A null body becomes an empty string.
     */
    private void saveNote() {
        showLoading(false);
        controlSaveTwice();

        String title_user = edt_title.getText().toString().trim();
        String content_user = richEditor.getHtml();
        if (content_user == null) {
            content_user = "";
        } else {
            if (title_user == null) {
                title_user = "";
            }
        }
        // A new note has no content yet; treating it as empty lets the comparison below work on a
        // real string.
        if (note_last.content == null) {
            note_last.content = "";
        } else {
            if (note_last.title == null) {
                note_last.title = "";
            }
        }

        // The stored content is compared without its font-index first line, so a new title or body
        // marks the note changed even when no edit listener fired.
        if (!Objects.equals(note_last.title, title_user) ||
                !Objects.equals(InputFormatSolveUtil.getRemainingLines(note_last.content), content_user)) {
            isChange = true;
        }
        if (isChange) {
            // Only the add modes stamp a category, clear the top and delete flags, set the block
            // flag and use the current time as the creation time.
            if (option == HOMEPAGE_ADD || option == CALENDAR_ADD) {
                note_last.categoryId = tab_selected;
                note_last.isTop = 0;
                note_last.isDelete = 0;
                note_last.createdTime = EasyDate.getDateTime();
                note_last.isBlock = isBlock;
            }
            // The calendar's chosen time replaces the current time just set above.
            if (option == CALENDAR_ADD) {
                note_last.createdTime = createTime;
            }

            // Content becomes the font index, a newline, then the HTML, for example index 2 with
            // "<p>a</p>" gives "2\n<p>a</p>"; text keeps the plain text for counts and lists.
            note_last.title = edt_title.getText().toString().trim();
            // 首行保存字体位置，其后为 html
            note_last.content = fontFamilyPosition + "\n" + content_user;
            note_last.text = InputFormatSolveUtil.solveHtml(content_user);
            note_last.skinId = skin_id;
            note_last.updatedTime = EasyDate.getDateTime();
            StringBuilder builder = new StringBuilder();
            // Each path is followed by a newline, for example two images give "a.png\nb.png\n".
            for (int i = 0; i < images.size(); i++) {
                builder.append(images.get(i));
                builder.append("\n");
            }
            note_last.unUploadPics = builder.toString();
            // The first three paths fill pic1 to pic3 and unused slots are set to null; each
            // branch then saves.
            if (images.size() >= 3) {
                note_last.pic1 = images.get(0);
                note_last.pic2 = images.get(1);
                note_last.pic3 = images.get(2);
                saveNow();
            } else if (images.size() == 2) {
                note_last.pic1 = images.get(0);
                note_last.pic2 = images.get(1);
                note_last.pic3 = null;
                saveNow();
            } else if (images.size() == 1) {
                note_last.pic1 = images.get(0);
                note_last.pic2 = null;
                note_last.pic3 = null;
                saveNow();
            } else {
                note_last.pic1 = null;
                note_last.pic2 = null;
                note_last.pic3 = null;
                saveNow();
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * For add modes with no id yet, the note is inserted, the two category counts are updated, and
     * the last inserted row is read back to learn its id; every other case is a plain update.
     */
    private void saveNow() {
        if (option == HOMEPAGE_ADD || option == CALENDAR_ADD) {
            if (note_last.id == 0) {
                CustomDisposable.addDisposable(
                        mMyDatabase
                                .NoteDao()
                                .insert(note_last)
                                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1())
                                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                                .andThen(mMyDatabase.NoteDao().getLastInsertNote()),
                        new Consumer<Note>() {
                            @Override
                            public void accept(Note insert) throws Exception {
                                // Takes the database's id and content so that later updates and
                                // the upload refer to the stored row.
                                note_last.id = insert.id;
                                note_last.content = insert.content;
                                ToastUtil.customTimeToast("保存成功！", 1500);
                                isChange = false;
                                mNoteChangeManager.addNote(note_last);
                                // 同时加入分类 1
                                if (note_last.categoryId != 1) {
                                    // A note outside category 1 is reported a second time with
                                    // categoryId 1; the next lines set it to 0 and then to
                                    // tab_selected, so the upload looks up the note's real
                                    // category.
                                    note_last.categoryId = 1;
                                    mNoteChangeManager.addNote(note_last);
                                    note_last.categoryId = 0;
                                }
                                note_last.categoryId = tab_selected;
                                saveNoteOnline(note_last);
                                removeControlSaveTwice();
                                dismissLoading();
                                // Coming from the calendar, the calendar screen is opened again
                                // before finishing; otherwise this screen simply closes.
                                if (from_calendar_aty == 1) {
                                    startActivity(new Intent(EditActivity.this, CalendarActivity.class));
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        }
                );
            } else {
                // An add-mode note that already has an id is updated instead of inserted again.
                CustomDisposable.addDisposable(mMyDatabase.NoteDao().update(note_last), new Action() {
                    @Override
                    public void run() throws Exception {
                        ToastUtil.customTimeToast("保存成功！", 1500);
                        isChange = false;
                        mNoteChangeManager.changeNote(note_last);

                        saveNoteOnline(note_last);
                        removeControlSaveTwice();
                        dismissLoading();

                        if (from_calendar_aty == 1) {
                            startActivity(new Intent(EditActivity.this, CalendarActivity.class));
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
            }

        } else {
            // Change, search and recycle-bin modes update the existing row in place.
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().update(note_last), new Action() {
                @Override
                public void run() throws Exception {
                    ToastUtil.customTimeToast("保存成功！", 1500);
                    isChange = false;
                    mNoteChangeManager.changeNote(note_last);

                    saveNoteOnline(note_last);
                    removeControlSaveTwice();
                    dismissLoading();

                    if (from_calendar_aty == 1) {
                        startActivity(new Intent(EditActivity.this, CalendarActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Looks up the note's classify and uploads the note only when the classify has a server id, a
     * non-empty token exists and the network is usable; otherwise nothing is sent.
     */
    private void saveNoteOnline(Note note) {
        // classify 是否有 id = categoryId; a synced classify (saveId) takes the note to the server
        Consumer<TabClassify> consumer = new Consumer<TabClassify>() {
            @Override
            public void accept(TabClassify classify) throws Exception {
                // The token comes from the stored login details; an empty value means no login and
                // stops the upload.
                String token = new GuideSP(context).getTokenAndPersonMessage().get("token");
                if (classify.saveId == null || Objects.equals(token, "") || !NetworkCheckUtil.isNetUsable()) {
                    return;
                }
                // contentId is sent as a string, or as null while the note has no server id yet.
                NetworkManager.getInstance().initRetrofitRxJava().create(NoteService.class)
                        .saveOneNote(token, new AddOneNoteBean(classify.saveId, note.isTop, note.isDelete, note.title, note.content,
                                note.contentId == null ? null : String.valueOf(note.contentId), note.text, note.skinId, note.createdTime, note.updatedTime))
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Integer>>() {
                            @Override
                            public void onSuccess(Result<Integer> result) {
                                Log.e("TAGG", result.getCode() + " " + result.getMessage());
                                // Code 200 means the server accepted the note; its returned id is
                                // stored as contentId and written back to the database.
                                if (result.getCode() == 200) {
                                    // the same Note object stands in the home page's lists
                                    note.contentId = result.getData();
                                    CustomDisposable.addDisposable(mMyDatabase.NoteDao().update(note), CustomDisposable::clear);
                                }
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                Log.e("TAGG", "error:" + throwable.toString());
                            }
                        }));
            }
        };
        // The classify is found by the note's current categoryId, which saveNow has just set back
        // to tab_selected.
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getClassifyById(note.categoryId), consumer);
    }

    /**
     * The recharge singleton calls this listener after a recharge, and it marks both adapters VIP
     * and rebuilds the background tabs; onDestroy removes it again.
     */
    private void initRechargeManager() {
        mRechargeManager = RechargeManager.getInstance();
        mOnRechargeListener = new RechargeManager.onRechargeListener() {
            @Override
            public void onRecharge() {
                if (mEditListBRCAdapter != null) {
                    mEditListBRCAdapter.setVip(true);
                    mEditListBRCAdapter.notifyDataSetChanged();
                }
                if (mColorCheckBRCAdapter != null) {
                    mColorCheckBRCAdapter.setVip(true);
                    mColorCheckBRCAdapter.notifyDataSetChanged();
                }
                initBackgroundTab();
            }
        };
        mRechargeManager.setOnRechargeListener(mOnRechargeListener);
    }

    /**
     * Unless the application flag says otherwise, the activity is brought back to the front with
     * its own intent, so its extras stay the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediationForegroundAdUnShowEditAtyEvent(MediationForegroundAdUnShowEditAtyEvent event) {
        Log.d("main_aty", "mediationForegroundAdUnShowEvent");
        if (!BaseApplication.application.getUnShowBackAd()) {
            // REORDER_TO_FRONT moves the running instance forward instead of starting a new copy.
            Intent intentRestart = getIntent();
            intentRestart.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intentRestart);
        }
    }

    /**
     * Blocks repeat taps on back and finish while a save runs.
     */
    private void controlSaveTwice() {
        mIbtnBack.setClickable(false);
        mTvFinish.setClickable(false);
    }

    private void removeControlSaveTwice() {
        mIbtnBack.setClickable(true);
        mTvFinish.setClickable(true);
    }

    /**
     * Undoes what onCreate registered: the editing flag, the bus subscription and the recharge
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.application.setEditBackgroundAd(false);
        EventBus.getDefault().unregister(this);
        mRechargeManager.removeOnRechargeListener(mOnRechargeListener);
        // The same for the shared reward listener set in onCreate.
        IncentiveAdUtils.getInstance().setOnIncentiveAdListener(null);
        if (timer != null) {
            // Cancelling the timer stops further ad events from this screen.
            timer.cancel();
        }
    }
}
