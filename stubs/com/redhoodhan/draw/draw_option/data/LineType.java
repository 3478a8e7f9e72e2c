/*
 * Stand-in for com.redhoodhan.draw.draw_option.data.LineType, which no registry here serves: the
 * strokes DrawView draws. SOLID a round pen, CHISEL a flat see-through marker, DASH a dashed
 * pencil line, ERASER wipes what is under it.
 */
package com.redhoodhan.draw.draw_option.data;

public enum LineType {
    SOLID, CHISEL, DASH, ERASER
}
