/*
 * Room entity for a single note. Flag columns are ints, and text fields such as the times and
 * picture paths are plain strings.
 */
package com.selvavex.hfjrzfjsbq.db.room.Entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * 笔记。isDelete 1 = in the recycle bin, isTop 1 = pinned, isBlock 1 = locked; content is
 * "<font index>\n<html>", text the plain text.
 */
@Entity
public class Note {
    /**
     * An id of 0 on insert lets Room generate the next id. Because ids are never reused, a higher
     * id means a later insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int categoryId;
    public int isTop;
    public int isDelete;
    public String title;
    public String content;
    /**
     * A boxed Integer, so the column may hold null, unlike the int columns.
     */
    public Integer contentId;
    public String text;
    public int skinId;
    public String createdTime;
    public String updatedTime;
    public String pic1;
    public String pic2;
    public String pic3;
    public int isBlock;
    public String unUploadPics;
    public String uploadPics;

    public Note() {
    }

    /**
     * Sets every column from its argument in declared order. It is for app code only; passing id 0
     * lets insert assign one.
     */
    @Ignore
    public Note(int id, int categoryId, int isTop, int isDelete, String title, String content, Integer contentId,
                String text, int skinId, String createdTime, String updatedTime, String pic1, String pic2,
                String pic3, int isBlock, String unUploadPics, String uploadPics) {
        this.id = id;
        this.categoryId = categoryId;
        this.isTop = isTop;
        this.isDelete = isDelete;
        this.title = title;
        this.content = content;
        this.contentId = contentId;
        this.text = text;
        this.skinId = skinId;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.pic1 = pic1;
        this.pic2 = pic2;
        this.pic3 = pic3;
        this.isBlock = isBlock;
        this.unUploadPics = unUploadPics;
        this.uploadPics = uploadPics;
    }
}
