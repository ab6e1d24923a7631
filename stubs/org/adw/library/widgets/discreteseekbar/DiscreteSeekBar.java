// Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (no registry serves it):
// a SeekBar that draws its value through a NumericTransformer.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Holds min, max and progress as a SeekBar does and reports each change of value to its
 * OnProgressChangeListener, fromUser true when dragged. The transformed value is drawn above the
 * thumb.
 */
public class DiscreteSeekBar extends SeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumericTransformer numericTransformer;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setNumericTransformer(NumericTransformer numericTransformer) {
        this.numericTransformer = numericTransformer;
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, value, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setScrubberColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTrackColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setThumbColor(int thumbColor, int indicatorColor) {
        setThumbTintList(ColorStateList.valueOf(thumbColor));
        paint.setColor(indicatorColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
        // With no transformer set, this throws, unlike the library, which falls back to a default
        // transformer. The value is also drawn at all times, whereas the library shows it in a
        // marker only while the thumb is pressed.
        canvas.drawText(String.valueOf(numericTransformer.transform(getProgress())), x, paint.getTextSize(), paint);
    }

    public interface NumericTransformer {

        int transform(int value);
    }

    public interface OnProgressChangeListener {

        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
