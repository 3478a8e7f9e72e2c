package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of vipInfo: whether the user is a member, and until when.
 */
public class VipInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean member;
        private String time;

        public boolean isMember() {
            return member;
        }

        public String getTime() {
            return time;
        }
    }
}
