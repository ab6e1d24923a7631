package br.com.lannorio.phillyusa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import br.com.lannorio.phillyusa.model.AppData;
import br.com.lannorio.phillyusa.radio.services.MediaPlayerService;
import br.com.lannorio.phillyusa.schedule.services.UpdateProgramNamesService;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as its launcher does, with the settings a test gives. */
public final class TestApp {

    /** The built-in settings: TV and videos on; radio, schedule and news off. */
    public static AppData data() {
        return new InitialValues().newData();
    }

    /** The MainActivity that start opened last. */
    public static ActivityController<MainActivity> main;

    /** Runs SplashActivity with these settings and returns the MainActivity it opens, resumed. */
    public static MainActivity start(AppData data) throws Exception {
        SplashActivity.appData = data;
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        return main.get();
    }

    /**
     * Robolectric runs no services: builds the radio's two, its player preparing after
     * prepareDelay ms (never if -1), and hands their binders to the app's bindService calls. The
     * user has let the radio follow phone calls.
     */
    public static MediaPlayerService radio(String stream, int prepareDelay) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, prepareDelay));
        Intent play = new Intent(app, MediaPlayerService.class).putExtra("media", stream);
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(play, null, player.onBind(play));
        Intent names = new Intent(app, UpdateProgramNamesService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(names, null,
                Robolectric.setupService(UpdateProgramNamesService.class).onBind(names));
        return player;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
