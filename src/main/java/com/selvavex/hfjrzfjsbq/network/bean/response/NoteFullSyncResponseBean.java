/*
 * Response for a full note sync, using the same JSON keys and the same request bean types as the
 * outgoing sync body. Gson fills the note list from contentRequestList and the category list from
 * categoryList. The setters replace a list whole instead of merging into it.
 */
package com.selvavex.hfjrzfjsbq.network.bean.response;

import com.google.gson.annotations.SerializedName;
import com.selvavex.hfjrzfjsbq.network.bean.request.NoteBean;
import com.selvavex.hfjrzfjsbq.network.bean.request.TabClassifyBean;

import java.util.List;

/**
 * 全量同步笔记返回信息
 */
public class NoteFullSyncResponseBean {

    @SerializedName("contentRequestList")
    private List<NoteBean> mNotes;

    @SerializedName("categoryList")
    private List<TabClassifyBean> mTabClassifies;

    public NoteFullSyncResponseBean(List<NoteBean> mNotes, List<TabClassifyBean> mTabClassifies) {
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

    @Override
    public String toString() {
        // String concatenation prints a null list as the text null rather than throwing, and each
        // list element prints through its own toString.
        return "NoteFullSyncResponseBean{" +
                "mNotes=" + mNotes +
                ", mTabClassifies=" + mTabClassifies +
                '}';
    }
}
