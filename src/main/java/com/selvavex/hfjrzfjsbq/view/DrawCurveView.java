/*
 * Draws one stroke-only wave that first rises above the view's middle line and then dips below it,
 * spanning the measured width minus a margin on each side. onMeasure stores the usable width and
 * height and builds the Paint. onDraw then hands those sizes to drawCurve, which joins two
 * relative quadratic segments into one Path. changeColor and changeSize change the stored color
 * and width and the live Paint, but they only take effect once the view has been measured.
 */
package com.selvavex.hfjrzfjsbq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DrawCurveView extends View {

    private Paint mPaint;
    private float paint_stroke_width = 15;
    private int paint_color = Color.BLACK;

    /**
     * Horizontal margin on each side of the curve; drawCurve also takes it off the vertical reach
     * of the control points.
     */
    private int max_size = 38;
    private float width;
    private float height;

    public DrawCurveView(Context context) {
        super(context);
    }

    public DrawCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽度得-边距
        width = MeasureSpec.getSize(widthMeasureSpec) - max_size - max_size;
        // Full measured height; the curve is centred on half of it.
        height = MeasureSpec.getSize(heightMeasureSpec);

        // The Paint is rebuilt on every measure pass from paint_color and paint_stroke_width, so
        // colors and sizes set earlier survive a re-measure; before the first measure it is null.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);//设置非填充
        mPaint.setAntiAlias(true);//去除边缘锯齿

        mPaint.setColor(paint_color);
        mPaint.setStrokeWidth(paint_stroke_width);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//圆角线条


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Forces a transparent background before each draw, so whatever lies behind the view shows
        // around the curve.
        setBackgroundColor(Color.TRANSPARENT);

        // Starts the curve at the vertical middle; drawCurve adds the left margin to startX
        // itself.
        drawCurve(canvas, 0, height / 2, width, height);

    }

    /**
     * 画一段上凸再下凹的曲线
     */
    private void drawCurve(Canvas canvas, float startX, float startY, float width, float height) {
        if (mPaint == null) {
            return;
        }

        // Example with a measured width of 400 and height h: width is 400-38-38=324, the path
        // starts at (38, h/2), ends its first segment at (200, h/2) and its second at (362, h/2);
        // a quadratic's midpoint sits halfway to its control point, so the top reaches y=19 and
        // the bottom y=h-19.
        Path path = new Path();
        path.reset();

        //初始点
        path.moveTo(startX + max_size, startY);
        //第一个曲点
        path.rQuadTo(width / 4, -height + max_size, width / 2, 0);
        //第二个曲点
        path.rQuadTo(width / 4, height - max_size, width / 2, 0);
        //用canvas原生方法绘制path
        canvas.drawPath(path, mPaint);
    }


    /**
     * Does nothing until onMeasure has created the Paint; postInvalidate lets this be called off
     * the UI thread.
     */
    public void changeColor(int color) {
        if (mPaint != null) {
            paint_color = color;
            mPaint.setColor(paint_color);
            postInvalidate();
        }
    }

    /**
     * Same guard as changeColor; the int size becomes the stroke width in pixels.
     */
    public void changeSize(int size) {
        if (mPaint != null) {
            paint_stroke_width = size;
            mPaint.setStrokeWidth(paint_stroke_width);
            postInvalidate();
        }
    }

}
