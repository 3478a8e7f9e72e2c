/*
 * Creates a new category from a typed name. show clears the field. Save trims the name and rejects
 * it if it is empty or matches a name in the list from setList. Otherwise it inserts a
 * TabClassify, then reads back the last inserted row to learn its id. On success it shows a toast,
 * tells the listener and dismisses. setList must be called before save, because saveClassify loops
 * over that list.
 */
package com.selvavex.hfjrzfjsbq.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.leon.base.BaseCenterDialog;
import com.selvavex.hfjrzfjsbq.listener.OnCreateClassifyListener;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;

public class CreateClassifyDialog extends BaseCenterDialog implements View.OnClickListener {

    private MyDatabase myDatabase;

    private EditText name_et;

    private TextView cancel_tv, save_tv;

    private OnCreateClassifyListener onCreateClassifyListener;

    /**
     * Existing categories, used for the duplicate check; their count is also passed into the new
     * entity.
     */
    private List<TabClassify> list;

    public CreateClassifyDialog(Context context, OnCreateClassifyListener onCreateClassifyListener) {
        super(context);
        this.onCreateClassifyListener = onCreateClassifyListener;
        myDatabase = MyDatabase.getInstance(context);
    }

    public void setList(List<TabClassify> list) {
        this.list = list;
    }

    @Override
    protected void init() {
        name_et = findViewById(R.id.name_et);

        cancel_tv = findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        save_tv = findViewById(R.id.save_tv);
        save_tv.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Cleared on every show, so a name typed before an earlier dismiss does not come back.
        name_et.setText(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.save_tv:
                saveClassify();
                break;
        }
    }

    private void saveClassify() {
        // Trimming means "  " counts as empty, and " Work " clashes with an existing "Work".
        String classifyName = name_et.getText().toString().trim();
        if (!TextUtils.isEmpty(classifyName)) {
            for (TabClassify tabClassify : list) {
                // Exact, case-sensitive comparison; Objects.equals also copes with a stored null
                // name.
                if (Objects.equals(tabClassify.name, classifyName)) {
                    ToastUtil.customTimeToast("已经存在相同分类了！", 1000);
                    return;
                }
            }
            // The list size goes in as the second argument, so with 3 existing categories it is 3;
            // the current date-time and the two zeros fill the rest.
            final TabClassify tabClassify = new TabClassify(
                    classifyName,
                    list.size(),
                    0,
                    EasyDate.getDateTime(),
                    0); // 插入了分类，插入数据库，获取 id
            // andThen starts the read only after the insert completes, so the row returned is the
            // one just written. The id is copied into the local entity, which is not added to the
            // list here; the caller refreshes through the listener.
            CustomDisposable.addDisposable(myDatabase.TabClassifyDao()
                            .insert(tabClassify)
                            .andThen(myDatabase.TabClassifyDao().getLastInsertClassify()),
                    new Consumer<TabClassify>() {
                        @Override
                        public void accept(TabClassify insertedClassify) throws Exception {
                            ToastUtil.customTimeToast("创建成功！", 1500);
                            tabClassify.id = insertedClassify.id;
                            CustomDisposable.clear();
                            if (onCreateClassifyListener != null) {
                                onCreateClassifyListener.onCreateClassifySuccess();
                            }
                            dismiss();
                        }
                    });
        } else {
            // An empty or blank name only shows a toast and leaves the dialog open.
            ToastUtil.shortToast("请编辑分类名称");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_create_classify;
    }
}
