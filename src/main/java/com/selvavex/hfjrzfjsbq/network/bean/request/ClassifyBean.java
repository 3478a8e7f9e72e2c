/*
 * Holds a category for the server, set once through the constructor with no getters; saveId is an
 * Integer, so it may be null, unlike the int fields.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

/**
 * Body of category/update: a category by its server id.
 */
public class ClassifyBean {
    private Integer saveId;
    private String name;
    private int sorted;
    private int isPrivate;
    private String createdTime;

    public ClassifyBean(Integer saveId, String name, int sorted, int isPrivate, String createdTime) {
        this.saveId = saveId;
        this.name = name;
        this.sorted = sorted;
        this.isPrivate = isPrivate;
        this.createdTime = createdTime;
    }
}
