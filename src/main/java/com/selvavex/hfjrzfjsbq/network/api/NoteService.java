/*
 * Retrofit interface for notes on the server: saving one note, deleting one by id or many by an
 * Integer id list, and full synchronization. Each call sends the token in the Authorization
 * header, and each reply is wrapped in Result.
 */
package com.selvavex.hfjrzfjsbq.network.api;

import com.selvavex.hfjrzfjsbq.network.bean.request.AddOneNoteBean;
import com.selvavex.hfjrzfjsbq.network.bean.request.NotesFullSyncBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.NoteFullSyncResponseBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The batch delete path begins with a slash, so Retrofit resolves it from the host root instead of
 * appending it to the base URL's path. The other paths are relative.
 */
public interface NoteService {
    /*保存笔记*/
    @POST("content/save")
    Observable<Result<Integer>> saveOneNote(@Header("Authorization") String token,
                                            @Body AddOneNoteBean body);

    /*删除笔记*/
    @POST("content/remove/{id}")
    Observable<Result<Object>> deleteOneNote(@Header("Authorization") String token,
                                             @Path("id") String noteBaseId);

    /*批量删除笔记*/
    @POST("/content/remove/batch")
    Observable<Result<Object>> deleteNotes(@Header("Authorization") String token,
                                           @Body List<Integer> body);

    /*全量同步*/
    @POST("content/save/full")
    Observable<Result<NoteFullSyncResponseBean>> fullSyncNotes(@Header("Authorization") String token,
                                                               @Body NotesFullSyncBean body);
}
