package com.ixrevan.sdk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the web dialog (ixrevan_float_web), drawn with rounded corners.
 */
public class CornersWebView extends WebView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        // The page scrolls inside the view, so the clip follows the scroll offset.
        bounds.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restore();
    }
}
