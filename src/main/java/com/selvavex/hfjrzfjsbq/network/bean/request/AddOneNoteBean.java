/*
 * Request body for adding one note; the constructor copies all ten values as given, and with no
 * getters nothing in the class reads them back, so a serializer sees them only through the field
 * names.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

public class AddOneNoteBean {
    private Integer categoryId;  // 分类
    private Integer isTop;  // 是否置顶
    private Integer isDelete;  // 是否放入回收站
    private String title;  // 标题
    /**
     * This field name starts with a capital letter, so a field-name-based serializer writes its
     * key as Content, not content.
     */
    private String Content;  // 内容
    private String contentId;  // uuid
    private String text;  // 内容纯文本
    private Integer skinId;  // 皮肤
    private String createdTime;  // 创建时间
    private String updatedTime;  // 修改时间

    /**
     * The parameter content is stored into the field Content, and both times stay as unparsed
     * strings.
     */
    public AddOneNoteBean(Integer categoryId, Integer isTop, Integer isDelete, String title, String content, String contentId, String text, Integer skinId, String createdTime, String updatedTime) {
        this.categoryId = categoryId;
        this.isTop = isTop;
        this.isDelete = isDelete;
        this.title = title;
        this.Content = content;
        this.contentId = contentId;
        this.text = text;
        this.skinId = skinId;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }
}
