/*
 * Carries the replacement session token and refresh token in a nested Data object; either field
 * stays null if the reply omits it.
 */
package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of refreshToken: the new tokens.
 */
public class RefreshTokenResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private String refreshToken;

        public String getToken() {
            return token;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
