/*
 * Room entity for a category. showMenu is kept only in memory and never stored.
 */
package com.selvavex.hfjrzfjsbq.db.room.Entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * 分类。id 1 is "全部"; number counts the category's notes that are not in the recycle bin;
 * saveId is the server's id.
 */
@Entity
public class TabClassify {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public int sorted;
    public int isPrivate;
    public String createdTime;
    public int number;
    public Integer saveId;
    // 菜单是否展开，只在界面上用，不存库
    @Ignore
    private boolean showMenu;

    public TabClassify(int id, String name, int sorted, int isPrivate, String createdTime, int number, Integer saveId) {
        this.id = id;
        this.name = name;
        this.sorted = sorted;
        this.isPrivate = isPrivate;
        this.createdTime = createdTime;
        this.number = number;
        this.saveId = saveId;
    }

    @Ignore
    public TabClassify(String name, int sorted, int isPrivate, String createdTime, int number) {
        // An id of 0 lets insert assign one, and saveId stays null until it is set.
        this(0, name, sorted, isPrivate, createdTime, number, null);
    }

    @Ignore
    public TabClassify(String name, int sorted, int isPrivate, String createdTime) {
        // number starts at 0 until the DAO's count updates run.
        this(name, sorted, isPrivate, createdTime, 0);
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
