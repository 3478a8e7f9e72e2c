/*
 * Runs the category calls of ClassifyService through NetworkManager's Retrofit and
 * applySchedulers, then waits on the main looper for the observer's callback. call() puts
 * whichever callback fires into a one-slot array and returns it cast to T. The test then adds a
 * category, renames it by the id the server returned, and renames an id that was never added.
 */
package com.selvavex.hfjrzfjsbq.network;

import static org.junit.Assert.assertEquals;

import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.network.api.ClassifyService;
import com.selvavex.hfjrzfjsbq.network.bean.request.ClassifyBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import stubserver.ServerRule;

/** The Retrofit calls, run as the app runs them (compose(applySchedulers(observer))). */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @SuppressWarnings("unchecked")
    private <T> T call(Observable<T> request) {
        // One slot holds either the value or the Throwable from onFailed. A failure comes back
        // from call as the Throwable itself, so the test breaks where it first uses the result as
        // a Result.
        Object[] reply = new Object[1];
        request.compose(NetworkManager.applySchedulers(new BaseObserver<T>() {
            @Override
            public void onSuccess(T t) {
                reply[0] = t;
            }

            @Override
            public void onFailed(Throwable throwable) {
                reply[0] = throwable;
            }
        }));
        server.idleUntil(() -> reply[0] != null);
        return (T) reply[0];
    }

    @Test
    public void addAndRenameACategory() {
        ClassifyService service = NetworkManager.getInstance().initRetrofitRxJava().create(ClassifyService.class);
        // The reply's data is the id the server gives the new category. The renames below use it.
        Result<Integer> added = call(service.addClassify(null, new TabClassify("工作", 1, 0, "2024-05-01 10:00:00")));
        assertEquals(200, added.getCode());

        Result<Object> renamed = call(service.updateClassify(null, new ClassifyBean(added.getData(), "生活", 1, 0, "2024-05-01 10:00:00")));
        assertEquals(200, renamed.getCode());
        // The next id has not been added, so the server answers with a message instead of success.
        Result<Object> unknown = call(service.updateClassify(null, new ClassifyBean(added.getData() + 1, "生活", 1, 0, "2024-05-01 10:00:00")));
        assertEquals("分类不存在", unknown.getMessage());
    }
}
