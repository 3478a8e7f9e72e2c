/*
 * Shows a dialog for creating a classify entry or renaming one, working on the caller's own list.
 * On confirm, the trimmed name is checked for emptiness and for duplicates, and is then written to
 * the Room database. After the write, the list is updated in place, the listener is told what
 * changed, and the server sync runs when a network and token are present. A new entry receives its
 * server id from the reply and stores it as saveId. A rename is only sent to the server when that
 * saveId exists. For rename mode, setChangeClassifyState must be called before showDialog, and a
 * listener must be set before confirming, because the callbacks call it without a null check.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.network.BaseObserver;
import com.selvavex.hfjrzfjsbq.network.NetworkManager;
import com.selvavex.hfjrzfjsbq.network.api.ClassifyService;
import com.selvavex.hfjrzfjsbq.network.bean.request.ClassifyBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;
import com.selvavex.hfjrzfjsbq.utils.NetworkCheckUtil;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 添加分类请求框
 */
public class ClassifyAddDialog {
    private Context mContext;//上下文

    //数据
    public static final int NEW = 0;
    /**
     * Passed to the listener as state: NEW after an insert, CHANGE after a rename.
     */
    public static final int CHANGE = 1;
    /**
     * Nothing sets it back to true, so once setChangeClassifyState has run, this instance stays in
     * rename mode.
     */
    private boolean isNew = true;//是否是新加
    private String title;//分类名
    /**
     * The caller's list: it is appended to on add and has an element's name changed on rename, so
     * the caller sees the changes without reloading.
     */
    private List<TabClassify> mTabClassifies;
    private MyDatabase myDatabase;

    //视图
    private View mView;
    private Dialog mDialog;//弹窗
    private EditText mEdt;
    private TextView mTv;

    //更改
    private int changePosition;//修改的哪一个分类
    /**
     * Called by both database callbacks without a null check.
     */
    private onChangeClassifyListener mOnChangeClassifyListener;

    /**
     * Replaced on every showDialog call; the add and rename callbacks dismiss it.
     */
    private LoadingDialog mLoadingDialog;


    /**
     * Inflates the view once; later showDialog calls reuse it.
     */
    public ClassifyAddDialog(Context context, List<TabClassify> tabClassifies) {
        mContext = context;
        mTabClassifies = tabClassifies;
        myDatabase = MyDatabase.getInstance(context);
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_classify_add, null);
        mEdt = mView.findViewById(R.id.edt);
        // mDialog exists by the time this button can be pressed, because showDialog creates it
        // before showing.
        mView.findViewById(R.id.btn_cancel).setOnClickListener(v -> mDialog.dismiss());
        // The name is trimmed first, so "  Food " is saved as "Food" and a name of only spaces is
        // rejected as empty.
        mView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            //填写了名称
            title = mEdt.getText().toString().trim();
            if (!title.isEmpty()) {
                if (mDialog != null) {
                    if (isNew) {
                        addClassify(title, mDialog);
                    } else {
                        updateClassify(title, mDialog);
                    }
                }
            } else {
                ToastUtil.customTimeToast("分类名不能为空", 1000);
            }
        });
        mTv = mView.findViewById(R.id.tv);
    }

    /**
     * 显示弹窗
     */
    public void showDialog() {
        // Each call builds a new Dialog around the same inflated mView, taken out of the dialog
        // before first. The loading dialog is not shown here, only dismissed by the add and rename
        // callbacks.
        mLoadingDialog = new LoadingDialog(mContext, false);
        mDialog = new Dialog(mContext, R.style.dialog);
        // A View can have only one parent, so without this a second showDialog would fail when the
        // old dialog still holds mView.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * The duplicate check is an exact, case-sensitive comparison against every existing name.
     */
    private void addClassify(String title, Dialog dialog) {
        //检查是否存在相同的
        for (TabClassify tabClassify : mTabClassifies) {
            if (Objects.equals(tabClassify.name, title)) {
                ToastUtil.customTimeToast("已经存在相同分类了！", 1000);
                return;
            }
        }
        //添加，更新数据并返回
        final TabClassify tabClassify = new TabClassify(title, mTabClassifies.size(), 0, EasyDate.getDateTime(), 0);
        // The new row takes the list size as its sorted value, so with 3 entries it gets 3 and
        // lands at the end; andThen runs the read only after the insert completes, and that read
        // returns the row just inserted.
        CustomDisposable.addDisposable(myDatabase.TabClassifyDao().insert(tabClassify)
                .andThen(myDatabase.TabClassifyDao().getLastInsertClassify()), new Consumer<TabClassify>() {
            @Override
            public void accept(TabClassify result) throws Exception {
                ToastUtil.customTimeToast("创建成功！", 1500);
                // Copies the database-assigned id onto the local object so later renames can
                // address the row.
                tabClassify.id = result.id;
                mTabClassifies.add(tabClassify);
                // The appended entry is last, so its index is size-1, e.g. 3 for a list that held
                // 3.
                mOnChangeClassifyListener.onChangeClassify(NEW, mTabClassifies.size() - 1);
                //同步
                addClassifyInternetRequest(tabClassify);
                mLoadingDialog.dismiss();
                dialog.dismiss();
                CustomDisposable.clear();
            }
        });
    }

    /**
     * @param tabClassify 新建分类的信息，用网络请求发送给服务器同步
     */
    private void addClassifyInternetRequest(TabClassify tabClassify) {
        // With no network the new row stays local, with saveId unset, and only a toast is shown.
        if (NetworkCheckUtil.isNetUsable()) {
            LoadingDialog loadingDialog = new LoadingDialog(mContext);
            String token = getToken();
            // With an empty token nothing is sent, and the loading dialog created above is never
            // shown.
            if (!Objects.equals(token, "")) {
                loadingDialog.show();
                Log.i("TAGG", "新建分类请求");
                // Sends a fresh TabClassify built from name, sorted, isPrivate and createdTime
                // only, so the local id is not sent.
                NetworkManager.getInstance().initRetrofitRxJava().create(ClassifyService.class)
                        .addClassify(token, new TabClassify(tabClassify.name, tabClassify.sorted, tabClassify.isPrivate, tabClassify.createdTime))
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Integer>>() {
                            @Override
                            public void onSuccess(Result<Integer> objectResult) {
                                Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                                // Only code 200 counts as success; the reply's data is the server
                                // id, which becomes saveId.
                                if (objectResult.getCode() == 200) {
                                    ToastUtil.customTimeToast("同步成功", 1500);
                                    tabClassify.saveId = objectResult.getData();
                                    // Writes the whole entity back so the row keeps its server id;
                                    // later renames depend on it.
                                    updateClassifySaveId(tabClassify);//更新本地
                                } else {
                                    ToastUtil.customTimeToast("同步失败", 1000);
                                }
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                // Failure is only logged; saveId stays unset, so later renames of
                                // this entry are not sent to the server.
                                Log.e("TAGG", "error:" + throwable.toString());
                                loadingDialog.dismiss();
                            }
                        }));

            }
        } else {
            ToastUtil.customTimeToast("无网络连接，未同步！", 1000);
        }
    }

    /**
     * @param tabClassify 更新云端后的id更新本地
     */
    private void updateClassifySaveId(TabClassify tabClassify) {
        // Shows its own loading dialog and closes it once the Room update completes.
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        CustomDisposable.addDisposable(MyDatabase.getInstance(mContext).TabClassifyDao().update(tabClassify), new Action() {
            @Override
            public void run() throws Exception {
                loadingDialog.dismiss();
                CustomDisposable.clear();
            }
        });

    }

    /**
     * Skips the entry being edited when checking names, so confirming an unchanged name is
     * accepted.
     */
    private void updateClassify(String title, Dialog dialog) {
        //是否存在相同
        for (int i = 0; i < mTabClassifies.size(); i++) {
            if (i != changePosition) {
                if (mTabClassifies.get(i).name.equals(title)) {
                    ToastUtil.customTimeToast("已经存在相同分类了！", 1000);
                    return;
                }
            }
        }

        // The list element is changed in place, so the caller's list holds the new name when the
        // listener fires.
        final TabClassify tabClassify = mTabClassifies.get(changePosition);
        tabClassify.name = title;

        // Only the name column is written, matched by the row's id.
        CustomDisposable.addDisposable(myDatabase.TabClassifyDao().updateClassifyName(tabClassify.id, tabClassify.name), new Action() {
            @Override
            public void run() throws Exception {
                mOnChangeClassifyListener.onChangeClassify(CHANGE, changePosition);
                // An entry with no saveId was never synced, so no server update is sent for it.
                if (tabClassify.saveId != null)
                    updateClassifyInternetRequest(new ClassifyBean(tabClassify.saveId, tabClassify.name, tabClassify.sorted, tabClassify.isPrivate, tabClassify.createdTime));
                ToastUtil.customTimeToast("修改成功！", 1500);
                mLoadingDialog.dismiss();
                dialog.dismiss();
                CustomDisposable.clear();
            }
        });

    }

    private void updateClassifyInternetRequest(ClassifyBean classifyBean) {
        // Follows the same network and token checks as the add sync, but the reply carries no data
        // to store.
        if (NetworkCheckUtil.isNetUsable()) {
            LoadingDialog loadingDialog = new LoadingDialog(mContext);
            String token = getToken();
            if (!token.equals("")) {
                loadingDialog.show();
                Log.i("TAGG", "更新分类请求");
                NetworkManager.getInstance().initRetrofitRxJava().create(ClassifyService.class)
                        .updateClassify(token, classifyBean)
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                            @Override
                            public void onSuccess(Result<Object> objectResult) {
                                Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                                if (objectResult.getCode() == 200) {
                                    ToastUtil.customTimeToast("同步成功", 1500);
                                } else {
                                    ToastUtil.customTimeToast("同步失败", 1000);
                                }
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                Log.e("TAGG", "error:" + throwable.toString());
                                loadingDialog.dismiss();
                            }
                        }));

            }
        } else {
            ToastUtil.customTimeToast("无网络连接，未同步！", 1000);
        }

    }


    /**
     * 改变分类
     */
    public void setChangeClassifyState(int position) {
        mTv.setText("修改分类");
        isNew = false;
        mEdt.setText(mTabClassifies.get(position).name);
        changePosition = position;
    }

    /**
     * Reads the "token" key from the map GuideSP returns; Map.get gives null when that key is
     * absent.
     */
    private String getToken() {
        GuideSP guideSP = new GuideSP(mContext);
        Map<String, String> token = guideSP.getTokenAndPersonMessage();
        return token.get("token");
    }

    /**
     * 接口
     */
    public interface onChangeClassifyListener {
        void onChangeClassify(int state, int position);
    }

    /**
     * 接口方法
     */
    public void setOnChangeClassify(onChangeClassifyListener onChangeClassifyListener) {
        mOnChangeClassifyListener = onChangeClassifyListener;
    }
}
