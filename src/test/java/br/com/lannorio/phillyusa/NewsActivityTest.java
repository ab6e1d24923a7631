/*
 * Drives NewsActivity against a local server that plays the news API. The dispatcher logs every
 * request path in paths and answers posts 7 and 8, their media and any users lookup, and returns
 * 404 for everything else. The tests check which follow-up requests each post triggers and what
 * the screen and the share text show.
 */
package br.com.lannorio.phillyusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();
    /**
     * Written by the dispatcher on the server's thread and read on the test thread, hence a
     * copy-on-write list; it keeps its entries across open calls.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    private String src(String name) {
        return "{'source_url':'" + server.url("/" + name + ".png") + "'}";
    }

    // 7: large and full image, 8: full only, others 404; menu made before a post comes.
    private NewsActivity open(int id) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                paths.add(p);
                // Post 7 points at media 5 and post 8 at media 6. Media 5 lists large and full
                // sizes, media 6 full only. The single quotes are swapped for double quotes below
                // to make valid JSON.
                String body = p.matches(".*posts/[78]") ? "{'title':{'rendered':'Festa'},'content':{'rendered':"
                        + "'<p><b>Hoje</b> sim</p>'},'link':'" + server.url("/festa") + "','date':"
                        + "'2024-05-01T10:00:00','featured_media':" + (p.endsWith("7") ? 5 : 6) + "}"
                        : p.contains("media/") ? "{'media_details':{'sizes':{'full':" + src("full")
                        + (p.endsWith("5") ? ",'large':" + src("large") : "") + "}}}"
                        : p.contains("users/") ? "{}" : null;
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(body.replace('\'', '"')).setHeadersDelay(1, TimeUnit.SECONDS);
            }
        });
        SplashActivity.appData.getNews().setURL(server.url("/").toString());
        return Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("post_id", id)).setup().get();
    }

    private String text(NewsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readsPost() throws Exception {
        NewsActivity a = open(9);
        TestApp.waitFor(() -> paths.size() == 1);
        // A 404 post must end the chain: after a pause that leaves room for any follow-up request,
        // the title is still empty and only the post request was made.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("", text(a, R.id.post_title));
        assertEquals(1, paths.size());

        a = open(7);
        // Post 7 fetches its large image. The date shows as day, month name and year, and the HTML
        // tags are stripped from the content.
        TestApp.waitFor(() -> paths.contains("/large.png"));
        assertEquals("Festa", text(a, R.id.post_title));
        assertEquals("01 maio 2024", text(a, R.id.post_date));
        assertEquals("Hoje sim", text(a, R.id.post_content).trim());
        assertFalse(paths.contains("/full.png"));

        // The share text lives in the ActivityChooserModel behind the menu's ShareActionProvider.
        // Its hidden get method and getIntent are reached by reflection, keyed by the default
        // history file name.
        Method get = Class.forName("androidx.appcompat.widget.ActivityChooserModel")
                .getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object model = get.invoke(null, a, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method intent = model.getClass().getDeclaredMethod("getIntent");
        intent.setAccessible(true);
        String share = ((Intent) intent.invoke(model)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(share.contains("Festa") && share.endsWith(server.url("/festa").toString()));

        // Post 8 has no large size, so its image comes from the full one.
        open(8);
        TestApp.waitFor(() -> paths.contains("/full.png"));
    }
}
