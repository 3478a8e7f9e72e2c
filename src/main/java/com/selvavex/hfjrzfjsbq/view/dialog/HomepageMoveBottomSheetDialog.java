/*
 * Lets the user move a set of selected notes into another classify from a bottom sheet. The caller
 * passes two note lists, each with a parallel array of selection flags, through setNoteMessage and
 * then shows the sheet. onCreateDialog builds the views and loads every classify from Room into a
 * single-choice list. Confirming rewrites the category of each selected note, saves the notes and
 * classify counts, informs the listeners and, where server ids exist, posts each move to the
 * server.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selvavex.hfjrzfjsbq.Class.Adapter.HomePageMoveBottomSheetAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.ClassifyManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.network.BaseObserver;
import com.selvavex.hfjrzfjsbq.network.NetworkManager;
import com.selvavex.hfjrzfjsbq.network.api.ClassifyService;
import com.selvavex.hfjrzfjsbq.network.bean.request.MoveNoteToClassifyBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;
import com.selvavex.hfjrzfjsbq.ui.activity.ClassifyActivity;
import com.selvavex.hfjrzfjsbq.utils.NetworkCheckUtil;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jingbin.library.ByRecyclerView;

public class HomepageMoveBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set only by setNoteMessage and used for the list's layout manager and the token lookup, so
     * setNoteMessage is expected to run before the sheet is shown.
     */
    private Context mContext;
    private BottomSheetDialog mDialog;
    private  Button ibtnCancel;
    private  ImageButton ibtnNew;
    private  ByRecyclerView brc;
    private MyDatabase mMyDatabase;
    private Button btnConfirm;
    private int categoryId;
    /**
     * Room id of the classify the selected notes will move to; setNoteMessage seeds it with the
     * current category, but getData replaces it with row 0's id once the list loads.
     */
    private int lastCheck;
    private List<Note>  top = new ArrayList<>();
    private List<Note>  noTop = new ArrayList<>();
    /**
     * Parallel to top: topSelect[i] marks top.get(i) for moving, so top needs at least as many
     * entries as the array has; noTopSelect pairs with noTop the same way.
     */
    private boolean [] topSelect ;
    private boolean [] noTopSelect ;
    private  HomePageMoveBottomSheetAdapter mAdapter;
    List<TabClassify> mTabClassifies = new ArrayList<>();
    private onChangeClassifyListener mOnChangeClassifyListener;
    private int lastCheckPosition = 0;
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;
    private ClassifyManager mClassifyManager = ClassifyManager.getInstance();
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();
    private Integer lastCheckSaveId ;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mDialog = new BottomSheetDialog(requireContext(),R.style.myBottomSheetDialogFragment);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_homepage_move_bottom_sheet, null);
        mDialog.setContentView(view);
        // With dragging off, the sheet closes through the cancel button or a tap outside rather
        // than a swipe.
        mDialog.getBehavior().setDraggable(false);
        mDialog.setCanceledOnTouchOutside(true);
        // initView has to come first because getData uses mMyDatabase, and initBRC fills brc, both
        // of which initView sets.
        initView(view);
        getData();


        return mDialog;
    }

    private void initView(View view) {
        mMyDatabase = MyDatabase.getInstance(requireContext());
        ibtnCancel = view.findViewById(R.id.ibtn_cancel);
        ibtnCancel.setOnClickListener(this);
        ibtnNew = view.findViewById(R.id.ibtn_new);
        ibtnNew.setOnClickListener(this);
        brc = view.findViewById(R.id.brc);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        notifyClassifyChange();
    }
    /**
     * Shows a blocking loading dialog until the classify query delivers its list, then builds the
     * adapter from it; clearing mTabClassifies first keeps a repeated load from duplicating rows.
     */
    private void getData(){
        LoadingDialog dialog = new LoadingDialog(requireContext(),false);
        dialog.show();
        mTabClassifies.clear();
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getAllClassify(), new Consumer<List<TabClassify>>() {
            @Override
            public void accept(List<TabClassify> tabClassifies) throws Exception {
                mTabClassifies.addAll(tabClassifies);
                // Row 0 is shown checked: it is the target until another row is tapped.
                lastCheck = mTabClassifies.get(lastCheckPosition).id;
                initBRC();
                dialog.dismiss();
                CustomDisposable.clear();

            }
        });
    }

    /**
     * Keeps the caller's lists and flag arrays by reference, so confirm changes categoryId on the
     * caller's own Note objects; a null flag array means that list contributes nothing.
     */
    public void setNoteMessage(List<Note> top , List<Note> noTop ,  boolean[] topSelect ,  boolean[] noTopSelect
    , int categoryId , Context context){
        this.top = top ;
        this.noTop = noTop ;
        this.topSelect = topSelect ;
        this.noTopSelect = noTopSelect;
        this.categoryId = categoryId;
        this.lastCheck = categoryId ;
        this.mContext = context;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibtn_cancel :
                mDialog.dismiss();
                break;
            case R.id.ibtn_new:
                // Classifies created in this screen reach the list through the listener registered
                // in notifyClassifyChange.
                startActivity(new Intent(requireContext(), ClassifyActivity.class));
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }
    /**
     * Collects the flagged notes from both lists into temp and stores each note's previous
     * categoryId at the same index in temp_last_categoryId before assigning lastCheck; with
     * topSelect {false,true} and noTopSelect {true}, temp holds top[1] then noTop[0], and the old
     * ids line up with them.
     */
    private void confirm(){
        LoadingDialog dialog = new LoadingDialog(requireContext(),false);
        dialog.show();
        List<Note> temp = new ArrayList<>();
        List<Integer> temp_last_categoryId = new ArrayList<>() ;
        if(topSelect != null){
            for(int i = 0 ; i < topSelect.length ; i++){
                if(topSelect[i]){
                    temp_last_categoryId.add(top.get(i).categoryId);
                    top.get(i).categoryId = lastCheck ;
                    temp.add(top.get(i));
                }
            }
        }
        if(noTopSelect != null){
            for(int i = 0 ; i < noTopSelect.length ; i++){
                if(noTopSelect[i]){
                    temp_last_categoryId.add(noTop.get(i).categoryId);
                    noTop.get(i).categoryId = lastCheck ;
                    temp.add(noTop.get(i));
                }
            }
        }

        // The writes run in sequence: the moved notes, then the whole noTop list (whose moved
        // entries already carry the new id), then the two classify count updates; the Action runs
        // only after the last one completes.
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().upDateAll(temp)
                .andThen(mMyDatabase.NoteDao().upDateAll(noTop))
                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1()), new Action() {
            @Override
            public void run() throws Exception {
                if(mOnChangeClassifyListener != null){
                    mOnChangeClassifyListener.onChangeClassify(true);
                }
                dialog.dismiss();
                ToastUtil.customTimeToast("修改成功！",1500L);
                for(int i = 0 ; i < temp.size(); i++){
                    // Gives NoteChangeManager each note's old category and the updated note,
                    // pairing temp and temp_last_categoryId by index.
                    mNoteChangeManager.changeNoteClassify(temp_last_categoryId.get(i),temp.get(i));
                    //请求修改网络内容
                    if(lastCheckPosition != -1 && temp.get(i).contentId != null && mTabClassifies.get(lastCheckPosition).saveId != null){
                        moveInternetRequest(temp.get(i).contentId ,mTabClassifies.get(lastCheckPosition).saveId);
                    }

                }

                CustomDisposable.clear();
            }
        });
    }
    /**
     * Posts a move of a server note id to a server classify id; with no usable network it only
     * shows a toast, with an empty stored token it does nothing, and a failed request is only
     * logged.
     */
    private void moveInternetRequest(Integer id , Integer categoryId){
        if(NetworkCheckUtil.isNetUsable()){
            String token = new GuideSP(mContext).getTokenAndPersonMessage().get("token");
            if(!Objects.equals(token, "")){
                Log.i("TAGG","移动分类请求");
                NetworkManager.getInstance()
                        .initRetrofitRxJava()//获取Retrofit
                        .create(ClassifyService.class)//动态代理，获取接口文件下的对象
                        .moveToClassify(token,new MoveNoteToClassifyBean(id,categoryId))//获取api下的网络接口对象
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                            @Override
                            public void onSuccess(Result<Object> objectResult) {
                                Log.e("TAGG", objectResult.getCode()+" "+objectResult.getMessage());
                                ToastUtil.customTimeToast("同步成功",1500L);


                            }

                            @Override
                            public void onFailed(Throwable e) {
                                Log.e("TAGG", "error"+e.toString());


                            }

                        }));
            }

        }else{
            ToastUtil.customTimeToast("无网络连接，未同步！" , 1000L);
        }

    }
    private void initBRC(){
        mAdapter = new HomePageMoveBottomSheetAdapter(R.layout.item_homepage_move_bottom_sheet_brc , mTabClassifies);
        brc.setAdapter(mAdapter);
        brc.setLayoutManager(new LinearLayoutManager(mContext));
        brc.setOnItemChildClickListener(new ByRecyclerView.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View childView, int position) {
                if(childView.getId() == R.id.ckb){
                    // Tapping the already checked row leaves it alone; otherwise the previous row
                    // is redrawn unchecked so only one row looks selected.
                    if(lastCheckPosition != position){
                        mAdapter.refreshNotifyItemChanged(lastCheckPosition,HomePageMoveBottomSheetAdapter.NO_SELECT);
                    }
                    lastCheckPosition = position ;
                    lastCheck = mTabClassifies.get(position).id ;
                }

            }
        });
    }
    /**
     * Registered from initView and removed in onDestroy; each callback changes mTabClassifies
     * before notifying the adapter so the adapter's count matches the data.
     */
    private void notifyClassifyChange(){
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyAdd(int position, TabClassify tabClassify) {
                mTabClassifies.add(tabClassify);
                mAdapter.notifyItemInserted(position);
            }

            @Override
            public void onClassifyChange(int position, TabClassify tabClassify) {
                mTabClassifies.set(position , tabClassify);
                mAdapter.refreshNotifyItemChanged(position);
            }

            @Override
            public void onClassifyDelete(int position) {
                mTabClassifies.remove(position);
                mAdapter.notifyItemRemoved(position);
            }
        };
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }
    public void setOnChangeClassifyListener(onChangeClassifyListener onChangeClassifyListener){
        mOnChangeClassifyListener = onChangeClassifyListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the listener off the shared ClassifyManager so it no longer refers to this
        // destroyed fragment.
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
    }

    /**
     * Called with true once the Room writes finish, before any server sync is sent.
     */
    public interface onChangeClassifyListener{
        void onChangeClassify(boolean isChange);
    }
}
