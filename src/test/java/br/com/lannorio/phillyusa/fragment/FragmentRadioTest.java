/*
 * Tests the radio page on its own. data() turns off TV and videos and turns the radio on with
 * playingNow set. start() registers the radio services with a chosen prepare delay, then launches
 * through TestApp.start. The stream and the status feed both live on a local MockWebServer.
 * status() queues one JSON answer per poll, and the server hands these out in request order.
 * tick() moves the main looper's clock ten seconds, so the page's timed polls run without waiting
 * in real time.
 */
package br.com.lannorio.phillyusa.fragment;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.TestApp;
import br.com.lannorio.phillyusa.model.AppData;
import br.com.lannorio.phillyusa.radio.services.MediaPlayerService;

import com.freedom.lauzy.playpauseviewlib.PlayPauseView;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentRadioTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private String stream;
    private MediaPlayerService player;
    private Activity activity;

    /**
     * prepareDelay is in ms, and -1 never prepares. This sets the player and activity fields that
     * view and text read, so it must run before them.
     */
    private void start(int prepareDelay) throws Exception {
        stream = server.url("/live").toString();
        player = TestApp.radio(stream, prepareDelay);
        activity = TestApp.start(data(stream));
    }

    private void playing() throws Exception {
        start(0);
        TestApp.waitFor(() -> view(R.id.play_pause_view).getVisibility() == View.VISIBLE);
    }

    private static AppData data(String stream) {
        AppData data = TestApp.data();
        data.getTv().setEnabled(false);
        data.getVideos().setEnabled(false);
        data.getRadio().setEnabled(true);
        data.getRadio().setPlayingNow(true);
        data.getRadio().setStream(stream);
        return data;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tick() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void status(String sources) {
        server.enqueue(new MockResponse().setBody("{\"icestats\":{\"source\":" + sources + "}}"));
    }

    /**
     * Each source carries a listenurl on the server, a title and the fixed artist Banda. In
     * nowPlaying, a source whose listenurl is another path is passed over.
     */
    private String source(String path, String title) {
        return "{\"listenurl\":\"" + server.url(path) + "\",\"title\":\"" + title + "\",\"artist\":\"Banda\"}";
    }

    /**
     * Each check first ticks ten virtual seconds so a poll can run and the title can settle;
     * waitFor fails after 10 s of real time.
     */
    private void showsTitle(String title) throws Exception {
        TestApp.waitFor(() -> {
            tick();
            return text(R.id.trackTitle).equals(title);
        });
    }

    @Test
    public void playsAndPauses() throws Exception {
        playing();
        Intent started = shadowOf(app).getNextStartedService();
        // Joining with | makes a missing show extra print as null. The match therefore requires
        // the media extra to be the stream and the show extra to be empty.
        assertEquals(stream + "|", started.getStringExtra("media") + "|" + started.getStringExtra("show"));
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        PlayPauseView button = view(R.id.play_pause_view);
        assertTrue(player.isPlaying() && button.isPlaying());
        button.performClick();
        assertFalse(player.isPlaying());
        button.performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void noStream() throws Exception {
        activity = TestApp.start(data(""));
        assertEquals(app.getString(R.string.radio_no_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamNeverPlays() throws Exception {
        start(-1);
        String error = app.getString(R.string.radio_error);
        // Sleeps in real time, then runs whatever was posted to the main looper meanwhile, and
        // stops early once the error title shows.
        for (int i = 0; i < 40 && !text(R.id.trackTitle).equals(error); i++) { // about 15 s of real polls
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(error, text(R.id.trackTitle));
    }

    @Test
    public void nowPlaying() throws Exception {
        // Queued before launch, so the first poll already answers Um by Banda, which also reaches
        // the foreground notification as Banda - Um.
        status(source("/live", "Um"));
        playing();
        showsTitle("Um");
        assertEquals("Banda", text(R.id.artist));
        assertEquals("Banda - Um", shadowOf(player).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Of the two sources, only the one whose listenurl is the stream is read, and its trailing
        // dash is dropped. An ad|123 title shows the commercial text.
        status("[" + source("/outra", "Errado") + "," + source("/live", "Dois -") + "]");
        showsTitle("Dois");
        status(source("/live", "ad|123"));
        showsTitle(app.getString(R.string.radio_commercial));
    }

    @Test
    public void volume() throws Exception {
        playing();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        DiscreteSeekBar bar = view(R.id.volume_bar);
        // Setting the bar moves STREAM_MUSIC. speaker_on mutes to 0 and reveals speaker_off, which
        // brings back the 5 held before.
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(STREAM_MUSIC));
        view(R.id.speaker_on).performClick();
        assertEquals(0, audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(View.VISIBLE, view(R.id.speaker_off).getVisibility());
        view(R.id.speaker_off).performClick();
        assertEquals(5, audio.getStreamVolume(STREAM_MUSIC));
        // The volume changes outside the page; a volume-down key release then makes the bar read
        // it back as 2.
        audio.setStreamVolume(STREAM_MUSIC, 2, 0);
        int down = KeyEvent.KEYCODE_VOLUME_DOWN;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, down));
        assertEquals(2, bar.getProgress());
    }

    @Test
    public void share() throws Exception {
        playing();
        view(R.id.share).performClick();
        // The share button opens a chooser whose wrapped send intent holds the built-in share
        // title and URL.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TestApp.data().getShareTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(TestApp.data().getShareURL(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void phoneCall() throws Exception {
        playing();
        TelephonyManager phone = player.getSystemService(TelephonyManager.class);
        // TestApp.radio granted the phone-state permission. Ringing plus a tick pauses the player
        // and shows the resume hint, and going idle resumes it at once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        tick();
        assertFalse(player.isPlaying());
        assertEquals(app.getString(R.string.radio_resume), text(R.id.trackTitle));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
    }

    @Test
    public void notificationActions() throws Exception {
        playing();
        Notification.Action[] actions = shadowOf(player).getLastForegroundNotification().actions;
        // Notification actions are replayed by handing each saved intent to onStartCommand with a
        // fresh start id: action 1 pauses and action 0 plays again.
        player.onStartCommand(shadowOf(actions[1].actionIntent).getSavedIntent(), 0, 2);
        assertFalse(player.isPlaying());
        player.onStartCommand(shadowOf(actions[0].actionIntent).getSavedIntent(), 0, 3);
        assertTrue(player.isPlaying());
        player.onStartCommand(shadowOf(actions[1].actionIntent).getSavedIntent(), 0, 4);
        assertFalse(player.isPlaying());
    }
}
