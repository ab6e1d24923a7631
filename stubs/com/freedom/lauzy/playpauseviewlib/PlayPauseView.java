// Stand-in for com.freedom.lauzy.playpauseviewlib.PlayPauseView (no registry serves it): a view
// that draws a play triangle or pause bars and flips on click.
package com.freedom.lauzy.playpauseviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A click flips the state and calls the listener's play() or pause(); play() and pause() set the
 * state without calling it.
 */
public class PlayPauseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PlayPauseListener playPauseListener;
    private boolean playing;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        setClickable(true);
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        playing = true;
        invalidate();
    }

    public void pause() {
        playing = false;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (playing) {
            pause();
            playPauseListener.pause();
        } else {
            play();
            playPauseListener.play();
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (playing) {
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.42f, h * 0.8f, paint);
            canvas.drawRect(w * 0.58f, h * 0.2f, w * 0.75f, h * 0.8f, paint);
        } else {
            Path triangle = new Path();
            triangle.moveTo(w * 0.3f, h * 0.2f);
            triangle.lineTo(w * 0.8f, h * 0.5f);
            triangle.lineTo(w * 0.3f, h * 0.8f);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }

    public interface PlayPauseListener {

        void play();

        void pause();
    }
}
