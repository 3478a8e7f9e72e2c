/*
 * Sends user feedback as a POST with the token header.
 */
package com.selvavex.hfjrzfjsbq.network.api;

import com.selvavex.hfjrzfjsbq.network.bean.response.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Feedback fields go into the URL query string through QueryMap, not into a request body.
 */
public interface FeedbackService {
    /*用户反馈*/
    @POST("feedback/add")
    Observable<Result<Object>> feedback(@Header("Authorization") String token,
                                        @QueryMap Map<String, String> paramMap);
}
