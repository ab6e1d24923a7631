// Stand-in for com.github.ybq.android.spinkit.style.Wave (no registry serves it): a drawable of
// five plain bars.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Five grey bars across its bounds.
 */
public class Wave extends Drawable {

    private final Paint paint = new Paint();

    public Wave() {
        paint.setColor(Color.GRAY);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float step = bounds.width() / 9f;
        // The bars here are drawn still, unlike SpinKit's Wave, which animates them.
        for (int i = 0; i < 5; i++) {
            float left = bounds.left + 2 * i * step;
            canvas.drawRect(left, bounds.top + bounds.height() / 4f, left + step, bounds.bottom - bounds.height() / 4f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
