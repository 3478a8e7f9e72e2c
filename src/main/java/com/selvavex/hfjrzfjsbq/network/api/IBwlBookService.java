/*
 * Retrofit interface for login, registration and a home banner list. Its replies use ResponseData
 * rather than the Result wrapper of the other services, and none of its calls sends an
 * Authorization header.
 */
package com.selvavex.hfjrzfjsbq.network.api;

import com.selvavex.hfjrzfjsbq.bean.HomeBanner;
import com.selvavex.hfjrzfjsbq.bean.RegisterData;
import com.selvavex.hfjrzfjsbq.bean.ResponseData;
import com.selvavex.hfjrzfjsbq.network.bean.request.UserLoginBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.UserLoginResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Login posts a UserLoginBean as JSON, while registration is form-encoded from a field map.
 */
public interface IBwlBookService {

    /**
     * 登录
     */
    @POST("user/login")
    Observable<ResponseData<UserLoginResponseBean>> userLogin(@Body UserLoginBean body);

    //注册
    @FormUrlEncoded
    @POST("user/register")
    Observable<ResponseData<RegisterData>> register(@FieldMap Map<String,String> paramMap);

    /**
     * Takes no parameters and returns the banners as a list inside ResponseData.
     */
    @GET("banner/json")
    Observable<ResponseData<List<HomeBanner>>> homeBanner();

}
