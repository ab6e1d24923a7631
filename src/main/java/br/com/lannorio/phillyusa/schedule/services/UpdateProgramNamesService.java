/*
 * Drives the periodic refresh of the on-air texts with a Handler on the main looper. onBind posts
 * the first run, each run posts the next one, and cancelCallService removes whatever is pending.
 */
package br.com.lannorio.phillyusa.schedule.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import br.com.lannorio.phillyusa.schedule.interfaces.UpdatePlayListListener;

/**
 * Once bound, calls its listener's updatePlayList() on the main thread every UPDATE_PERIOD ms,
 * until cancelCallService().
 */
public class UpdateProgramNamesService extends Service {

    private static final long UPDATE_PERIOD = 5000;

    private final IBinder binder = new LocalBinder();
    /**
     * Runs on the main looper, so the listener can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdatePlayListListener updatePlayListListener;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // The listener must be set before the first run, which comes one period after binding.
            updatePlayListListener.updatePlayList();
            // Each run reposts itself, 5000 ms (5 seconds) after the call.
            handler.postDelayed(this, UPDATE_PERIOD);
        }
    };

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The first update comes one period after binding, not immediately.
        handler.postDelayed(update, UPDATE_PERIOD);
        return binder;
    }

    public void setUpdatePlayListListener(UpdatePlayListListener updatePlayListListener) {
        this.updatePlayListListener = updatePlayListListener;
    }

    public void cancelCallService() {
        handler.removeCallbacks(update);
    }
}
