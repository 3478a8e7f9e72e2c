/*
 * Carries the logged-in user's id, nickname and avatar address together with the session token and
 * refresh token; check BaseResult's code before reading data, and expect null for any key the
 * reply lacks.
 */
package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of weChatLogin: the user and the session tokens.
 */
public class WechatLoginResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String nickname;
        private String headImgUrl;
        private String token;
        private String refreshToken;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getToken() {
            return token;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
