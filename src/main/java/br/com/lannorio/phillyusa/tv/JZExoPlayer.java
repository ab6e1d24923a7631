/*
 * Adapts ExoPlayer to Jzvd's media interface. prepare builds the player on the main thread and
 * picks HLS or progressive loading from the URL. Player.Listener callbacks turn ExoPlayer states
 * into MediaPlayer info, completion and error codes on the current Jzvd. release is posted the
 * same way, so it runs after any prepare posted before it.
 */
package br.com.lannorio.phillyusa.tv;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

/**
 * Jzvd's media interface on ExoPlayer. Jzvd calls prepare, setSurface and release on its own
 * thread; they run on the main thread, where the player lives and reports back to Jzvd.
 */
public class JZExoPlayer extends JZMediaInterface implements Player.Listener {

    /**
     * Null until prepare's runnable has run, and again after release.
     */
    private ExoPlayer player;

    /**
     * Posts run in the order made, so a release posted after prepare finds the player already
     * built.
     */
    private void onMain(Runnable runnable) {
        JZMediaManager.instance().mainThreadHandler.post(runnable);
    }

    @Override
    public void prepare() {
        // Context and URL are read on the calling thread, before the post, so the runnable uses
        // the ones current at prepare time.
        final Context context = JzvdMgr.getCurrentJzvd().getContext();
        final String url = jzDataSource.getCurrentUrl().toString();
        onMain(new Runnable() {
            public void run() {
                DefaultDataSource.Factory dataSource = new DefaultDataSource.Factory(context);
                // Example: ".../live/index.m3u8" loads as HLS and ".../clip.mp4" as progressive.
                // contains also matches URLs that carry a query after the extension.
                MediaSource.Factory factory = url.contains(".m3u8")
                        ? new HlsMediaSource.Factory(dataSource) : new ProgressiveMediaSource.Factory(dataSource);
                player = new ExoPlayer.Builder(context).build();
                // Registered before prepare, so the first state changes are reported.
                player.addListener(JZExoPlayer.this);
                player.setMediaSource(factory.createMediaSource(MediaItem.fromUri(url)));
                // Playback begins as soon as the player is ready.
                player.setPlayWhenReady(true);
                player.prepare();
            }
        });
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        // With no current Jzvd, the state change is dropped.
        if (jzvd == null)
            return;
        if (state == Player.STATE_ENDED) {
            jzvd.onAutoCompletion();
        } else if (state == Player.STATE_BUFFERING) {
            // Jzvd takes MediaPlayer's info codes, so ExoPlayer's states are mapped onto them.
            jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        } else if (state == Player.STATE_READY) {
            // Prepared once; later READY states end buffering.
            if (jzvd.currentState == Jzvd.CURRENT_STATE_PREPARING
                    || jzvd.currentState == Jzvd.CURRENT_STATE_PREPARING_CHANGING_URL)
                jzvd.onPrepared();
            else
                jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        if (jzvd != null)
            jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, error.errorCode);
    }

    @Override
    public void start() {
        // Unlike prepare and release, these call the player directly and need it already built.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public void release() {
        onMain(new Runnable() {
            public void run() {
                if (player != null) {
                    player.release();
                    player = null;
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        // Zero while no player exists.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void setSurface(final Surface surface) {
        onMain(new Runnable() {
            public void run() {
                player.setVideoSurface(surface);
            }
        });
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer has a single volume, so the two channels are averaged: 1.0 and 0.5 give 0.75.
        player.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }
}
