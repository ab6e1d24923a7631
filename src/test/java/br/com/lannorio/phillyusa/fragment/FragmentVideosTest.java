/*
 * Robolectric tests for the videos tab, where a MockWebServer answers the app's video API with
 * canned JSON and the tests check rows, clicks and the requests made. start() installs a
 * dispatcher that records every request URL in calls, points AppData at the server, launches the
 * app and switches the outer pager to page 1. list() must run after start(): it polls the
 * activity's fragments until the wanted video page shows the expected row count. title() and
 * pages() then read that list and the inner pager.
 */
package br.com.lannorio.phillyusa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.lannorio.phillyusa.MainActivity;
import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.TestApp;
import br.com.lannorio.phillyusa.model.AppData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideosTest {

    @Rule
    public MockWebServer server = new MockWebServer();
    /**
     * Written from MockWebServer's threads and read on the test thread, so a concurrent list is
     * used.
     */
    private final List<HttpUrl> calls = new CopyOnWriteArrayList<>();
    private MainActivity activity;

    /**
     * Builds one API item in single-quoted JSON that dispatch later turns into double quotes.
     * Search items hold the video id under id.videoId, while playlist items hold it under
     * snippet.resourceId.videoId; for example, item("p1", ..., false) gives id 'itemp1' and
     * resourceId {'videoId':'p1'}.
     */
    private String item(String id, String title, boolean search) {
        String ref = "{'videoId':'" + id + "'}";
        // a playlist item's own id is a string
        return "{'id':" + (search ? ref : "'item" + id + "'") + ",'snippet':{'title':'" + title
                + "','thumbnails':{'medium':{'url':'" + server.url("/" + id + ".jpg") + "'}}"
                + (search ? "" : ",'resourceId':" + ref) + "}}";
    }

    /** Starts the app with the videos tab shown; the API has two videos and a playlist of one. */
    private void start(boolean playlist) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                calls.add(r.getRequestUrl());
                String p = r.getRequestUrl().encodedPath();
                // /search answers with videos a1 and a2, and /playlistItems answers with p1.
                String body = p.equals("/search") ? item("a1", "Primeiro", true) + "," + item("a2", "Segundo", true)
                        : p.equals("/playlistItems") ? item("p1", "Da playlist", false) : null;
                // Any other path, including the .jpg thumbnails and the tv.m3u8 URL that point
                // here, gets a 404.
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(("{'items':[" + body + "]}").replace('\'', '"'));
            }
        });
        // These settings are what the assertions check later: 'canal' and 7 appear as query
        // parameters of /search, and the playlist flag decides whether a third video page exists.
        AppData data = TestApp.data();
        data.getTv().setStream(server.url("/tv.m3u8").toString());
        data.getVideos().setAPIURL(server.url("/").toString());
        data.getVideos().setChannelID("canal");
        data.getVideos().setMaxVideos(7);
        data.getVideos().setPlaylist(playlist);
        activity = TestApp.start(data);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
    }

    private RecyclerView list(Class<?> page, int rows) throws Exception {
        // A one-element array lets the lambda store the list it finds, and the list is searched
        // again on each poll.
        RecyclerView[] list = new RecyclerView[1];
        TestApp.waitFor(() -> {
            // Video pages are child fragments of the top-level fragments, so both managers are
            // walked. Matching is by exact class, so subclasses don't match.
            for (Fragment videos : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment f : videos.getChildFragmentManager().getFragments()) {
                    if (f.getClass() == page) {
                        list[0] = f.getView().findViewById(R.id.videos_list);
                    }
                }
            }
            // Passing 0 rows waits until the list is empty, which is how the last test waits for
            // an unfavourite to take effect.
            return list[0] != null && list[0].getChildCount() == rows;
        });
        return list[0];
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.video_title)).getText().toString();
    }

    private int pages() {
        return ((ViewPager) activity.findViewById(R.id.videoViewPager)).getAdapter().getCount();
    }

    @Test
    public void listsChannelVideosAndOpensThem() throws Exception {
        start(false);
        RecyclerView list = list(FragmentVideosList.class, 2);
        assertEquals("Segundo", title(list, 1));
        // Clicking row 1 should start an activity whose data is that video's watch URL, here for
        // a2.
        list.getChildAt(1).performClick();
        assertEquals("https://www.youtube.com/watch?v=a2",
                shadowOf(activity).getNextStartedActivity().getDataString());
        HttpUrl search = calls.stream().filter(u -> u.encodedPath().equals("/search")).findFirst().get();
        assertEquals("canal", search.queryParameter("channelId"));
        assertEquals("7", search.queryParameter("maxResults"));
        // With no playlist the inner pager has two pages, and with a playlist it has three.
        assertEquals(2, pages());
    }

    @Test
    public void playlistTabListsPlaylistVideos() throws Exception {
        start(true);
        assertEquals(3, pages());
        assertEquals("Da playlist", title(list(FragmentPlaylist.class, 1), 0));
        // start() sets no playlist id, so this checks the value AppData already held.
        assertTrue(calls.stream().anyMatch(u -> "YOUR_PLAYLIST_ID".equals(u.queryParameter("playlistId"))));
    }

    @Test
    public void favouritesFollowTheToggleAndSurviveARestart() throws Exception {
        start(true);
        list(FragmentVideosList.class, 2).getChildAt(0).findViewById(R.id.video_favorite).performClick();
        assertEquals("Primeiro", title(list(FragmentFavorite.class, 1), 0));

        // start() launches a fresh activity while the same server keeps running, so the favourite
        // must be kept outside the activity to be listed again.
        start(true);
        RecyclerView favorites = list(FragmentFavorite.class, 1);
        assertEquals("Primeiro", title(favorites, 0));
        favorites.getChildAt(0).findViewById(R.id.video_favorite).performClick();
        // Toggling a second time removes the favourite, and this call returns only once the
        // favourites list has zero rows.
        list(FragmentFavorite.class, 0);
    }
}
