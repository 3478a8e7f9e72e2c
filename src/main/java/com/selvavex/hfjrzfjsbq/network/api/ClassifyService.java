/*
 * Retrofit interface for managing classifies: add, update, delete, move notes into a classify,
 * lock and unlock. Every call is a POST that carries the caller's token in the Authorization
 * header, and every reply is wrapped in Result.
 */
package com.selvavex.hfjrzfjsbq.network.api;

import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.network.bean.request.ClassifyBean;
import com.selvavex.hfjrzfjsbq.network.bean.request.MoveNoteToClassifyBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Add sends the TabClassify entity itself as the JSON body and gets an Integer back, while update
 * takes a separate ClassifyBean. Delete, lock and unlock pass the id as a path segment, which
 * Retrofit URL-encodes, and send no body. Every result except add's is typed as Object.
 */
public interface ClassifyService {
    /*创建分类*/
    @POST("category/add")
    Observable<Result<Integer>> addClassify(@Header("Authorization") String token,
                                            @Body TabClassify body);

    /*修改分类*/
    @POST("category/update")
    Observable<Result<Object>> updateClassify(@Header("Authorization") String token,
                                              @Body ClassifyBean body);

    /*删除分类*/
    @POST("category/remove/{id}")
    Observable<Result<Object>> deleteClassify(@Header("Authorization") String token,
                                              @Path("id") String classifyBaseId);

    /*移动分类*/
    @POST("category/move")
    Observable<Result<Object>> moveToClassify(@Header("Authorization") String token,
                                              @Body MoveNoteToClassifyBean body);

    /*给分类上锁【分类】*/
    @POST("category/lock/{id}")
    Observable<Result<Object>> blockClassify(@Header("Authorization") String token,
                                             @Path("id") String classifyBaseId);

    /*给分类解锁【分类】*/
    @POST("category/unlock/{id}")
    Observable<Result<Object>> unBlockClassify(@Header("Authorization") String token,
                                               @Path("id") String classifyBaseId);
}
