/*
 * Uploads pictures with the caller's token, either several at once or one at a time.
 */
package com.selvavex.hfjrzfjsbq.network.api;

import com.selvavex.hfjrzfjsbq.network.bean.response.Result;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The RequestBody is sent exactly as the caller built it, so the caller sets its content type. The
 * batch call answers with a list of strings and the single call with one string.
 */
public interface FileService {
    /*图片上传-批量*/
    @POST("file/upload/batch")
    Observable<Result<List<String>>> uploadPictures(@Header("Authorization") String token,
                                                    @Body RequestBody body);

    /*图片上传-单个*/
    @POST("file/upload")
    Observable<Result<String>> uploadOnePicture(@Header("Authorization") String token,
                                                @Body RequestBody body);
}
