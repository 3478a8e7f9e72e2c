/*
 * Sets a one-time lock password by having the user type a code twice, then saves it to GuideSP and
 * SPUtils. On create, a non-empty stored password shows a notice and finishes the page; otherwise
 * a warning dialog asks for confirmation before input starts. The step field drives the flow: 0
 * waits for the first entry, 1 waits for the matching entry, and 2 means both matched. A mismatch
 * lets the user retype, and the back key closes the page only before the first entry is done.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.longer.verifyedittext.IPhoneCode;
import com.longer.verifyedittext.PhoneCode;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.view.dialog.TipsAlertDialog;

import java.util.Objects;

public class BlockActivity extends BaseActivity  {
    private Toolbar toolbar;
    private PhoneCode passwordCard;
    private TextView promptTv;

    /**
     * 0 means waiting for the first code, 1 means waiting for the confirmation code, and 2 means
     * the two codes matched.
     */
    private int step = 0;
    /**
     * Filled 300 ms after the first code is completed, and saved only if the user confirms the
     * success dialog.
     */
    private String password_first = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        // Runs before initView; the dialogs it opens don't touch the views.
        checkIsBlockDialog();
        initView();
    }



    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        initToolbar();

        promptTv = findViewById(R.id.tv);
        passwordCard = findViewById(R.id.password_card);
    }

    private void checkIsBlockDialog() {
        String block_password = new GuideSP(context).getBlockPassword();
        // Only an empty stored value counts as no password; any other value, null included, takes
        // the branch that refuses a second setup.
        if(Objects.equals(block_password, "")){
            initDialog();
        }else {
            TipsAlertDialog tipsAlertDialog = new TipsAlertDialog(BlockActivity.this, "您已经加密过了！不允许重复加密！");
            tipsAlertDialog.limitBack();
            tipsAlertDialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                @Override
                public void onSelected(int selectId) {
                   finish();
                }
            });

        }

    }

    private void initDialog() {
        TipsAlertDialog tipsAlertDialog = new TipsAlertDialog(BlockActivity.this, "请注意进行加密后将无法修改密码，请牢记密码！");
        tipsAlertDialog.limitBack();
        tipsAlertDialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                if (selectId == 0) {//选择按钮为取消，返回
                    finish();
                } else if (selectId == 1) {//确定按钮
                    listenForPassword();
                }
            }
        });
    }
    private void errorPasswordDialog() {
        TipsAlertDialog tipsAlertDialog = new TipsAlertDialog(BlockActivity.this, "密码出错，请重新输入！");
        tipsAlertDialog.limitBack();
        tipsAlertDialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                if (selectId == 0) {//选择按钮为取消，返回
                    finish();
                } else if (selectId == 1) {//确定按钮
                    // Clearing the field lets the user retype while step stays 1, so the next
                    // complete code is again compared with password_first.
                    passwordCard.editText.setText("");
                }
            }
        });
    }
    private void blockDialog() {
        TipsAlertDialog tipsAlertDialog = new TipsAlertDialog(BlockActivity.this, "已成功加密，请牢记密码！");
        tipsAlertDialog.limitBack();
        tipsAlertDialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                // The password is saved only on confirm, but the page finishes either way, so
                // cancelling here discards the matched code.
                if (selectId == 1) {//确定按钮
                    completeBlock();
                }
                finish();
            }
        });
    }

    private void completeBlock() {
        new GuideSP(this).saveBlockPassword(password_first);
        SPUtils.getInstance(this).setLocalPwd(password_first);
    }


    //密码验证
    private void listenForPassword(){
        // The no-argument Handler posts to the looper of the thread that runs listenForPassword.
        Handler handler = new Handler();
        passwordCard.setOnVCodeCompleteListener(new IPhoneCode.OnVCodeInputListener() {
            @Override
            public void vCodeComplete(String s) {
                if(step == 0){
                    // Step advances at once, and the entry stays on screen for 300 ms before it is
                    // stored and the field is cleared for the second entry.
                    step = 1;
                    //延迟后记录首次密码并清空输入框
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            password_first = s;
                            promptTv.setText("请再次输入密码");
                            passwordCard.editText.setText("");
                        }
                    },300);

                }else if(step == 1){
                    if(s.equals(password_first)){
                        // Moving to step 2 means neither branch matches again, so later
                        // completions are ignored.
                        step = 2;
                        blockDialog();
                    }else {
                       errorPasswordDialog();
                    }
                }

            }
            @Override
            public void vCodeIncomplete(String s) { }
        });
    }

    /*
    初始化toolbar
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.mipmap.classify_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, including those other than home.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            // During steps 1 and 2 back is swallowed, so the user has to leave through the
            // dialogs.
            if(step == 0){
                finish();
            }
            return true;
        }
        // Volume and the other keys keep their usual work.
        return super.onKeyDown(keyCode, event);
    }
}
