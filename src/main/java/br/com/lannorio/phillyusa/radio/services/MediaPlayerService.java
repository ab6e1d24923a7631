/*
 * Streams the radio through one MediaPlayer in a service that is both started and bound. A plain
 * first start posts the foreground notification, takes the stream from the "media" extra and
 * prepares it asynchronously; later starts that carry a notification action go to the bound
 * screen's ServiceCallBacks. Once prepared, playback begins and a status read starts on its own
 * HandlerThread, posting itself again after each run. That read fills the static track title and
 * artist that the static getters return. onCreate registers a call-state listener if phone-state
 * permission is held, and onDestroy unregisters it, ends the poll thread and releases the player.
 */
package br.com.lannorio.phillyusa.radio.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.radio.PhoneCallListener;
import br.com.lannorio.phillyusa.radio.interfaces.ServiceCallBacks;
import br.com.lannorio.phillyusa.radio.model.Icecast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays the radio stream in the foreground, with a notification whose play, pause and close
 * actions reach the bound screen. While it plays it reads the track on air from the Icecast
 * status of the stream's server every STATUS_PERIOD ms.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * Channel of the player notification, created in onCreate on API 26 and later.
     */
    private static final String CHANNEL_ID = "radio";
    /**
     * Each startForeground uses this id, so setShowName replaces the notification rather than
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Delay between Icecast status reads: 10000 ms, so 10 seconds.
     */
    private static final long STATUS_PERIOD = 10000;
    /**
     * Actions set on the notification's PendingIntents and matched again in onStartCommand.
     */
    private static final String ACTION_PLAY = "play";
    private static final String ACTION_PAUSE = "pause";
    private static final String ACTION_CLOSE = "close";

    /**
     * Written on the "icecast" thread and read from others through the static getters, hence
     * volatile. onCreate resets them to empty so a new service does not show a previous session's
     * track.
     */
    private static volatile String trackTitle = "";
    private static volatile String artist = "";

    /**
     * Returned by onBind, so a client in the same process can reach this instance directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Fields of the status JSON that the Icecast model lacks are skipped instead of failing the
     * read.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private ServiceCallBacks callbacks;
    private MediaPlayer mediaPlayer;
    /**
     * Set on the first plain start; once it is non-null, later plain starts do nothing. The poll
     * derives its status URL from it.
     */
    private URL stream;
    private String showTitle;
    private String showText;
    private HandlerThread statusThread;
    private Handler statusHandler;
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneCallListener;

    // The status page sits on the stream's scheme, host and port; the source whose listenurl
    // ends with the stream's path is this stream.
    private final Runnable readStatus = new Runnable() {
        @Override
        public void run() {
            try {
                URL status = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/status-json.xsl");
                HttpURLConnection connection = (HttpURLConnection) status.openConnection();
                Icecast icecast = mapper.readValue(connection.getInputStream(), Icecast.class);
                // When several sources match the path, the last one read wins.
                for (Icecast.Source source : icecast.getIcestats().getSource()) {
                    if (source.getListenurl().endsWith(stream.getPath())) {
                        trackTitle = source.getTitle();
                        artist = source.getArtist();
                    }
                }
            } catch (IOException e) {
                Log.e("MediaPlayerService", "Icecast status", e);
            }
            // The read is posted again after a failure as well, so one bad read does not stop the
            // poll.
            statusHandler.postDelayed(this, STATUS_PERIOD);
        }
    };

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Empty until a status read succeeds.
     */
    public static String getTrackTitle() {
        return trackTitle;
    }

    public static String getArtist() {
        return artist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        trackTitle = "";
        artist = "";
        // One player for the service's lifetime; its data source is set once, in onStartCommand.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        // Status reads do network I/O, so they run on this thread and not on the main one.
        statusThread = new HandlerThread("icecast");
        statusThread.start();
        statusHandler = new Handler(statusThread.getLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.radio), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneCallListener = new PhoneCallListener(this);
        // Without READ_PHONE_STATE the call listener is created but never registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification actions reach a service that is already running. They go to callbacks,
        // which a bound screen must have set.
        if (ACTION_PLAY.equals(intent.getAction())) {
            callbacks.play();
        } else if (ACTION_PAUSE.equals(intent.getAction())) {
            callbacks.pause();
        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            callbacks.close();
        } else if (stream == null) {
            showTitle = intent.getStringExtra("show");
            showText = getString(R.string.radio_title);
            // Foreground is entered before preparation, so the service is already foreground while
            // the stream buffers.
            startForeground(NOTIFICATION_ID, notification());
            try {
                stream = new URL(intent.getStringExtra("media"));
                mediaPlayer.setDataSource(intent.getStringExtra("media"));
                // prepareAsync returns at once, and onPrepared runs when the stream is ready.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("MediaPlayerService", "stream", e);
            }
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        // Polling begins only once playback has started, not at service creation.
        statusHandler.post(readStatus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        // Quitting the looper drops the pending status read, which ends the poll loop.
        statusThread.quit();
        mediaPlayer.release();
    }

    public void setCallbacks(ServiceCallBacks callbacks) {
        this.callbacks = callbacks;
    }

    public ServiceCallBacks getCallbacks() {
        return callbacks;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void playMedia() {
        mediaPlayer.start();
    }

    public void pauseMedia() {
        mediaPlayer.pause();
    }

    /**
     * Posting with the same id updates the texts of the notification already shown.
     */
    public void setShowName(String title, String text) {
        showTitle = title;
        showText = text;
        startForeground(NOTIFICATION_ID, notification());
    }

    /**
     * Built again on every call from the current showTitle and showText.
     */
    private Notification notification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.radio_logo)
                .setContentTitle(showTitle)
                .setContentText(showText)
                .setOngoing(true)
                .addAction(0, getString(R.string.radio_action_play), action(ACTION_PLAY))
                .addAction(0, getString(R.string.radio_action_pause), action(ACTION_PAUSE))
                .addAction(0, getString(R.string.radio_action_close), action(ACTION_CLOSE))
                .build();
    }

    private PendingIntent action(String name) {
        Intent intent = new Intent(this, MediaPlayerService.class).setAction(name);
        // All three share request code 0 but differ by action, so each gets its own PendingIntent.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
