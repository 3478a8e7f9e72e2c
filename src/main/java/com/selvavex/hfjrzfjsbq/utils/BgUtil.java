/*
 * Gathers drawable resource IDs for picture backgrounds into lists by theme. getAllBG puts the
 * reset background first and then appends each themed list in a fixed order, so a position in its
 * result depends on the order and size of every group before it. Each call builds a new ArrayList,
 * so callers can change the result without affecting later calls.
 */
package com.selvavex.hfjrzfjsbq.utils;

import com.selvavex.hfjrzfjsbq.R;

import java.util.ArrayList;
import java.util.List;

public class BgUtil {//图片背景类

    /**
     * Order is recover, colorful 16, cartoon 16, fresh 14, festival 15, grid 8, giving 70 entries:
     * index 0 is bg_all_recover, 1 is bg_colorful_1, 17 is bg_cartoon_1, 33 is bg_fresh_1, 47 is
     * bg_festival_1 and 62 is bg_grid_1.
     */
    public static List<Integer> getAllBG(){
        List<Integer> list=new ArrayList<>();
        // The reset background belongs to no themed list, so it can only be reached through this
        // combined list.
        list.add(R.drawable.bg_all_recover);
        list.addAll(getColorfulBG());
        list.addAll(getCartoonBG());
        list.addAll(getFreshBG());
        list.addAll(getFestivalBG());
        // Grid is appended last, so inserting a new group anywhere before it shifts every grid
        // index.
        list.addAll(getGridBG());
        return list;
    }

    /**
     * Sixteen entries; position i holds bg_colorful_(i+1), so index 0 is bg_colorful_1.
     */
    public static List<Integer> getColorfulBG(){
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.bg_colorful_1);
        list.add(R.drawable.bg_colorful_2);
        list.add(R.drawable.bg_colorful_3);
        list.add(R.drawable.bg_colorful_4);
        list.add(R.drawable.bg_colorful_5);
        list.add(R.drawable.bg_colorful_6);
        list.add(R.drawable.bg_colorful_7);
        list.add(R.drawable.bg_colorful_8);
        list.add(R.drawable.bg_colorful_9);
        list.add(R.drawable.bg_colorful_10);
        list.add(R.drawable.bg_colorful_11);
        list.add(R.drawable.bg_colorful_12);
        list.add(R.drawable.bg_colorful_13);
        list.add(R.drawable.bg_colorful_14);
        list.add(R.drawable.bg_colorful_15);
        list.add(R.drawable.bg_colorful_16);
        return list;
    }

    /**
     * Sixteen entries in numeric order, index i being bg_cartoon_(i+1).
     */
    public static List<Integer> getCartoonBG(){
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.bg_cartoon_1);
        list.add(R.drawable.bg_cartoon_2);
        list.add(R.drawable.bg_cartoon_3);
        list.add(R.drawable.bg_cartoon_4);
        list.add(R.drawable.bg_cartoon_5);
        list.add(R.drawable.bg_cartoon_6);
        list.add(R.drawable.bg_cartoon_7);
        list.add(R.drawable.bg_cartoon_8);
        list.add(R.drawable.bg_cartoon_9);
        list.add(R.drawable.bg_cartoon_10);
        list.add(R.drawable.bg_cartoon_11);
        list.add(R.drawable.bg_cartoon_12);
        list.add(R.drawable.bg_cartoon_13);
        list.add(R.drawable.bg_cartoon_14);
        list.add(R.drawable.bg_cartoon_15);
        list.add(R.drawable.bg_cartoon_16);
        return list;
    }

    /**
     * Fourteen entries, index i being bg_fresh_(i+1).
     */
    public static List<Integer> getFreshBG(){
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.bg_fresh_1);
        list.add(R.drawable.bg_fresh_2);
        list.add(R.drawable.bg_fresh_3);
        list.add(R.drawable.bg_fresh_4);
        list.add(R.drawable.bg_fresh_5);
        list.add(R.drawable.bg_fresh_6);
        list.add(R.drawable.bg_fresh_7);
        list.add(R.drawable.bg_fresh_8);
        list.add(R.drawable.bg_fresh_9);
        list.add(R.drawable.bg_fresh_10);
        list.add(R.drawable.bg_fresh_11);
        list.add(R.drawable.bg_fresh_12);
        list.add(R.drawable.bg_fresh_13);
        list.add(R.drawable.bg_fresh_14);
        return list;
    }

    /**
     * Fifteen entries, index i being bg_festival_(i+1).
     */
    public static List<Integer> getFestivalBG(){
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.bg_festival_1);
        list.add(R.drawable.bg_festival_2);
        list.add(R.drawable.bg_festival_3);
        list.add(R.drawable.bg_festival_4);
        list.add(R.drawable.bg_festival_5);
        list.add(R.drawable.bg_festival_6);
        list.add(R.drawable.bg_festival_7);
        list.add(R.drawable.bg_festival_8);
        list.add(R.drawable.bg_festival_9);
        list.add(R.drawable.bg_festival_10);
        list.add(R.drawable.bg_festival_11);
        list.add(R.drawable.bg_festival_12);
        list.add(R.drawable.bg_festival_13);
        list.add(R.drawable.bg_festival_14);
        list.add(R.drawable.bg_festival_15);
        return list;
    }

    /**
     * Eight entries, index i being bg_grid_(i+1).
     */
    public static List<Integer> getGridBG(){
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.bg_grid_1);
        list.add(R.drawable.bg_grid_2);
        list.add(R.drawable.bg_grid_3);
        list.add(R.drawable.bg_grid_4);
        list.add(R.drawable.bg_grid_5);
        list.add(R.drawable.bg_grid_6);
        list.add(R.drawable.bg_grid_7);
        list.add(R.drawable.bg_grid_8);
        return list;
    }
}
