/*
 * Collects a feedback message, an optional type, a contact and up to five pictures, then uploads
 * the pictures one at a time before sending the feedback. The image adapter's add and remove
 * requests arrive as EventBus events and change mImageList, which keeps an "add" placeholder at
 * index 0 while it holds fewer than five pictures. Below system major version 13, pictures come
 * from ImagePicker and return through onActivityResult. From 13 on, they come from a GetContent
 * launcher and each one is copied to a JPEG in the cache. On submit, each UploadResultEvent
 * appends a URL and starts the next upload, the last one triggers AppUtils.feedback, and a
 * FeedbackResultEvent closes the loading dialog and finishes the screen on success.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcw.library.imagepicker.ImagePicker;
import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.adapter.FeedbackImgAdapter;
import com.selvavex.hfjrzfjsbq.leon.event.AddImageEvent;
import com.selvavex.hfjrzfjsbq.leon.event.FeedbackResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.RemoveImageEvent;
import com.selvavex.hfjrzfjsbq.leon.event.UploadResultEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.GlideLoader;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.UploadUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.Utils;
import com.selvavex.hfjrzfjsbq.listener.OnYesNoListener;
import com.selvavex.hfjrzfjsbq.ui.dialog.YesNoDialog;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户反馈
 */
public class FeedbackActivity extends com.selvavex.hfjrzfjsbq.leon.base.BaseActivity implements View.OnClickListener {


    /**
     * Text of the chosen type button, copied at submit; while no type has been picked it stays
     * null and is sent as null.
     */
    private String feedbackType = null;
    /**
     * Index 0–3 of the highlighted type button, or -1 before any pick; written by onClick and read
     * by feedbackTypeChange and at submit.
     */
    private int feedbackTypeSelect = -1;
    private ImageView back_iv;
    /**
     * Consent prompt shown from major version 13 on, before the gallery is first opened; its
     * confirm opens the gallery and stores the consent flag.
     */
    private YesNoDialog yesNoDialog;

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; none of the @Subscribe methods below receive
        // events without it.
        EventBus.getDefault().register(this);
        // Set for the lifetime of this screen and cleared again in onDestroy.
        BaseApplication.application.setUnShowBackAd(true);
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        // 取系统版本号的主版本部分，如 "8.1.0" -> 8
        androidMajorVersion = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);

        // The launcher is registered during setup because activity-result launchers have to be
        // registered before the activity is started; handleGalleryResult receives null when the
        // pick is cancelled.
        mGalleryLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                this::handleGalleryResult
        );
        initView();
    }

    TextView email_tv;


    private LoadingDialog loadingDialog;

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        // Confirm launches the gallery and then records consent, so later picture requests skip
        // this prompt.
        yesNoDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onConfirm() {
                mGalleryLauncher.launch("image/*");
                SPUtils.getInstance(FeedbackActivity.this).setFeedbackImagePermission(true);
            }
        });
        tvMessageNumber = findViewById(R.id.tv_message_number);
        edtContact = findViewById(R.id.edt_contact);
        edtContact.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        edtMessage = findViewById(R.id.edt_message);
        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // The counter shows the length before trimming. For example, pasting to 205
                // characters shows 205/200, then the delete below fires this watcher again with
                // 200 and the counter becomes 200/200.
                tvMessageNumber.setText(len + "/" + 200);
                if (len > 200) {
                    // Cuts from index 200 to the end, keeping the first 200 characters.
                    s.delete(200, len);
                }
            }
        });
        type_0_tv = findViewById(R.id.type_0_tv);
        type_0_tv.setOnClickListener(this);

        type_1_tv = findViewById(R.id.type_1_tv);
        type_1_tv.setOnClickListener(this);

        type_2_tv = findViewById(R.id.type_2_tv);
        type_2_tv.setOnClickListener(this);

        type_3_tv = findViewById(R.id.type_3_tv);
        type_3_tv.setOnClickListener(this);


        img_rv = findViewById(R.id.img_rv);
        // The grid has four columns and at most five cells: up to four pictures plus the
        // placeholder, or five pictures with no placeholder.
        img_rv.setLayoutManager(new GridLayoutManager(this, 4));
        imgAdapter = new FeedbackImgAdapter(this);
        img_rv.setAdapter(imgAdapter);
        // This starting list holds only the placeholder; the adapter is switched to mImageList by
        // the first picture result or removal.
        imageList = new ArrayList<>();
        imageList.add("add");
        imgAdapter.setList(imageList);

        email_tv = findViewById(R.id.email_tv);
        // The address is wrapped in bold, underlined HTML and rendered through Html.fromHtml, and
        // a tap anywhere on the text opens a mail app through emailClick.
        String email = "如您还有其他问题，可联系我们(<b><u>" + SPUtils.getInstance(FeedbackActivity.this).getEmail() + "</u></b>)";
        email_tv.setText(Html.fromHtml(email));
        email_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailClick();
            }
        });
    }

    private void emailClick() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // 设置收件人、标题和内容
        String emailAddress = SPUtils.getInstance(this).getEmail();  // 收件人邮箱地址
        // 设置 mailto: 链接
        intent.setData(Uri.parse("mailto:" + emailAddress));  // 只处理邮件应用
        // The subject joins the fixed feedback label, the app name and the version string from
        // Utils.
        intent.putExtra(Intent.EXTRA_SUBJECT, "用户反馈" + " - " + getResources().getString(R.string.app_name) + " - v " + Utils.getInstance().getVersion(FeedbackActivity.this));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_content));
        startActivity(intent);
    }

    TextView type_0_tv, type_1_tv, type_2_tv, type_3_tv;
    private RecyclerView img_rv;
    private FeedbackImgAdapter imgAdapter;
    private List<String> imageList;
    private EditText edtMessage, edtContact;
    private TextView tvMessageNumber;


    @Override
    public void onClick(View v) {
        // Submit turns the selected index into that button's visible text. The id checks below are
        // a separate if chain that submit passes through without matching.
        if (v.getId() == R.id.btn_commit) {
            if (feedbackTypeSelect > -1) {
                switch (feedbackTypeSelect) {
                    case 0:
                        feedbackType = type_0_tv.getText().toString();
                        break;
                    case 1:
                        feedbackType = type_1_tv.getText().toString();
                        break;
                    case 2:
                        feedbackType = type_2_tv.getText().toString();
                        break;
                    case 3:
                        feedbackType = type_3_tv.getText().toString();
                        break;
                    default:
                        break;
                }
            }
            uploadFeedbackImages();
        }

        // Each type button stores its index and then redraws all four, so the highlight follows
        // the last pick.
        if (v.getId() == R.id.type_0_tv) {
            feedbackTypeSelect = 0;
            feedbackTypeChange();
        } else if (v.getId() == R.id.type_1_tv) {
            feedbackTypeSelect = 1;
            feedbackTypeChange();
        } else if (v.getId() == R.id.type_2_tv) {
            feedbackTypeSelect = 2;
            feedbackTypeChange();
        } else if (v.getId() == R.id.type_3_tv) {
            feedbackTypeSelect = 3;
            feedbackTypeChange();
        } else if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow finishes the screen like the back icon; true is returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedbackResultEvent(FeedbackResultEvent event) {
        loadingDialog.dismiss();
        ToastUtil.shortToast(event.getMessage());
        if (event.isSuccess()) {
            finish();
        }
    }

    /**
     * 反馈问题类型选择后重置其他选项
     */
    private void feedbackTypeChange() {
        // All four buttons are first reset to the unselected look, then only the selected one is
        // highlighted, so at most one looks selected.
        type_0_tv.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_eeeeee));
        type_0_tv.setTextColor(getResources().getColor(R.color.color_101010));

        type_1_tv.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_eeeeee));
        type_1_tv.setTextColor(getResources().getColor(R.color.color_101010));

        type_2_tv.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_eeeeee));
        type_2_tv.setTextColor(getResources().getColor(R.color.color_101010));

        type_3_tv.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_eeeeee));
        type_3_tv.setTextColor(getResources().getColor(R.color.color_101010));

        switch (feedbackTypeSelect) {
            case 0:
                type_0_tv.setBackground(getResources().getDrawable(R.drawable.bg_btn_classify_add));
                type_0_tv.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                type_1_tv.setBackground(getResources().getDrawable(R.drawable.bg_btn_classify_add));
                type_1_tv.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                type_2_tv.setBackground(getResources().getDrawable(R.drawable.bg_btn_classify_add));
                type_2_tv.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                type_3_tv.setBackground(getResources().getDrawable(R.drawable.bg_btn_classify_add));
                type_3_tv.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in initViews and stops event delivery to this destroyed activity.
        BaseApplication.application.setUnShowBackAd(false);
        EventBus.getDefault().unregister(this);
    }

    /******************************************* 图片上传处理 ****************************************/
    private int androidMajorVersion;

    // 添加图片
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addImageEvent(AddImageEvent event) {
        // Only real paths are passed to the picker as the current selection. The placeholder
        // stays in the shown list until a picture comes back, so a cancel leaves it in place.
        ArrayList<String> imagePaths = new ArrayList<>(mImageList);
        imagePaths.remove("add");
        Log.e("feed_back", "sdkVersion " + androidMajorVersion);
        // Below major version 13, ImagePicker handles multi-select, preselects the current paths
        // and returns the whole selection under request code 1121. From 13 on, each launch of the
        // GetContent launcher returns a single picture to handleGalleryResult.
        if (androidMajorVersion < 13) {
            ImagePicker.getInstance()
                    .setTitle("图片选择")
                    .showCamera(false)  // 是否显示相机
                    .showImage(true)    //是否展示图片
                    .showVideo(false)     //是否展示视频
                    .setSingleType(true)   //图片视频不可同时选择
                    .setMaxCount(5)    //最大选择数量
                    .setImagePaths(imagePaths) //当前已选中的图片path集合
                    .setImageLoader(new GlideLoader())  //设置图片加载器
                    .start(this, 1121); //请求码
        } else {
            // The consent flag is only set by the dialog's confirm, so dismissing the dialog means
            // it is shown again on the next request.
            if (!SPUtils.getInstance(this).getFeedbackImagePermission()) {
                yesNoDialog.show();
                yesNoDialog.setTitle("当前操作会访问手机图片资源，是否确定？");
            } else {
                mGalleryLauncher.launch("image/*"); // 打开相册
            }
        }
    }

    private ActivityResultLauncher<String> mGalleryLauncher; // 相册选择器
    /**
     * Pictures kept for upload, with "add" at index 0 while there are fewer than five real paths;
     * shared by the add, remove and upload steps and handed to the adapter.
     */
    private ArrayList<String> mImageList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (androidMajorVersion < 13) {

            if (resultCode == RESULT_OK && requestCode == 1121) {

                // The returned selection replaces the list rather than adding to it; since the
                // picker was preselected with the current paths, earlier pictures carry over.
                mImageList = data.getStringArrayListExtra("selectItems");

                // For example, picking 3 gives [add, p1, p2, p3], while picking 5 gives five paths
                // with no placeholder, so no more can be added.
                if (mImageList.size() < 5) {
                    mImageList.add(0, "add");
                }
                imgAdapter.setList(mImageList);
            }
        }
    }

    private void handleGalleryResult(Uri imageUri) {
        // A null Uri means the pick was cancelled and the list is left unchanged.
        if (imageUri != null) {
            try {
                // Decodes the picked image and rewrites it as a JPEG file in the cache, so the
                // upload step works with a file path rather than a content Uri.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                String savedImagePath = saveImage(bitmap);
                Log.d("feed_back", "-------------> " + savedImagePath);
                if (!TextUtils.isEmpty(savedImagePath)) {
                    // The placeholder is taken out, the path is appended, and the placeholder goes
                    // back to the front only while under five. For example, [add, p1, p2, p3, p4]
                    // plus p5 becomes [p1, p2, p3, p4, p5].
                    mImageList.remove("add");
                    mImageList.add(savedImagePath);
                    if (mImageList.size() < 5) {
                        mImageList.add(0, "add");
                    }
                    imgAdapter.setList(mImageList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 保存文件到指定路径
    private String saveImage(Bitmap bm) {
        OutputStream outputStream = null;
        // Files are named by the current time in milliseconds inside the feed_back cache folder.
        final String path = getImageDir(this) + new Date().getTime() + ".jpg";
        File imageFile = new File(path);
        try {
            outputStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG quality setting.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return path;
    }

    private String getImageDir(Context context) {
        String cachePath;
        // Uses the external cache when storage is mounted or not removable, and the internal cache
        // otherwise; both are app-specific folders removed on uninstall.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        String path = cachePath + File.separator + "feed_back" + File.separator;
        //判断是否存在
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
        return path;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeImageEvent(RemoveImageEvent event) {
        // Removes the entry at the event's position, then puts the placeholder back at index 0 if
        // the list is under five and it is missing. For example, removing one of five paths gives
        // [add, four paths].
        mImageList.remove(event.getPosition());
        if (mImageList.size() < 5) {
            if (!mImageList.get(0).equals("add")) {
                mImageList.add(0, "add");
            }
        }
        imgAdapter.setList(mImageList);
    }

    private void uploadFeedbackImages() {
        // Only the message is required; the type, contact and pictures may be empty.
        String content = edtMessage.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.shortToast("请编辑意见与建议");
            return;
        }
        loadingDialog.show();
        // Reset on every submit, so a retry after a failed upload starts again from the first
        // picture with an empty URL string.
        uploadIndex = 0;
        urls = "";
        // Starts after the placeholder so "add" is never uploaded as a file path, and stays in the
        // shown list for a later add or removal.
        if (mImageList.size() > 0 && mImageList.get(0).equals("add")) {
            uploadIndex = 1;
        }
        // With no pictures, the feedback is sent straight away with empty urls.
        if (mImageList.size() > uploadIndex) {
            upload(mImageList.get(uploadIndex));
        } else {
            AppUtils.getInstance().feedback(FeedbackActivity.this, content, feedbackType, edtContact.getText().toString(), urls);
        }
    }

    private void upload(String path) {
        Log.d("feed_back", "path " + path);
        UploadUtils.getInstance().upload(path);
    }

    /**
     * Index in mImageList of the picture being uploaded; the next UploadResultEvent is taken as
     * its result.
     */
    private int uploadIndex = 0;
    /**
     * URLs joined by commas in list order.
     */
    private String urls;

    // 上传结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadResultEvent(UploadResultEvent event) {
        // A failed upload ends the submit: nothing more is uploaded, and it can be tried again.
        if (event == null || TextUtils.isEmpty(event.getUrl())) {
            loadingDialog.dismiss();
            return;
        }
        urls += event.getUrl();
        // A comma follows every URL except the last. For example, [add, p1, p2] yields "u1,u2".
        if (uploadIndex < mImageList.size() - 1) {
            urls += ",";
        }
        Log.d("upload_feedback", "url " + event.getUrl() + " , index " + uploadIndex);
        if (uploadIndex < mImageList.size() - 1) {
            // The pre-increment moves to the next index before it is read, so each path is
            // uploaded once, in order.
            upload(mImageList.get(++uploadIndex));
        } else {
            loadingDialog.dismiss();
            Log.d("upload_feedback", "上传完成");
            String content = edtMessage.getText().toString();
            // The message is checked again because the field stays editable while uploads run.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.shortToast("请编辑意见与建议");
                return;
            }
            AppUtils.getInstance().feedback(FeedbackActivity.this, content, feedbackType, edtContact.getText().toString(), urls);

        }
    }
}
