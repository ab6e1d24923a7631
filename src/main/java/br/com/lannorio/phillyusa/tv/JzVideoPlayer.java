/*
 * A JzvdStd that checks for an activity at start, completion and auto-completion. With an activity
 * it defers to Jzvd. Without one, as in the floating window, it runs the texture, surface and
 * keep-screen-on steps itself.
 */
package br.com.lannorio.phillyusa.tv;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

/**
 * The live stream's player. Jzvd starts and ends playback through its activity's window; in the
 * floating window, which has no activity, the player does it without one and keeps the screen on
 * itself.
 */
public class JzVideoPlayer extends JzvdStd {

    public JzVideoPlayer(Context context) {
        super(context);
    }

    public JzVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * scanForActivity looks for an activity behind the view's context; inside the service's window
     * it finds none.
     */
    private boolean inActivity() {
        return JZUtils.scanForActivity(getContext()) != null;
    }

    @Override
    public void startVideo() {
        if (inActivity()) {
            super.startVideo();
            return;
        }
        // Other players are completed first, so only this one holds the shared media manager.
        JzvdMgr.completeAll();
        initTextureView();
        addTextureView();
        JZMediaManager.setDataSource(jzDataSource);
        onStatePreparing();
        JzvdMgr.setFirstFloor(this);
        // Keeps the screen on while the floating player plays; both completion paths turn it off
        // again.
        setKeepScreenOn(true);
    }

    @Override
    public void onCompletion() {
        if (inActivity()) {
            super.onCompletion();
            return;
        }
        onStateNormal();
        // Removes and releases the shared texture view and surfaces, so the next start builds
        // fresh ones.
        textureViewContainer.removeView(JZMediaManager.textureView);
        if (JZMediaManager.surface != null)
            JZMediaManager.surface.release();
        if (JZMediaManager.savedSurfaceTexture != null)
            JZMediaManager.savedSurfaceTexture.release();
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture = null;
        setKeepScreenOn(false);
    }

    @Override
    public void onAutoCompletion() {
        if (inActivity()) {
            super.onAutoCompletion();
            return;
        }
        onStateAutoComplete();
        // The player is released here, since no activity path does it.
        JZMediaManager.instance().releaseMediaPlayer();
        setKeepScreenOn(false);
    }
}
