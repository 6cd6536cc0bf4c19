/*
 * Draws the bar's progress as a whole-number percentage on top of a SeekBar, centred on the thumb
 * when there is one. Input is turned off in the constructor. Each setter changes the text paint,
 * the text offset or the thumb and then calls invalidate, so the next onDraw repaints with the new
 * value.
 */
package com.ixrevan.sdk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The upgrade dialog's progress bar (ixrevan_upgrade): a SeekBar that writes its percentage on
 * the thumb.
 */
public class NumberSeekBar extends SeekBar {
    /**
     * Centre alignment makes the x passed to drawText the middle of the text, not its left edge.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so no Rect is allocated per frame; getTextBounds fills it and onDraw
     * reads its height.
     */
    private final Rect textBounds = new Rect();
    private int textOffsetX;
    private int textOffsetY;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The bar shows progress only; the player can't drag it.
        setEnabled(false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates, so progress 37 of max 200 gives 3700 / 200 = 18, shown as
        // "18%". Math.max keeps a max of 0 from dividing by zero.
        String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Drawable thumb = getThumb();
        // Without a thumb this falls back to the progress fraction of the content width: width
        // 400, no padding, progress 50 of 100 gives x = 200.
        float x = getPaddingLeft() + textOffsetX
                + (thumb != null ? thumb.getBounds().centerX() : (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) Math.max(1, getMax()));
        // Puts the baseline half the text height below the view's middle, so the glyphs sit
        // centred vertically.
        float y = getHeight() / 2f + textBounds.height() / 2f + textOffsetY;
        canvas.drawText(text, x, y, textPaint);
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        // Left and right are added to the current padding, while top and bottom are replaced. For
        // example, a left padding of 10 followed by setMyPadding(5, 0, 5, 0) gives 15.
        setPadding(getPaddingLeft() + left, top, getPaddingRight() + right, bottom);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextPadding(int x, int y) {
        // These replace the earlier offsets rather than adding to them.
        textOffsetX = x;
        textOffsetY = y;
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Replaces the thumb with the given drawable at the given size.
     */
    public void setThumb(int resId, int width, int height) {
        Drawable thumb = getResources().getDrawable(resId, null);
        thumb.setBounds(0, 0, width, height);
        setThumb(thumb);
        invalidate();
    }
}
