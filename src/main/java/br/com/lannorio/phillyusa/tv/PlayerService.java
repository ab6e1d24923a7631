/*
 * Shows the TV stream in an overlay window added from onCreate, with a drag bar, a close button
 * and a JzVideoPlayer. The bar's touch listener moves the window by updating its layout params.
 * Closing and onDestroy both go through removeWindow, which releases Jzvd only if this player
 * still holds playback.
 */
package br.com.lannorio.phillyusa.tv;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.SplashActivity;

import cn.jzvd.Jzvd;

/**
 * Plays the TV stream in a floating window over other apps. The window moves by dragging its
 * bar; its close button removes it and stops the service.
 */
public class PlayerService extends Service {

    private WindowManager windowManager;
    private View floatingView;
    private JzVideoPlayer videoPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Inflated with no parent, since the window itself is the root.
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_player, null);
        // TYPE_APPLICATION_OVERLAY exists from API 26 (O).
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // x and y are offsets from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);

        floatingView.findViewById(R.id.floating_bar).setOnTouchListener(new View.OnTouchListener() {
            private float dx, dy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stores the offset from finger to window, and each move adds it back.
                    // Example: window x 100, finger 150, dx -50; finger at 300 puts the window at
                    // 250.
                    dx = params.x - event.getRawX();
                    dy = params.y - event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    params.x = (int) (dx + event.getRawX());
                    params.y = (int) (dy + event.getRawY());
                    windowManager.updateViewLayout(floatingView, params);
                }
                // Every event is consumed, so the bar receives the moves that follow its down
                // event.
                return true;
            }
        });

        floatingView.findViewById(R.id.floating_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                // The window is removed first, so the removeWindow call from onDestroy finds
                // floatingView null and does nothing.
                stopSelf();
            }
        });

        videoPlayer = floatingView.findViewById(R.id.floating_video);
        // Jzvd's full screen needs an activity.
        videoPlayer.fullscreenButton.setVisibility(View.GONE);
        // Stream from the app data that SplashActivity holds; playback starts as soon as the
        // service is created.
        videoPlayer.setUp(SplashActivity.appData.getTv().getStream(), "", Jzvd.SCREEN_WINDOW_NORMAL);
        videoPlayer.startVideo();
    }

    @Override
    public void onDestroy() {
        removeWindow();
        super.onDestroy();
    }

    private void removeWindow() {
        // The TV tab may have taken the stream back.
        if (floatingView != null) {
            // Videos are released only if this player still holds playback.
            if (videoPlayer.isCurrentPlay())
                Jzvd.releaseAllVideos();
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }
}
