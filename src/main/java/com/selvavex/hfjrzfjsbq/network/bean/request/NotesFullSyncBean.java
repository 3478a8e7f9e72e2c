/*
 * Request body for a full note sync, carrying every note and every category in one object. Gson
 * writes the two lists under contentRequestList and categoryList instead of the field names,
 * matching the response bean's keys. The constructor and setters store the lists as passed and
 * replace them whole.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 全量同步笔记
 */
public class NotesFullSyncBean {

    @SerializedName("contentRequestList")
    private List<NoteBean> mNotes;

    @SerializedName("categoryList")
    private List<TabClassifyBean> mTabClassifies;

    public NotesFullSyncBean(List<NoteBean> mNotes, List<TabClassifyBean> mTabClassifies) {
        this.mNotes = mNotes;
        this.mTabClassifies = mTabClassifies;
    }

    public List<NoteBean> getNotes() {
        return mNotes;
    }

    public void setNotes(List<NoteBean> mNotes) {
        this.mNotes = mNotes;
    }

    public List<TabClassifyBean> getTabClassifies() {
        return mTabClassifies;
    }

    public void setTabClassifies(List<TabClassifyBean> mTabClassifies) {
        this.mTabClassifies = mTabClassifies;
    }
}
