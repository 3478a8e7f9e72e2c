/*
 * Asks for the block password in a modal dialog that appears as soon as it is constructed and
 * reports CANCEL or CONFIRM through onInputPasswordListener. The trimmed input must be at least
 * four characters long and is then compared with the password stored in GuideSP. A match also
 * marks the password as entered in the shared InputBlockPasswordManager.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.longer.verifyedittext.PhoneCode;
import com.selvavex.hfjrzfjsbq.Class.Manager.InputBlockPasswordManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;

public class InputPasswordDialog implements View.OnClickListener {
    /**
     * Values passed to onInputPassword to tell the listener how the dialog ended.
     */
    public static final int CANCEL = 0;
    public static final int CONFIRM = 1;
    private Dialog mDialog;
    private PhoneCode mPhoneCode;
    private final GuideSP mGuideSP;
    private final Context mContext;
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();
    private onInputPasswordListener mOnInputPasswordListener;

    public InputPasswordDialog(Context context){
        mGuideSP = new GuideSP(context);
        mContext = context;
        mDialog = new Dialog(context , R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_password,null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mPhoneCode = view.findViewById(R.id.password_card);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        // The dialog is already showing when the constructor returns, so the caller attaches the
        // listener right after creating it.
        mDialog.show();
    }
    @Override
    public void onClick(View v) {
        // Every closing path sits behind a null check on the listener, so with no listener set,
        // neither button nor the tips dialogs close this dialog.
        if(v.getId() == R.id.btn_confirm){
            // Spaces at either end are trimmed first: "1234 " passes as "1234", while "12 " counts
            // as the incomplete "12".
            if(mPhoneCode.editText.getText().toString().trim().length() < 4){//密码小于四位
                inCompletePassword();
            }else{
                if(!mPhoneCode.editText.getText().toString().trim().equals(mGuideSP.getBlockPassword())){//密码不正确
                    confirmFalsePassword();
                }else{//密码正确
                    if(mOnInputPasswordListener != null){
                        mOnInputPasswordListener.onInputPassword(CONFIRM);
                        mInputBlockPasswordManager.setIsInputPassword(true);
                        mDialog.dismiss();
                    }
                }
            }
        }else if(v.getId() == R.id.btn_cancel){
            if(mOnInputPasswordListener != null){
                mDialog.dismiss();
                mOnInputPasswordListener.onInputPassword(CANCEL);
            }
        }
    }
    /**
     * In the tips dialog, choice 0 gives up and reports CANCEL, while choice 1 clears the code
     * field for another try; confirmFalsePassword handles the choices the same way with a
     * different message.
     */
    public void inCompletePassword(){
        new TipsAlertDialog(mContext ,"密码不完整！是否重新输入").setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                if( selectId == 0){
                    if(mOnInputPasswordListener != null){
                        mOnInputPasswordListener.onInputPassword(CANCEL);
                        mDialog.dismiss();
                    }
                }else if(selectId == 1){
                    mPhoneCode.setText("");
                }
            }
        });
    }
    public void confirmFalsePassword(){
        new TipsAlertDialog(mContext ,"密码不正确！是否重新输入").setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                if( selectId == 0){
                    if(mOnInputPasswordListener != null){
                        mOnInputPasswordListener.onInputPassword(CANCEL);
                        mDialog.dismiss();
                    }
                }else if(selectId == 1){
                    mPhoneCode.setText("");
                }
            }
        });
    }
    public void setOnInputPasswordListener(onInputPasswordListener onInputPasswordListener){
        mOnInputPasswordListener = onInputPasswordListener;
    }
    public interface onInputPasswordListener{
        void onInputPassword(int which);
    }

}
