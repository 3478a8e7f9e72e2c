package com.selvavex.hfjrzfjsbq.network.exception;

/**
 * A failed server call, as ErrorConsumer hands it on.
 */
public class ApiException extends Exception {
    public ApiException(Throwable cause) {
        super(cause);
    }

    public static ApiException handleException(Throwable e) {
        return new ApiException(e);
    }
}
