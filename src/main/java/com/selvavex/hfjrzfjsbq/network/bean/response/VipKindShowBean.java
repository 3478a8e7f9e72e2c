/*
 * One VIP plan option for display: prices and remaining time are kept as strings and never parsed
 * here, and a selected flag marks the option the user has picked in the list. It implements
 * Serializable, which lets an instance be put into a Bundle or an Intent extra.
 */
package com.selvavex.hfjrzfjsbq.network.bean.response;

import java.io.Serializable;

public class VipKindShowBean implements Serializable {

    /**
     * Kept as a string rather than a boolean; nothing in this class interprets its value.
     */
    private String isRecommend;
    private boolean selected;  // 是否选中

    /**
     * A primitive long, so it reads 0 until it is set.
     */
    private long id;
    private String permanent;  // 永久
    private String annual;// 年费
    private String lastTime; // 剩余时间
    private String originalPrice; // 原价

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPermanent() {
        return permanent;
    }

    public void setPermanent(String permanent) {
        this.permanent = permanent;
    }

    public String getAnnual() {
        return annual;
    }

    public void setAnnual(String annual) {
        this.annual = annual;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: permanent prints as name, annual as fee and
        // originalPrice as originFee, the header says VipKindBean, isRecommend and selected are
        // left out, and id is quoted although it is a number.
        return "VipKindBean{" +
                "id='" + id + '\'' +
                ", name='" + permanent + '\'' +
                ", fee='" + annual + '\'' +
                ", lastTime='" + lastTime + '\'' +
                ", originFee='" + originalPrice + '\'' +
                '}';
    }
}
