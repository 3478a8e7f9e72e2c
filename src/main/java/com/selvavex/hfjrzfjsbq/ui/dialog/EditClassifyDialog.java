/*
 * Renames an existing category. setData stores the list and position and puts the current name
 * into the field. Save trims the input and rejects it if it is empty or used by any other row; the
 * row's own name is skipped, so saving it unchanged is allowed. It then writes the name into the
 * entity in place, updates only that row's name in the database by id, tells the listener and
 * dismisses.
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
import com.selvavex.hfjrzfjsbq.listener.OnEditClassifyListener;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

import io.reactivex.functions.Action;

import java.util.List;

public class EditClassifyDialog extends BaseCenterDialog implements View.OnClickListener {

    private MyDatabase myDatabase;

    private OnEditClassifyListener onEditClassifyListener;

    private List<TabClassify> list;

    private int position;

    private EditText name_et;

    private TextView cancel_tv, save_tv;

    public EditClassifyDialog(Context context, OnEditClassifyListener onEditClassifyListener) {
        super(context);
        this.onEditClassifyListener = onEditClassifyListener;
        myDatabase = MyDatabase.getInstance(context);
    }

    /**
     * Writes to name_et, so it has to be called after init has found that view.
     */
    public void setData(List<TabClassify> list, int position) {
        this.list = list;
        this.position = position;

        name_et.setText(list.get(position).name);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.save_tv:
                updateClassify();
                break;
        }
    }

    private void updateClassify() {
        String classify_name = name_et.getText().toString().trim();
        if (TextUtils.isEmpty(classify_name)) {
            ToastUtil.customTimeToast("请编辑分类名称！", 1000);
        } else {
            // Skipping i == position lets row 2 keep its own name, while renaming it to row 1's
            // name is refused; the comparison is case-sensitive.
            for (int i = 0; i < list.size(); i++) {
                if (i != position && list.get(i).name.equals(classify_name)) {
                    ToastUtil.customTimeToast("已经存在相同分类了！", 1000);
                    return;
                }
            }
            TabClassify tabClassify = list.get(position);
            // The entity in the caller's list is changed before the database update is issued.
            tabClassify.name = classify_name;
            // Only the name column is written, matched by the category id.
            CustomDisposable.addDisposable(myDatabase.TabClassifyDao()
                            .updateClassifyName(tabClassify.id, tabClassify.name),
                    new Action() {
                        @Override
                        public void run() throws Exception {
                            ToastUtil.customTimeToast("修改成功！", 1500);
                            CustomDisposable.clear();
                            if (onEditClassifyListener != null) {
                                onEditClassifyListener.onEditClassifySuccess();
                            }
                            dismiss();
                        }
                    });
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_edit_classify;
    }
}
