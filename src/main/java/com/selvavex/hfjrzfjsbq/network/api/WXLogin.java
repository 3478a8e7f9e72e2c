/*
 * Retrofit interface combining the OAuth token and user-info lookups with login and logoff. All
 * four paths resolve against the single base URL of the Retrofit instance that creates it.
 */
package com.selvavex.hfjrzfjsbq.network.api;

import com.selvavex.hfjrzfjsbq.network.bean.request.UserLoginBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;
import com.selvavex.hfjrzfjsbq.network.bean.response.WXMyUserBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.WXTokenBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.WXUserInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WXLogin {
    /**
     * Trades an authorization code for a token, passing app id, secret, code and grant type as GET
     * query parameters.
     */
    @GET("oauth2/access_token")
    Observable<WXTokenBean> getWXToken(@Query("appid") String WxAppId,
                                       @Query("secret") String WxSecret,
                                       @Query("code") String code,
                                       @Query("grant_type") String grantType);

    @GET("userinfo")
    Observable<WXUserInfoBean> getWXUserInfo(@Query("access_token") String token,
                                             @Query("openid") String openId);


    /**
     * Uses the same path as IBwlBookService.userLogin, but here the reply is parsed as Result of
     * WXMyUserBean.
     */
    @POST("user/login")
    Observable<Result<WXMyUserBean>> getMyUser(@Body UserLoginBean bean);

    /**
     * Sends only the token header and no body.
     */
    @POST("user/logoff")
    Observable<Result<Object>> logoff(@Header("Authorization") String token);
}
