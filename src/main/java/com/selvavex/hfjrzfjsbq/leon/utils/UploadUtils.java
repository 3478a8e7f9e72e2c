/*
 * Uploads one local file as a multipart POST to the server's upload path through xUtils and
 * reports the outcome as an UploadResultEvent on the default EventBus, not as a return value. A
 * response or an error each posts exactly one event; cancellation posts none. A subscriber has to
 * be registered before upload is called to receive the result.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.util.Log;

import com.selvavex.hfjrzfjsbq.leon.event.UploadResultEvent;
import com.selvavex.hfjrzfjsbq.leon.result.UploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class UploadUtils {
    private final String TAG = "upload_utils";
    private static UploadUtils utils;

    public static UploadUtils getInstance() {
        if (utils == null) {
            synchronized (UploadUtils.class) {
                utils = new UploadUtils();
            }
        }
        return utils;
    }


    /**
     * Returns at once; the request runs asynchronously and the file path is not checked here.
     */
    public void upload(String file) {
        RequestParams requestParams = new RequestParams(Const.BASE_URL + "/renren-admin/sys/oss/uploadApp");
        List<KeyValue> maps = new ArrayList<>();
        // The file is sent under the form field name "file".
        maps.add(new KeyValue("file",
                new File(file)));
        MultipartBody body = new MultipartBody(maps, "UTF-8");
        // Both timeouts are in milliseconds: 60 s to connect, 180 s to read.
        requestParams.setConnectTimeout(60 * 1000);
        requestParams.setReadTimeout(180000);
        requestParams.setMultipart(true);
        requestParams.setRequestBody(body);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d("upload_image",result);
                UploadResult uploadResult = GsonUtil.stringToObject(result, UploadResult.class);
                // Success needs both a parsable body and code 0; the data's src value then travels
                // as the event's third argument.
                if (uploadResult != null && uploadResult.getCode()==0) {
                    EventBus.getDefault().post(new UploadResultEvent(true,"上传成功",uploadResult.getData().getSrc()));
                } else {
                    // An unparsable body gets a fixed failure message; otherwise the server's msg
                    // is passed on with a null third argument.
                    EventBus.getDefault().post(new UploadResultEvent(false,uploadResult== null?"上传失败":uploadResult.getMsg(),null));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("upload_image",ex.toString());
                // Transport and HTTP errors are reported with the exception text as the message.
                EventBus.getDefault().post(new UploadResultEvent( false,ex.toString(),null));

            }

            // Cancellation posts no event, so a subscriber waiting for one hears nothing.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
