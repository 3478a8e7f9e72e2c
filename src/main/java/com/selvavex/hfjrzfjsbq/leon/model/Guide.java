package com.selvavex.hfjrzfjsbq.leon.model;

/**
 * One guide page: its order and the address of its picture.
 */
public class Guide {
    private int sort;
    private String bootPageLink;

    public int getSort() {
        return sort;
    }

    public String getBootPageLink() {
        return bootPageLink;
    }
}
