/*
 * RxJava error callback that turns any Throwable into an ApiException before handing it to the
 * subclass's error method.
 */
package com.selvavex.hfjrzfjsbq.network.exception;

import io.reactivex.functions.Consumer;

/**
 * 描述：统一处理错误的Consumer
 */

public abstract class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) throws Exception {
        //需要根据错误类型 进行自己的错误信息提示
        ApiException apiException;
        // An ApiException passes through unchanged; anything else is converted by
        // ApiException.handleException.
        if (e instanceof ApiException) {
            apiException = (ApiException) e;
        } else {
            apiException = ApiException.handleException(e);
        }
        error(apiException);
    }

    protected abstract void error(ApiException e);

}
