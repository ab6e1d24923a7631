/*
 * Tests the TV page: stream playback, the row of link buttons, the floating window, leaving during
 * the schedule retry, and player sizing in each orientation. tv() finds the FragmentTV among the
 * activity's fragments. setButtons reapplies the buttons after a test edits the AppData the page
 * was started with. shown() writes the seven buttons' visibility as 1 or 0 in BUTTONS order.
 * confirm() presses a dialog's positive button and idles the looper so the click's work runs.
 */
package br.com.lannorio.phillyusa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import br.com.lannorio.phillyusa.MainActivity;
import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.TestApp;
import br.com.lannorio.phillyusa.model.AppData;
import br.com.lannorio.phillyusa.tv.JzVideoPlayer;
import br.com.lannorio.phillyusa.tv.PlayerService;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FragmentTVTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    /**
     * This order sets both the digits of shown() and the targets each click is checked against.
     */
    private static final int[] BUTTONS = {R.id.site, R.id.whatsapp, R.id.facebook, R.id.instagram,
            R.id.twitter, R.id.youtube, R.id.email};

    /**
     * Returns the first FragmentTV found, or null when the activity holds none.
     */
    private static FragmentTV tv(MainActivity a) {
        for (Object f : a.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentTV) return (FragmentTV) f;
        return null;
    }

    private static void setButtons(MainActivity a) {
        tv(a).setButtons(tv(a).getView());
    }

    private static String shown(MainActivity a) {
        String s = "";
        for (int id : BUTTONS) s += a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        return s;
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabPlaysTheStreamThroughExoPlayer() throws Exception {
        // A minimal playlist body; the test only checks that the player asks for the stream's
        // path.
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"));
        AppData data = TestApp.data();
        data.getTv().setStream(server.url("/live/tv.m3u8").toString());
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true; // the user lets it stream off Wi-Fi
        TestApp.start(data);
        // Robolectric draws nothing: hand the texture view a surface, as the host would.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 9);
        TestApp.waitFor(() -> server.getRequestCount() > 0);
        assertEquals("/live/tv.m3u8", server.takeRequest().getPath());
    }

    @Test
    public void showsAtMostFiveButtonsAndOpensEachTarget() throws Exception {
        AppData data = TestApp.data();
        MainActivity a = TestApp.start(data);
        // Read left to right in BUTTONS order: site, whatsapp, facebook, instagram and youtube
        // show, twitter and email do not, five in all.
        assertEquals("1111010", shown(a)); // four extras: e-mail gives way
        data.setTwitterURL("https://twitter.example/tv");
        setButtons(a);
        // With a twitter address there are still five, now without whatsapp.
        assertEquals("1011110", shown(a)); // five: WhatsApp too
        data.setFacebookID("");
        data.setTwitterURL("");
        setButtons(a);
        // With no facebook ID and no twitter address, the email button returns beside site,
        // whatsapp, instagram and youtube.
        assertEquals("1101011", shown(a)); // three: e-mail shows

        data.setFacebookID("ID");
        data.setTwitterURL("https://twitter.example/tv");
        String[] targets = {data.getSiteURL(), data.getWhatsappNumber(), "fb://page/ID", data.getInstagramURL(),
                data.getTwitterURL(), data.getYoutubeURL(), "mailto:contact@exampletv.example"};
        for (int i = 0; i < BUTTONS.length; i++) {
            a.findViewById(BUTTONS[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(targets[i], intent.getDataString());
        }
    }

    @Test
    public void floatingWindowAsksForOverlayPermissionThenOpens() throws Exception {
        MainActivity a = TestApp.start(TestApp.data());
        // With overlay permission off, the click opens a dialog, and confirming it sends the user
        // to this package's overlay permission settings.
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.float_video).performClick();
        confirm();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.float_video).performClick();
        // With permission granted, the click starts PlayerService, which the test builds itself
        // because Robolectric does not run started services.
        Intent start = shadowOf(a).getNextStartedService();
        assertEquals(PlayerService.class.getName(), start.getComponent().getClassName());
        PlayerService service = Robolectric.buildService(PlayerService.class, start).create().get();
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        // The window the service added last must be an application overlay.
        View window = wm.getViews().get(wm.getViews().size() - 1);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        tv(a).onPause(); // leaving the app keeps the floating window playing
        assertTrue(((JzVideoPlayer) window.findViewById(R.id.floating_video)).isCurrentPlay());
        // Closing removes that window and makes the service stop itself.
        window.findViewById(R.id.floating_close).performClick();
        assertFalse(wm.getViews().contains(window));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void leavingBeforeTheScheduleRetryIsSafe() throws Exception {
        // The feed fails at the first start and loads at the next, within the TV's 3 s retry.
        server.enqueue(new MockResponse().setResponseCode(404));
        // Today's weekday with one show from 00:00 to 00:00, served on the second request.
        server.enqueue(new MockResponse().setBody(("[{'day':'" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
                + "','events':[{'showTime':'00:00','showTimeEnd':'00:00','showTitle':'Jornal'}]}]").replace('\'', '"')));
        AppData data = TestApp.data();
        data.getTv().setSchedule(true);
        data.getSchedule().setEnabled(true);
        data.getSchedule().setURL(server.url("/feed").toString());
        TestApp.start(data);
        // TestApp.main is replaced by the next start, so the first controller is kept here.
        ActivityController<MainActivity> first = TestApp.main;
        shadowOf(first.get().getApplication()).clearNextStartedActivities(); // the permission request
        // The second start finds its own MainActivity launch because the leftover entry was
        // cleared above; the first activity is then torn down.
        TestApp.start(data);
        first.pause().stop().destroy();
        // Advancing the looper 3 s runs the retry scheduled by the destroyed first page; the test
        // passes if that throws nothing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void sizesThePlayer16By9AndFillsLandscapeWithBlack() throws Exception {
        MainActivity a = TestApp.start(TestApp.data());
        View video = a.findViewById(R.id.video_view);
        ColorDrawable background = (ColorDrawable) a.findViewById(R.id.background).getBackground();
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) video.getLayoutParams();
        assertEquals(320, p.width); // 320 x 470 screen
        assertEquals(180, p.height);
        // In portrait the background is transparent, colour 0, and the button row shows.
        assertEquals(0, background.getColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.botoes).getVisibility());

        // Adds landscape to the qualifiers, which turns the screen to 470 × 320; the configuration
        // change is passed to the activity directly.
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        p = (FrameLayout.LayoutParams) video.getLayoutParams();
        assertEquals(264, p.height); // 470 * 9 / 16, centred in 320
        // (320 − 264) / 2 = 28 places the player in the middle of the height.
        assertEquals(28, p.topMargin);
        // The background turns opaque black, and the buttons and the subtitle bar hide.
        assertEquals(0xFF000000, background.getColor());
        assertEquals(View.GONE, a.findViewById(R.id.botoes).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.subtitle_bar).getVisibility());
    }
}
