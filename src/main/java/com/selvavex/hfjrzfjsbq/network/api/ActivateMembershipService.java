/*
 * Retrofit interface for checking member status, listing member types and creating WeChat or
 * Alipay orders. Each call returns an RxJava Observable that sends its request when subscribed.
 */
package com.selvavex.hfjrzfjsbq.network.api;

import com.selvavex.hfjrzfjsbq.network.bean.request.WeChatPayBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.GetAllVipKindResponseBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.GetIsVipMemberResponseBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;
import com.selvavex.hfjrzfjsbq.network.bean.response.WeChatPayResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ActivateMembershipService {

    @GET("member/order/isMember")
    Observable<Result<GetIsVipMemberResponseBean>> getUserIsVip(@Header("Authorization") String token);

    /**
     * Unlike the other three calls, it sends no Authorization header, and its response bean is not
     * wrapped in Result.
     */
    @GET("member/type/list")
    Observable<GetAllVipKindResponseBean> getAllKindVip();

    @POST("member/order/wx/create")
    Observable<Result<WeChatPayResponseBean>> toWeChatPay(@Header("Authorization") String token, @Body WeChatPayBean bean);

    /**
     * Reuses WeChatPayBean as its request body, and the order comes back as a plain String inside
     * Result.
     */
    @POST("member/order/ali/create")
    Observable<Result<String>> toAliPay(@Header("Authorization") String token, @Body WeChatPayBean bean);
}
