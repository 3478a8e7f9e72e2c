/*
 * Shows a bottom sheet with two options that send the bitmap given at construction to WeChat. One
 * option sends it to a chat, the other to the timeline. onCreateDialog builds a non-draggable
 * sheet and wires both options to onClick. onClick sends the image and then closes the sheet. Both
 * send methods first check that the WeChat app is installed, then build an image message and send
 * it with the stored app id as userOpenId. The two differ only in the target scene.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.utils.WeChatApiUtil;

public class EditShareBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private BottomSheetDialog mDialog;
    private Context mContext;
    /**
     * The image that is shared; it is only wrapped into the request, never changed.
     */
    private Bitmap mBitmap;

    /**
     * Context and bitmap live only in fields, so they are lost if the system recreates the
     * fragment.
     */
    public EditShareBottomDialog(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    /**
     * For the system, which recreates a shown sheet with this constructor.
     */
    public EditShareBottomDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet recreated by the system has lost its context and picture: it closes unshown.
        if (mContext == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The sheet is built on the context passed in, with its own bottom sheet theme.
        mDialog = new BottomSheetDialog(mContext, R.style.myBottomSheetDialogFragment);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_share_bottom_sheet, null);
        mDialog.setContentView(view);
        // With dragging off, the sheet closes only by a tap outside, Back, or choosing an option.
        mDialog.getBehavior().setDraggable(false);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        initView(view);
        return mDialog;
    }

    private void initView(View view) {
        view.findViewById(R.id.view_wechat_friends).setOnClickListener(this);
        view.findViewById(R.id.view_wechat_friends_circle).setOnClickListener(this);
    }

    /**
     * The sheet is closed after the request is handed to WeChat; the isShowing check avoids
     * dismissing an already closed sheet.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_wechat_friends) {
            sendToWechatFriends();
            //关闭弹窗
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } else if (id == R.id.view_wechat_friends_circle) {
            sendToWechatFriendsCircle();
            //关闭弹窗
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    private void sendToWechatFriends() {
        new GuideSP(mContext);
        // The app id is read from SPUtils and sent as userOpenId in the request.
        String wechatAppId = SPUtils.getInstance(mContext).getWechatAppId();
        IWXAPI api = WeChatApiUtil.getApi(mContext);
        // Without the WeChat app only a toast is shown, nothing is sent, and the sheet still
        // closes.
        if (!api.isWXAppInstalled()) {
            ToastUtil.customTimeToast("您还未安装微信客户端！", 1000);
        } else {
            WXImageObject wxImageObject = new WXImageObject(mBitmap);//需要分享的信息添加到这里
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxImageObject;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction string is returned with WeChat's response, which lets the reply be
            // matched to this request.
            req.transaction = "img";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;//选择分享给好友
            req.userOpenId = wechatAppId;
            api.sendReq(req);
        }
    }

    /**
     * Identical to sendToWechatFriends except that the scene targets the timeline instead of a
     * chat.
     */
    private void sendToWechatFriendsCircle() {
        new GuideSP(mContext);
        String wechatAppId = SPUtils.getInstance(mContext).getWechatAppId();
        IWXAPI api = WeChatApiUtil.getApi(mContext);
        if (!api.isWXAppInstalled()) {
            ToastUtil.customTimeToast("您还未安装微信客户端！", 1000);
        } else {
            WXImageObject wxImageObject = new WXImageObject(mBitmap);//需要分享的信息添加到这里
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxImageObject;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img";
            req.message = msg;
            // WXSceneTimeline posts to the user's timeline rather than to a single chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//选择分享到朋友圈
            req.userOpenId = wechatAppId;
            api.sendReq(req);
        }
    }


}
