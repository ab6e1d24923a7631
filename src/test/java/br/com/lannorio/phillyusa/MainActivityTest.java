/*
 * Checks, in Robolectric, which top-level tabs MainActivity opens for a given AppData, which of
 * radio and TV starts playing, and how openFacebook picks its target. The helper tabs() does the
 * shared setup and launch, then returns the tab titles in order. It also sets the activity and
 * player fields that tvPlaying, radioStarted and the tests read, so it must run first. A test may
 * call it again to relaunch with other settings.
 */
package br.com.lannorio.phillyusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import br.com.lannorio.phillyusa.model.AppData;
import br.com.lannorio.phillyusa.radio.services.MediaPlayerService;
import br.com.lannorio.phillyusa.tv.JzVideoPlayer;

import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private MediaPlayerService player;

    private List<String> tabs(AppData data) throws Exception {
        // Every path gets the same body, so the schedule feed reads as an empty list of days and
        // any other request the launch makes is answered rather than left waiting.
        server.setDispatcher(new Dispatcher() { // an empty schedule feed, and nothing else
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("[]");
            }
        });
        data.getTv().setStream(server.url("/tv.m3u8").toString());
        data.getRadio().setStream(server.url("/radio").toString());
        player = TestApp.radio(data.getRadio().getStream(), 0);
        // Drops services recorded by an earlier tabs call in the same test, so radioStarted sees
        // only what this launch started.
        shadowOf(app).clearStartedServices();
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true; // the user lets the TV stream off Wi-Fi
        activity = TestApp.start(data);
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private boolean tvPlaying() {
        return ((JzVideoPlayer) activity.findViewById(R.id.video_view)).isCurrentPlay();
    }

    /**
     * Takes the next recorded service start off the queue and returns it only when it targets
     * MediaPlayerService; null means nothing was started, or that another service came first.
     */
    private Intent radioStarted() {
        Intent started = shadowOf(app).getNextStartedService();
        return started != null && started.getComponent().getClassName().equals(MediaPlayerService.class.getName()) ? started : null;
    }

    @Test
    public void opensEnabledSectionsAndAutoplaysTheFirst() throws Exception {
        assertEquals(List.of("TV", "Vídeos"), tabs(TestApp.data()));
        assertTrue(tvPlaying());

        // With radio and schedule switched on, the radio tab goes first and the schedule tab last.
        // The radio service is started with the stream in its media extra, and the TV stays
        // stopped.
        AppData data = TestApp.data();
        data.getRadio().setEnabled(true);
        data.getSchedule().setEnabled(true);
        data.getSchedule().setURL(server.url("/schedule").toString());
        assertEquals(List.of("Rádio", "TV", "Vídeos", "Programação"), tabs(data));
        assertEquals(server.url("/radio").toString(), radioStarted().getStringExtra("media"));
        assertFalse(tvPlaying());

        data = TestApp.data();
        data.getRadio().setEnabled(true);
        // With showFirst off, the radio tab moves behind TV, TV autoplays instead, and no radio
        // service start is recorded.
        data.getRadio().setShowFirst(false);
        assertEquals(List.of("TV", "Rádio", "Vídeos"), tabs(data));
        assertTrue(tvPlaying());
        assertNull(radioStarted());
    }

    @Test
    public void loadsAVideosFirstTab() throws Exception {
        AppData data = TestApp.data();
        data.getTv().setEnabled(false);
        data.getVideos().setAPIURL(server.url("/").toString());
        assertEquals(List.of("Vídeos"), tabs(data));
        // With TV off, videos is the only tab, and its API requests reach the server. The videos
        // page has its own TabLayout with the same R.id.tabs id, so it is looked up under the
        // parent of the page's pager; the wait ends once that layout holds three tabs.
        View videos = (View) activity.findViewById(R.id.videoViewPager).getParent();
        TestApp.waitFor(() -> ((TabLayout) videos.findViewById(R.id.tabs)).getTabCount() == 3);
    }

    @Test
    public void tvTabStopsTheRadio() throws Exception {
        AppData data = TestApp.data();
        data.getRadio().setEnabled(true);
        tabs(data);
        // Waits for the radio page's play/pause button to show; with radio first, tab 1 is the TV
        // tab.
        TestApp.waitFor(() -> activity.findViewById(R.id.play_pause_view).getVisibility() == View.VISIBLE);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        assertFalse(player.isPlaying());
        assertTrue(tvPlaying());
    }

    @Test
    public void opensFacebookInItsAppWhenOneIsThere() throws Exception {
        tabs(TestApp.data());
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/42"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        activity.openFacebook("42");
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/42"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(fb, new ResolveInfo());
        activity.openFacebook("42");
        assertEquals(fb.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
