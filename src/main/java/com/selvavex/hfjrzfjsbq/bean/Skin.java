package com.selvavex.hfjrzfjsbq.bean;

/**
 * A note background: its drawable id and whether it is locked for non-VIP users.
 */
public class Skin {
    private int img_id;
    private boolean need_vip;

    public Skin(int img_id, boolean need_vip) {
        this.img_id = img_id;
        this.need_vip = need_vip;
    }

    public int getImg_id() {
        return img_id;
    }

    public boolean isNeed_vip() {
        return need_vip;
    }

    public void setNeed_vip(boolean need_vip) {
        this.need_vip = need_vip;
    }
}
