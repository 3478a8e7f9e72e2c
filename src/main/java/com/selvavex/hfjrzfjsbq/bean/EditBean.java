/*
 * Holds the editor's bold, italic and underline flags, its font size and colour, and a background
 * id as plain fields. A new bean starts with every flag false and every number 0. copy() gives a
 * bean that can be changed without affecting the original.
 */
package com.selvavex.hfjrzfjsbq.bean;

/**
 * The editor's text style and background (a drawable id).
 */
public class EditBean {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int fontSize;
    private int fontColor;
    private int initBG;

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getInitBG() {
        return initBG;
    }

    public void setInitBG(int initBG) {
        this.initBG = initBG;
    }

    /**
     * A separate bean with the same style and background.
     */
    public EditBean copy() {
        // All six fields are primitives, so after the copy the two beans share no state. A field
        // added later must be added here as well, or copies will lose it.
        EditBean copy = new EditBean();
        copy.bold = bold;
        copy.italic = italic;
        copy.underline = underline;
        copy.fontSize = fontSize;
        copy.fontColor = fontColor;
        copy.initBG = initBG;
        return copy;
    }
}
