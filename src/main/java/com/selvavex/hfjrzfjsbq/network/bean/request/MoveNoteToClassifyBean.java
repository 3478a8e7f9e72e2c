/*
 * Request body pairing a note id with its target category id; either may be null.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

/**
 * 移动笔记到指定标签
 */
public class MoveNoteToClassifyBean {
    private Integer id;
    private Integer categoryId;

    public MoveNoteToClassifyBean(Integer id, Integer categoryId) {
        this.id = id;
        this.categoryId = categoryId;
    }
}
