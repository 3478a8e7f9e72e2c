/*
 * The home screen shows every note classify as a horizontal tab strip above a ViewPager2, with one
 * HomepageShowNoteFragment page per classify, plus a side panel for creating, editing and deleting
 * classifies. getTabData reads all classifies from Room and rebuilds the parallel lists
 * mTabClassifies and mMainTopTabBeans, whose index i is also ViewPager page i. It then checks the
 * first tab and rebuilds the pages through initTab and initVP. ClassifyManager callbacks patch
 * these lists in place, while dialog callbacks and the EventBus event reload everything. The
 * selected index, classify id and private flag are pushed to MainActivity.tabChange.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selvavex.hfjrzfjsbq.Class.Adapter.HomepageVPAdapter;
import com.selvavex.hfjrzfjsbq.Class.Adapter.MainTopTabBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Animation.AnimationFoldListener;
import com.selvavex.hfjrzfjsbq.Class.Animation.AnimationMainTopAll;
import com.selvavex.hfjrzfjsbq.Class.Manager.ClassifyManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.bean.MainTopTabBean;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.event.HomePageShowNoteDeleteEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.listener.OnCreateClassifyListener;
import com.selvavex.hfjrzfjsbq.listener.OnDeleteClassifyListener;
import com.selvavex.hfjrzfjsbq.listener.OnEditClassifyListener;
import com.selvavex.hfjrzfjsbq.listener.OnHomePageTypeListener;
import com.selvavex.hfjrzfjsbq.ui.activity.CalendarActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.RecycleBinActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.SearchActivity;
import com.selvavex.hfjrzfjsbq.ui.adapter.HomePageTypeAdapter;
import com.selvavex.hfjrzfjsbq.ui.dialog.CreateClassifyDialog;
import com.selvavex.hfjrzfjsbq.ui.dialog.DeleteClassifyDialog;
import com.selvavex.hfjrzfjsbq.ui.dialog.EditClassifyDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment implements View.OnClickListener, OnHomePageTypeListener {

  private MyDatabase myDatabase;


  /**
   * Count of classifies after the first one, shown in parentheses after the first tab's title and
   * kept in step by the add and delete callbacks.
   */
  private int mOtherSize;


  private MyDatabase mMyDatabase;
  private List<Note> mNotes;
  /**
   * isPrivate value of the selected classify, sent to MainActivity together with tab_selected.
   */
  private int isBlock = 0;
  private View view;
  private TextView tvHomePageTopAll;
  private ImageButton btnHomePageTopClose;
  private ImageButton btnHomePageTopSearch, btnHomePageTabAdd, btnHomePageTopVip;
  private RelativeLayout viewTop, viewHomePageTopAll;
  private LinearLayout viewHomePageTab;
  private ByRecyclerView tabHomePage;
  /**
   * Same order and length as mTabClassifies, so a tap position indexes both lists and the
   * ViewPager page.
   */
  private List<MainTopTabBean> mMainTopTabBeans;

  private ViewPager2 vp2;
  /**
   * One page per tab bean, built in initVP; addNote casts entries to HomepageShowNoteFragment,
   * which holds because initVPFragment creates every page.
   */
  private List<Fragment> mVPFragments;
  private HomepageVPAdapter mHomepageVPAdapter;
  private AnimationMainTopAll animationMainTopAll;
  private MainTopTabBRCAdapter mainTopTabBRCAdapter;

  private LoadingDialog mLoadingDialog;

  private LinearLayout parent;

  private MainActivity parentActivity;

  private onShowExpandedListener mOnShowExpandedListener;


  private ImageView home_page_tab_menu;

  //类别布局
  private FrameLayout type_layout;

  private RecyclerView type_rv;
  private TextView create_type_tv;
  private ImageView close_type_layout_iv, home_page_calendar_iv, search_iv;
  private View type_bg_view;

  private HomePageTypeAdapter typeAdapter;

  private List<TabClassify> mTabClassifies;

  private ActivityResultLauncher<Intent> mLauncher;

  private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;

  private ClassifyManager mClassifyManager = ClassifyManager.getInstance();

  private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();

  /**
   * Index of the checked tab in mMainTopTabBeans; the tap listener ignores taps on this index.
   */
  private int last_tab_check = 0;

  //标签父id，默认全部，id为1
  private int tab_selected = 1;

  private EditClassifyDialog editClassifyDialog;
  private DeleteClassifyDialog deleteClassifyDialog;

  private CreateClassifyDialog createClassifyDialog;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_home_page, null);

    // 初始化 EventBus
    EventBus.getDefault().register(this);

    myDatabase = MyDatabase.getInstance(context);

    parentActivity = (MainActivity) getActivity();

    // initView registers the activity-result launcher, which must happen before the fragment is
    // started; onCreateView runs early enough for that.
    initView(view);

    initDialog();

    return view;
  }

  private void initDialog() {

    // Creating or editing a classify triggers a full reload from the database rather than an
    // in-place patch.
    createClassifyDialog = new CreateClassifyDialog(getContext(), new OnCreateClassifyListener() {
      @Override
      public void onCreateClassifySuccess() {
        getTabData();
      }
    });

    // 初始化 编辑类型 Dialog
    editClassifyDialog = new EditClassifyDialog(getContext(), new OnEditClassifyListener() {
      @Override
      public void onEditClassifySuccess() {
        getTabData();
      }
    });

    // 初始化 删除类型 Dialog
    deleteClassifyDialog =
        new DeleteClassifyDialog(getContext(), new OnDeleteClassifyListener() {
          @Override
          public void onDeleteClassifySuccess() {
            // Hides the classify panel first, because the list it showed is about to be rebuilt.
            type_layout.setVisibility(View.GONE);
            getTabData();
          }
        });

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void homePageShowNoteDeleteEvent(HomePageShowNoteDeleteEvent event) {
    // Runs on the main thread, as the Subscribe annotation asks, because getTabData touches views
    // and adapters.
    getTabData();
  }

  @Override
  public void onEdit(int position) {
    // The dialog gets the whole classify list plus the tapped index, so the position must match
    // mTabClassifies.
    editClassifyDialog.show();
    editClassifyDialog.setData(mTabClassifies, position);
  }

  @Override
  public void onDelete(int position) {
    deleteClassifyDialog.show();
    deleteClassifyDialog.setData(mTabClassifies, position);

  }

  @Override
  public void onResume() {
    super.onResume();
    // Resetting the index before the reload keeps it in range when classifies were removed while
    // the fragment was paused.
    last_tab_check = 0;
    getTabData();
    // getNoteData queries through mMyDatabase, which getTabData assigns, so this order matters.
    getNoteData();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The classify listener is registered with the view and removed again in onDestroyView.
    notifyTabChange();

  }

  private void initView(View view) {
    initLauncher();

    viewTop = view.findViewById(R.id.view_top);
    viewHomePageTopAll = view.findViewById(R.id.view_home_page_top_all);
    tvHomePageTopAll = view.findViewById(R.id.tv_home_page_top_all);
    btnHomePageTopClose = view.findViewById(R.id.btn_home_page_top_close);
    btnHomePageTopVip = view.findViewById(R.id.btn_home_page_top_vip);
    btnHomePageTopSearch = view.findViewById(R.id.btn_home_page_top_search);
    viewHomePageTab = view.findViewById(R.id.view_home_page_tab);
    tabHomePage = view.findViewById(R.id.tab_home_page);

    btnHomePageTabAdd = view.findViewById(R.id.btn_home_page_tab_add);

    vp2 = view.findViewById(R.id.vp2);

    mLoadingDialog = new LoadingDialog(getContext(), false);

    parent = view.findViewById(R.id.parent);


    home_page_tab_menu = view.findViewById(R.id.home_page_tab_menu);


    type_layout = view.findViewById(R.id.type_layout);

    type_rv = view.findViewById(R.id.type_rv);

    create_type_tv = view.findViewById(R.id.create_type_tv);
    close_type_layout_iv = view.findViewById(R.id.close_type_layout_iv);
    home_page_calendar_iv = view.findViewById(R.id.home_page_calendar_iv);
    search_iv = view.findViewById(R.id.search_iv);
    type_bg_view = view.findViewById(R.id.type_bg_view);

    // All clicks go to onClick, which dispatches on the view id.
    btnHomePageTopVip.setOnClickListener(this);
    btnHomePageTopSearch.setOnClickListener(this);

    viewHomePageTopAll.setOnClickListener(this);

    btnHomePageTabAdd.setOnClickListener(this);

    home_page_tab_menu.setOnClickListener(this);

    create_type_tv.setOnClickListener(this);
    close_type_layout_iv.setOnClickListener(this);
    home_page_calendar_iv.setOnClickListener(this);
    search_iv.setOnClickListener(this);
    type_bg_view.setOnClickListener(this);
    view.findViewById(R.id.recycle_bin_tv).setOnClickListener(this);

    //adapter
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(RecyclerView.VERTICAL);
    type_rv.setLayoutManager(manager);
    typeAdapter = new HomePageTypeAdapter(getContext());
    typeAdapter.setOnHomePageTypeListener(this);
    type_rv.setAdapter(typeAdapter);


    // Deferred until the tab bar has been laid out, because the animation needs its measured
    // height.
    initAnimation();
  }

  /**
   * 得到数据库数据.
   */
  private void getTabData() {
    // Runs again on every resume and after each dialog success, so every step below must tolerate
    // repeated calls.
    mMyDatabase = MyDatabase.getInstance(context);
    // Fresh lists are assigned before the query returns, so the ClassifyManager callbacks see
    // non-null lists even while loading.
    mTabClassifies = new ArrayList<>();
    mMainTopTabBeans = new ArrayList<>();

    CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getAllClassify(),
        classifies -> {
          if (classifies != null && classifies.size() > 0) {
            for (TabClassify classify : classifies) {
              Log.e("home_page_frg", GsonUtil.objectToString(classify));
            }
          }

          // The panel adapter gets the raw result, null included, before the null and context
          // check below.
          typeAdapter.setList(classifies);

          // The query callback can arrive after the fragment has lost its context; then the lists
          // stay empty and initTab builds an empty strip.
          if (classifies != null && context != null) {
            mTabClassifies.clear();
            mMainTopTabBeans.clear();
            for (TabClassify classify : classifies) {
              mTabClassifies.add(classify);
              // Each bean starts unchecked; only index 0 is switched to the checked style after
              // the loop.
              MainTopTabBean mainTopTabBean = new MainTopTabBean(
                  classify.id,
                  classify.name,
                  context.getColor(R.color.black_top),
                  R.drawable.bg_main_top_tab_normal,
                  classify.isPrivate
              );
              mMainTopTabBeans.add(mainTopTabBean);
              int number = 0;
              Log.e("classify_note", classify.name + " , " + "事件数量 " + classify.number);
              if (classify.name.equals("全部")) {
                number = classify.number;
              }
            }

            if (mTabClassifies != null && mTabClassifies.size() > 0) {
              // With three classifies, mOtherSize is 2, so a first title "A" becomes "A(2)" both
              // on the tab and in the top bar.
              mOtherSize = mMainTopTabBeans.size() - 1;
              String all = mMainTopTabBeans.get(0).getTitle() +
                  "(" + mOtherSize + ")";
              mMainTopTabBeans.get(0).setTitle(all);
              mMainTopTabBeans.get(0).setTextColor(context.getColor(R.color.white));
              mMainTopTabBeans.get(0).setBgColor(R.drawable.bg_main_top_tab_checked);
              tvHomePageTopAll.setText(all);

              // Every reload returns the selection to the first classify and tells MainActivity,
              // whatever tab was open before; the remembered index follows, so a tap on the old tab
              // is no longer taken for the checked one.
              last_tab_check = 0;
              tab_selected = mTabClassifies.get(0).id;
              isBlock = mTabClassifies.get(0).isPrivate;
              parentActivity.tabChange(tab_selected, isBlock);
            }
          }

          // Rebuilds the tab adapter and all pages from the new lists, replacing whatever was
          // shown before.
          initTab();
        });
  }

  private void initLauncher() {
    // The result callback is empty, so search results are not read back; the home data refreshes
    // through onResume instead.
    mLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
          @Override
          public void onActivityResult(ActivityResult result) {
          }
        });
  }

  private void initTab() {
    // The adapter wraps the current mMainTopTabBeans object; getTabData replaces that object on
    // each reload, which is why the adapter is recreated here.
    mainTopTabBRCAdapter = new MainTopTabBRCAdapter(R.layout.item_main_top_tab, mMainTopTabBeans);
    tabHomePage.setAdapter(mainTopTabBRCAdapter);
    tabHomePage.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

    // Pages are rebuilt before the click listener is set, so a tap can always call setCurrentItem
    // on a matching page.
    initVP();

    tabHomePage.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
      @Override
      public void onClick(View v, int i) {
        Log.d("home_page_frg", "last_tab_check " + last_tab_check + " , position " + i);
        // A tap on the checked tab does nothing; otherwise the style, page, stored index and
        // MainActivity all move together.
        if (last_tab_check != i) {
          //改变属性值
          changeTab(i);
          //vp切换
          vp2.setCurrentItem(i);
          //刷新
          mainTopTabBRCAdapter.notifyItemChanged(last_tab_check);
          // The old index is refreshed before last_tab_check is overwritten, so the unchecked tab
          // is redrawn too.
          mainTopTabBRCAdapter.notifyItemChanged(i);
          last_tab_check = i;

          // Read from mTabClassifies at the same index, which holds only while both lists stay
          // parallel.
          tab_selected = mTabClassifies.get(last_tab_check).id;
          isBlock = mTabClassifies.get(last_tab_check).isPrivate;

          parentActivity.tabChange(tab_selected, isBlock);

          // Switching tabs tells the listener the view is collapsed.
          if (mOnShowExpandedListener != null) {
            mOnShowExpandedListener.onShowExpanded(false);
          }
        }
      }
    });
  }

  private void initVP() {
    // When the fragment is not attached, the pages and adapter from the previous build stay in
    // place.
    if (!checkIfFragmentAttached()) {
      return;
    }

    mVPFragments = new ArrayList<>();

    for (MainTopTabBean tabBean : mMainTopTabBeans) {
      mVPFragments.add(initVPFragment(tabBean.getId(), tabBean.getIsBlock()));
    }

    mHomepageVPAdapter =
        new HomepageVPAdapter(context, mVPFragments);
    vp2.setAdapter(mHomepageVPAdapter);
    // Swiping is off, so pages change only through tab taps or setCurrentItem.
    vp2.setUserInputEnabled(false);
  }

  private void changeTab(int i) {
    // The stored index can point past the end after a delete; with three tabs left and
    // last_tab_check 3, it is clamped to 2 before the old tab is unstyled.
    last_tab_check = Math.min(last_tab_check, mMainTopTabBeans.size() - 1);

    //设置未选中的颜色
    mMainTopTabBeans.get(last_tab_check).setTextColor(context.getColor(R.color.black_474747));
    mMainTopTabBeans.get(last_tab_check).setBgColor(R.drawable.bg_main_top_tab_normal);

    //设置选中时的颜色
    mMainTopTabBeans.get(i).setTextColor(context.getColor(R.color.white));
    mMainTopTabBeans.get(i).setBgColor(R.drawable.bg_main_top_tab_checked);

    // Both values come from the bean at i; the tap listener then sets them again from
    // mTabClassifies at the same index.
    tab_selected = mMainTopTabBeans.get(i).getId();
    isBlock = mMainTopTabBeans.get(i).getIsBlock();
  }

  private void initAnimation() {

    // The listener removes itself after the first layout pass, so the animation object is built
    // only once per view.
    viewHomePageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        animationMainTopAll =
            new AnimationMainTopAll(viewHomePageTopAll, viewHomePageTab, parent,
                viewHomePageTab.getHeight());
        animationMainTopAll.setRotateAnimation();
        animationMainTopAll.setListener(new AnimationFoldListener() {
          @Override
          public void onUnFold() {
            if (mainTopTabBRCAdapter != null) {
              mainTopTabBRCAdapter.notifyDataSetChanged();
            }
          }

          @Override
          public void onFold() {
          }
        });
        //移除监听器
        viewHomePageTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }


  /**
   * Forwards to whichever page is showing; mVPFragments must already be built by initVP.
   */
  public void addNote() {
    ((HomepageShowNoteFragment) mVPFragments.get(vp2.getCurrentItem()))
        .addNote();
  }


  @Override
  public void onClick(View v) {
    // The top-all and VIP branches have no action.
    int vId = v.getId();
    if (vId == R.id.btn_add) {
      addNote();
    } else if (vId == R.id.view_home_page_top_all) {
      // 不处理
    } else if (vId == R.id.btn_home_page_top_vip) {
      // 不处理
    } else if (vId == R.id.search_iv) {
      // Uses the registered launcher instead of startActivity.
      mLauncher.launch(new Intent(requireContext(), SearchActivity.class));
    } else if (vId == R.id.create_type_tv) {
      createClassifyDialog.show();
      createClassifyDialog.setList(mTabClassifies);
    } else if (vId == R.id.home_page_tab_menu) {
      type_layout.setVisibility(View.VISIBLE);
    } else if (vId == R.id.close_type_layout_iv) {
      type_layout.setVisibility(View.GONE);
    } else if (vId == R.id.home_page_calendar_iv) {
      Intent intent = new Intent(getContext(), CalendarActivity.class);
      // NEW_TASK is set because the activity is started through getContext() rather than the
      // fragment.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
    } else if (vId == R.id.recycle_bin_tv) {
      startActivity(new Intent(requireContext(), RecycleBinActivity.class));
    } else if (vId == R.id.type_bg_view) {
      Log.d("home_page_frg", "type_bg_view");
    }
  }


  private void getNoteData() {
    // Each emission appends to the list created here; a later call replaces it with a new one.
    mNotes = new ArrayList<>();
    CustomDisposable.addDisposable(mMyDatabase.NoteDao().getAllNotes(), new Consumer<List<Note>>() {
      @Override
      public void accept(final List<Note> notes) throws Exception {
        if (notes != null) {
          mNotes.addAll(notes);
          for (Note note : mNotes) {
            Log.d("home_page", GsonUtil.objectToString(note));
          }
        }
      }
    });
  }

  /**
   * Receives collapse events from tab switches and expand events from every page.
   */
  public void setOnShowExpandedListener(onShowExpandedListener onShowExpandedListener) {
    mOnShowExpandedListener = onShowExpandedListener;
  }

  public interface onShowExpandedListener {
    void onShowExpanded(boolean isExpanded);
  }

  /**
   * 用于更新tab变化
   */
  public void notifyTabChange() {
    // Applies single add, change and delete events to the tab list, beans and pages without a
    // reload; removeOnClassifyChangeListener needs this same instance.
    mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
      @Override
      public void onClassifyAdd(int position, TabClassify tabClassify) {
        // Events that arrive before the first load finishes are dropped; the next getTabData picks
        // the change up.
        if (mTabClassifies == null || mMainTopTabBeans == null || mVPFragments == null) {
          return;
        }
        //1.更新数据
        mTabClassifies.add(tabClassify);
        // New entries are appended and start unchecked.
        mMainTopTabBeans.add(
            new MainTopTabBean(
                tabClassify.id, tabClassify.name,
                context.getColor(R.color.black_474747),
                R.drawable.bg_main_top_tab_normal,
                tabClassify.isPrivate
            )
        );
        //2.刷新TabAdapter
        mainTopTabBRCAdapter.notifyItemInserted(position);
        //3.刷新VPAdapter
        mHomepageVPAdapter.addFragment(initVPFragment(tabClassify.id, tabClassify.isPrivate));
        // The adapters are notified at position while the item was appended, so position must be
        // the new last index for views and lists to agree.
        mHomepageVPAdapter.notifyItemInserted(position);

        //设置总数
        mOtherSize++;
        // The count is cut at the first "(" and rebuilt: "A(2)" becomes "A(3)"; a title without
        // "(" would make substring throw.
        String oldTitle = mMainTopTabBeans.get(0).getTitle();
        String newTitle = oldTitle.substring(0, oldTitle.indexOf("(")) + "(" + mOtherSize + ")";
        Log.d("home_fragment", "notifyTabChange() onClassifyAdd");

        tvHomePageTopAll.setText(newTitle);
        mMainTopTabBeans.get(0).setTitle(newTitle);
        mainTopTabBRCAdapter.notifyItemChanged(0);
      }

      @Override
      public void onClassifyChange(int position, TabClassify tabClassify) {
        if (mTabClassifies == null || mMainTopTabBeans == null || mVPFragments == null) {
          return;
        }
        //1.更新数据
        mTabClassifies.set(position, tabClassify);
        MainTopTabBean mainTopTabBean = new MainTopTabBean(
            tabClassify.id, tabClassify.name,
            context.getColor(R.color.black_474747),
            R.drawable.bg_main_top_tab_normal,
            tabClassify.isPrivate
        );

        // The replacement bean starts unchecked; if it is the selected classify, it gets the
        // checked style back and the pager and index follow it.
        if (mainTopTabBean.getId() == tab_selected) {
          //如果是选中的跳转
          last_tab_check = position;
          vp2.setCurrentItem(position);
          mainTopTabBean.setTextColor(context.getColor(R.color.white));
          mainTopTabBean.setBgColor(R.drawable.bg_main_top_tab_checked);
        }

        // The old bean is dropped, so any earlier style on it is lost unless restored above.
        mMainTopTabBeans.set(position, mainTopTabBean);
        //2.刷新TabAdapter
        mainTopTabBRCAdapter.notifyItemChanged(position);
        //3.刷新VPAdapter
        mHomepageVPAdapter.changeFragment(position, initVPFragment(tabClassify.id, tabClassify.isPrivate));
        // The page at position is replaced so it is recreated with the new id and private flag.
        mHomepageVPAdapter.notifyItemChanged(position);
      }

      @Override
      public void onClassifyDelete(int position) {
        if (mTabClassifies == null || mMainTopTabBeans == null || mVPFragments == null) {
          return;
        }
        //防止数组越界，先取数值最小的
        position = Math.min(position, mTabClassifies.size() - 1);
        //1.更新数据
        if (mTabClassifies.get(position).id == tab_selected) {
          //如果删除了正在显示的类别，跳转到“全部”
          last_tab_check = 0;
          // Falls back to index 0 and id 1; index 0 is restyled as checked before the removal
          // below.
          tab_selected = 1;
          mMainTopTabBeans.get(0).setTextColor(context.getColor(R.color.white));
          mMainTopTabBeans.get(0).setBgColor(R.drawable.bg_main_top_tab_checked);
        }

        // The same index is removed from both lists so they stay parallel; a position of 5 with
        // three classifies was clamped to 2.
        mTabClassifies.remove(position);
        mMainTopTabBeans.remove(position);
        //2.刷新TabAdapter
        mainTopTabBRCAdapter.notifyItemRemoved(position);
        mainTopTabBRCAdapter.notifyItemChanged(0);
        //3.刷新VPAdapter
        mHomepageVPAdapter.deleteFragment(position);
        mHomepageVPAdapter.notifyItemRemoved(position);

        //设置总数
        mOtherSize--;
        // Same title rewrite as on add, but counting down: "A(3)" becomes "A(2)".
        String oldTitle = mMainTopTabBeans.get(0).getTitle();
        Log.d("delete_classify", "title_old " + oldTitle);
        String newTitle = oldTitle.substring(0, oldTitle.indexOf("(")) + "(" + mOtherSize + ")";
        Log.d("home_fragment", "notifyTabChange() onClassifyDelete");

        tvHomePageTopAll.setText(newTitle);
        mMainTopTabBeans.get(0).setTitle(newTitle);
        mainTopTabBRCAdapter.notifyItemChanged(0);
      }
    };
    mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
  }


  /**
   * 初始化ViewPagerFragment
   */
  private Fragment initVPFragment(int id, int isBlock) {
    // The page reads its classify id and private flag from these two argument keys.
    Bundle bundle = new Bundle();
    bundle.putInt("id", id);
    bundle.putInt("isBlock", isBlock);
    HomepageShowNoteFragment fragment = new HomepageShowNoteFragment();
    fragment.setArguments(bundle);
    // Each page's expand state goes to the same listener used by the tab strip.
    fragment.setOnExpandedListener(new HomepageShowNoteFragment.onExpandedListener() {
      @Override
      public void onExpanded(boolean isExpanded) {
        if (mOnShowExpandedListener != null) {
          mOnShowExpandedListener.onShowExpanded(isExpanded);
        }
      }
    });
    return fragment;
  }

  /**
   * Both are registered with the view (onCreateView, onViewCreated), so they go with it: a view
   * made again registers them again.
   */
  @Override
  public void onDestroyView() {
    //注销监听器
    mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
    super.onDestroyView();

    // 注销 EventBus
    EventBus.getDefault().unregister(this);
  }
}
