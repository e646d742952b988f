/*
 * Draws a fixed chart frame: a border, a grid that splits the plot into sixths each way, dB labels
 * 0 to 120 down the left edge, and dB and seconds unit labels inside the plot. onSizeChanged turns
 * the view size into the plot bounds and spacing that onDraw uses, so nothing is laid out before
 * the first size change. setIsLight only changes the label colour.
 */
package cn.fenvaro.tools.soundmeter.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.ScreenUtils;

public class CoordinateAxisView extends View {
    private final Paint axisPaint;
    private final Paint gridPaint;
    /**
     * Paint starts out black, so labels stay black until setIsLight is called.
     */
    private final Paint textPaint = new Paint();
    //左坐标
    private float left;
    //右坐标
    private float right;
    //上坐标
    private float top;
    //下坐标
    private float bottom;

    /**
     * Equal to right minus left and bottom minus top: 6.8w/7 - 0.8w/7 = 6w/7, and 6.2h/7 - 0.2h/7
     * = 6h/7.
     */
    private float plotWidth;
    private float plotHeight;

    private float textMargin;
    private float tickOffset;

    public CoordinateAxisView(Context context)
    {
        this(context,null);
    }

    public CoordinateAxisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dp2px(context,12));
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(getResources().getColor(R.color.my_spectrum_view_outside_axis));
        axisPaint.setStrokeWidth(2);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(getResources().getColor(R.color.my_spectrum_view_inside_axis));
    }

    /**
     * Bounds height of the drawn glyphs; adding half of it to a baseline centres a label on its
     * grid line.
     */
    private float textHeight(String text)
    {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    private float textWidth(String text)
    {
        return textPaint.measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画四个边框
        canvas.drawLine(left, top, right, top, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(right, top, right, bottom, axisPaint);
        //画垂直分割的五条线
        canvas.drawLine(left + plotWidth / 6f, top, left + plotWidth / 6f, bottom, gridPaint);
        canvas.drawLine(left + plotWidth / 3f, top, left + plotWidth / 3f, bottom, gridPaint);
        canvas.drawLine(left + plotWidth / 2f, top, left + plotWidth / 2f, bottom, gridPaint);
        canvas.drawLine(left + plotWidth * 2 / 3f, top, left + plotWidth * 2 / 3f, bottom, gridPaint);
        canvas.drawLine(left + plotWidth * 5 / 6f, top, left + plotWidth * 5 / 6f, bottom, gridPaint);
        //画水平分割的五条线
        canvas.drawLine(left, top + plotHeight / 6f, right, top + plotHeight / 6f, gridPaint);
        canvas.drawLine(left, top + plotHeight / 3f, right, top + plotHeight / 3f, gridPaint);
        canvas.drawLine(left, top + plotHeight / 2f, right, top + plotHeight / 2f, gridPaint);
        canvas.drawLine(left, top + plotHeight * 2 / 3f, right, top + plotHeight * 2 / 3f, gridPaint);
        canvas.drawLine(left, top + plotHeight * 5 / 6f, right, top + plotHeight *5 / 6f, gridPaint);
        //纵轴刻度
        canvas.drawText("0", left - textWidth("0") - tickOffset, bottom + textHeight("0") / 2f, textPaint);
        canvas.drawText("20", left - textWidth("20") - tickOffset, top + plotHeight *5 / 6f + textHeight("20")/2f, textPaint);
        canvas.drawText("40", left - textWidth("40") - tickOffset, top + plotHeight * 2/3f + textHeight("40")/2f, textPaint);
        canvas.drawText("60", left - textWidth("60") - tickOffset, top + plotHeight / 2f + textHeight("60")/2f, textPaint);
        canvas.drawText("80", left - textWidth("80") - tickOffset, top + plotHeight / 3f + textHeight("80")/2f, textPaint);
        canvas.drawText("100", left - textWidth("100") - tickOffset, top + plotHeight / 6f + textHeight("100")/2f, textPaint);
        canvas.drawText("120", left - textWidth("120") - tickOffset, top + textHeight("120")/2f, textPaint);
        //单位
        String dbStr = "(" + getResources().getString(R.string.db) + ")";
        // The dB unit sits in the top-left corner of the plot and the seconds unit in the
        // bottom-right, both inset by textMargin.
        canvas.drawText(dbStr, left + tickOffset, top + textHeight(dbStr) + textMargin, textPaint);

        String secStr = "(" + getResources().getString(R.string.sec) + ")";
        canvas.drawText(secStr, right - textWidth(secStr) - textMargin, bottom - textMargin, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = h = 700 gives left 80, right 680, top 20, bottom 620, plotWidth and
        // plotHeight 600, textMargin about 23.3 and tickOffset 14. The left margin of 0.8/7 of the
        // width holds the tick labels.
        this.left = 0.8f * w / 7f;
        this.right = 6.8f * w / 7f;
        this.top = 0.2f * h / 7f;
        this.bottom = 6.2f * h / 7f;
        this.plotWidth = (float) (w * 6) / 7;
        this.plotHeight = (float) (h * 6) / 7;
        this.textMargin = h / 30f;
        this.tickOffset = w / 50f;
    }

    public void setIsLight(boolean isLight) {
        if (isLight) {
            textPaint.setColor(getResources().getColor(R.color.my_spectrum_view_grey_text));
        } else {
            textPaint.setColor(getResources().getColor(R.color.my_spectrum_view_light_text));
        }
        // Redraws so the new colour shows at once.
        invalidate();
    }
}
