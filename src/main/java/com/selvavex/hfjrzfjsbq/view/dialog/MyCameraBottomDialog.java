/*
 * Bottom sheet that offers two image sources, the camera and the system gallery, and hands the
 * first picked image to a registered listener. A tap on either row first checks the runtime
 * permission it needs. When that permission is missing, a tip dialog is pinned near the top of the
 * screen while PermissionX asks for it, and a grant continues straight into toCamera or toPicture.
 * Both pickers run the chosen files through Luban compression before PictureSelector returns the
 * result. The context must come from the one-argument constructor, and the listener must be set
 * before a pick completes, since the result callbacks call it directly and then close the sheet
 * held in dialog.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * Description: 开启相机或相册
 */
public class MyCameraBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Context supplied at construction and used to build the sheet, the tip dialogs and the
     * gallery picker; it is null only when the fragment comes through the no-argument constructor.
     */
    private Context mContext;

    private LinearLayout view_photograph;
    private LinearLayout view_picture;

    /**
     * Sheet built in onCreateDialog; both picker result callbacks dismiss it after delivering an
     * image.
     */
    private BottomSheetDialog dialog;

    public MyCameraBottomDialog(Context context) {
        mContext = context;
    }

    /**
     * For the system, which recreates a shown sheet with this constructor.
     */
    public MyCameraBottomDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet recreated by the system has lost its context and listener: it closes unshown.
        if (mContext == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built from mContext rather than the fragment's own context, so this step relies on the
        // one-argument constructor having supplied it.
        dialog = new BottomSheetDialog(mContext, R.style.myBottomSheetDialogFragment);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_camera_bottom_sheet, null);
        dialog.setContentView(view);

        dialog.getBehavior().setDraggable(false);// 禁止滑动
        dialog.setCanceledOnTouchOutside(true);// 点击外部消失
        dialog.setCancelable(true);// 是否可以按返回键消失
        // Listeners are wired through the inflated view itself, so it does not matter that this
        // runs after setContentView.
        initView(view);
        return dialog;
    }

    private void initView(View view) {
        view_photograph = view.findViewById(R.id.view_photograph);
        view_photograph.setOnClickListener(this);
        view_picture = view.findViewById(R.id.view_picture);
        view_picture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Camera path: only CAMERA is checked. Without it, the tip dialog and request flow run and
        // end in toCamera on a grant; with it, the camera opens at once.
        if (v.getId() == R.id.view_photograph) {// 照片
            if (!PermissionX.isGranted(mContext, Manifest.permission.CAMERA)) {
                // 没有相机权限，获取相机权限
                getCameraPermission();
            } else {
                toCamera();
            }
        } else if (v.getId() == R.id.view_picture) {// 照片
            // From Android 13 on, image access uses READ_MEDIA_IMAGES, and older releases use
            // READ_EXTERNAL_STORAGE; each branch ends in toPicture once the permission is held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 安卓13及以上
                if (!PermissionX.isGranted(requireContext(), Manifest.permission.READ_MEDIA_IMAGES)) {
                    // 没有相册权限，获取相册权限
                    getPicReadablePermission(Manifest.permission.READ_MEDIA_IMAGES, "请允许本应用访问设备上的照片", "为了提供您通过选取相册图像填充备忘录的服务。我们需要获取您的设备的访问照片权限，不授权将无法使用该功能，但不授权不影响您使用本App");
                } else {
                    toPicture();
                }
            } else {
                if (!PermissionX.isGranted(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // 没有相册权限，获取相册权限
                    getPicReadablePermission(Manifest.permission.READ_EXTERNAL_STORAGE, "请允许本应用读取存储空间", "为了提供您通过选取相册图像填充备忘录的服务。我们需要获取您的设备的读取存储空间权限，不授权将无法使用该功能，但不授权不影响您使用本App");
                } else {
                    toPicture();
                }
            }
        }
    }

    // 照片选择回调
    public interface onPictureSelectedListener {
        void onPictureSelected(LocalMedia localMedia);
    }

    /**
     * Receives the first picked image; both result callbacks call it without a null check, so it
     * must be set before a pick completes.
     */
    private onPictureSelectedListener onPictureSelectedListener;

    public void setOnPictureSelectedListener(onPictureSelectedListener onPictureSelectedListener) {
        this.onPictureSelectedListener = onPictureSelectedListener;
    }

    // 将dp值转换为像素值
    private int dpToPx(Context context, int dp) {
        // Scales by screen density and rounds; for example, 20 dp at density 2.75 gives 55 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 获取相机权限
     */
    public void getCameraPermission() {
        // 显示
        Dialog tipDialog = new Dialog(mContext, R.style.dialog);
        // The tip view explains why the camera is wanted and stays up while the system prompt
        // shows; the result callback closes it whatever the outcome.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_toast_permission, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText("请允许本应用使用相机权限");
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText("为了提供直接拍摄照片填充到备忘录的服务。我们需要获取您的设备的相机权限，不授权将无法使用该功能，但不授权不影响您使用本App");
        tipDialog.setContentView(inflate);

        // The current window attributes are copied first, so only gravity and the vertical offset
        // change; with TOP gravity, y is measured down from the top edge, giving a 20 dp gap.
        Window window = tipDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.gravity = Gravity.TOP; // 设置窗口位置浮动在顶部
            params.y = dpToPx(requireContext(), 20); // 设置窗口距离顶部的距离
            window.setAttributes(params);
        }
        tipDialog.show();

        // 申请权限
        PermissionX.init(requireActivity())
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Only a full grant goes on to the camera; a denial shows a toast pointing
                        // to settings and leaves the sheet open. The tip dialog is closed in both
                        // cases.
                        if (!allGranted) {
                            ToastUtil.customTimeToast("未授予相机权限！请手动前往设置进行设置！", 1000);
                        } else {
                            ToastUtil.customTimeToast("成功授予权限！", 1000);
                            toCamera();
                        }
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * 继续执行拍照
     */
    public void toCamera() {
        // The camera is opened through PictureSelector bound to this fragment, for images only;
        // the shot passes through the compression engine before forResult delivers it.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // Luban compresses each source and leaves files under 100 KB as they are;
                        // each file is reported back through call with its compressed path, or
                        // with null when compression fails.
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                if (call != null) {
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
                    }
                }).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first entry is passed on, and then the sheet is closed if it is
                        // still showing.
                        onPictureSelectedListener.onPictureSelected(result.get(0));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // Backing out of the camera delivers nothing and leaves the sheet open.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 获取相册读取权限
     */
    public void getPicReadablePermission(String permission, String title, String content) {
        // 显示
        Dialog tipDialog = new Dialog(mContext, R.style.dialog);
        // This uses the same top-pinned tip dialog as the camera flow, but the title and body come
        // from the caller, so one method serves both storage permissions.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_toast_permission, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tipDialog.setContentView(inflate);

        Window window = tipDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.gravity = Gravity.TOP; // 设置窗口位置浮动在顶部
            params.y = dpToPx(requireContext(), 20); // 设置窗口距离顶部的距离
            window.setAttributes(params);
        }
        tipDialog.show();

        // 申请权限
        PermissionX.init(requireActivity())
                .permissions(permission)
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // A denial only shows a toast, and a grant continues to toPicture; the tip
                        // dialog is closed either way.
                        if (!allGranted) {
                            ToastUtil.customTimeToast("未授予读取相册权限！请手动前往设置进行设置！", 1000);
                        } else {
                            ToastUtil.customTimeToast("成功授予权限！", 1000);
                            toPicture();
                        }
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * 继续执行选择相册
     */
    public void toPicture() {
        // Unlike toCamera, the picker is created from mContext and opens the system gallery, so
        // the result arrives through forSystemResult; compression and delivery work the same as on
        // the camera path.
        PictureSelector.create(mContext).openSystemGallery(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                if (call != null) {
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
                    }
                })
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The first selected image goes to the listener, and the sheet closes only
                        // if it is still showing.
                        onPictureSelectedListener.onPictureSelected(result.get(0));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
