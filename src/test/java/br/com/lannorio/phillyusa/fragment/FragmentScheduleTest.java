/*
 * Tests the schedule section, and the on-air labels that the radio and TV pages draw from the same
 * feed, at fixed local times. clock() sets the default time zone so the local clock reads a chosen
 * minute of the current UTC day, and restoreZone puts the JVM default back after each test. Feeds
 * are queued on a local MockWebServer, with days numbered 0 for Sunday to 6 for Saturday. page()
 * selects a pager item and returns the adapter's fragment for it.
 */
package br.com.lannorio.phillyusa.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.lannorio.phillyusa.MainActivity;
import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.TestApp;
import br.com.lannorio.phillyusa.adapters.PagerAdapter;
import br.com.lannorio.phillyusa.model.AppData;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentScheduleTest {

    @Rule public MockWebServer server = new MockWebServer();
    /**
     * Captured when the instance is built, which is once per test. TimeZone.setDefault changes the
     * whole JVM, so without the restore it would leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rounds the current time down to a multiple of 86,400,000 ms, which is the start of the
     * current UTC day.
     */
    private final long midnight = System.currentTimeMillis() / 86400000 * 86400000;
    private int day;
    private MainActivity main;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the app's local clock, by the zone offset, to that minute of this UTC day. */
    private void clock(int minute) {
        // The offset is the chosen instant minus now. For minute 870 at 10:00 UTC it is 52,200,000
        // − 36,000,000 = 16,200,000 ms, or +4:30, so local time reads 14:30. The offset may be
        // negative, and it stays fixed while real time runs on. day is the local weekday, with
        // Sunday as 0.
        TimeZone.setDefault(new SimpleTimeZone((int) (midnight + minute * 60000L - System.currentTimeMillis()), "UTC"));
        day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Shows page item of root's pager (the app's if null). */
    private Fragment page(View root, int item) {
        // A null root picks the activity's section pager, and any other root picks the day pager
        // inside the schedule page; the idle lets the switch finish.
        ViewPager pager = root == null ? main.findViewById(R.id.viewPager) : root.findViewById(R.id.schedulePager);
        pager.setCurrentItem(item);
        ShadowLooper.idleMainLooper();
        return ((PagerAdapter) pager.getAdapter()).getItem(item);
    }

    /**
     * Each text is followed by |, so two ids give A|B|.
     */
    private static String texts(View view, int... ids) {
        String s = "";
        for (int id : ids) {
            s += ((TextView) view.findViewById(id)).getText() + "|";
        }
        return s;
    }

    @Test
    public void dayPageKeepsItsShowsWhenRecreated() throws Exception {
        clock(870);
        server.enqueue(new MockResponse().setBody(("[{'day':'" + day
                + "','events':[{'showTime':'08:00','showTimeEnd':'09:00','showTitle':'Jornal'}]}]").replace('\'', '"')));
        AppData data = TestApp.data();
        data.getVideos().setEnabled(false);
        data.getSchedule().setEnabled(true);
        data.getSchedule().setURL(server.url("/feed").toString());
        main = TestApp.start(data);
        // With videos off and TV first, item 1 is the schedule. After recreation the day page must
        // show its one show again, with only one feed answer queued.
        page(null, 1);
        TestApp.main.recreate();
        TestApp.waitFor(() -> ((ViewGroup) TestApp.main.get().findViewById(R.id.scheduleRecyclerView)).getChildCount() == 1);
    }

    @Test
    public void dayTabsRemindersAndOnAirLabels() throws Exception {
        clock(870); // 14:30
        // Days: today, yesterday, tomorrow (no shows), today.
        String feed = String.format(("[{'day':'%1$d','events':[08:00-12:00 Jornal]},{'day':'%2$d','events':[09:00-10:00 Missa]},"
                + "{'day':'%3$d','events':[]},{'day':'%1$d','events':[14:00-18:00 Esporte,18:00-00:00 Novela]}]")
                .replaceAll("(.....)-(.....) (\\w+)", "{'showTime':'$1','showTimeEnd':'$2','showTitle':'$3'}")
                .replace('\'', '"'), day, (day + 6) % 7, (day + 1) % 7);
        // + the radio's status read
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setBody(feed));
        }
        AppData data = TestApp.data();
        data.getVideos().setEnabled(false);
        data.getTv().setSchedule(true);
        data.getRadio().setEnabled(true);
        data.getRadio().setSchedule(true);
        data.getRadio().setStream(server.url("/radio").toString());
        data.getSchedule().setEnabled(true);
        data.getSchedule().setURL(server.url("/feed").toString());
        TestApp.radio(data.getRadio().getStream(), 0);
        main = TestApp.start(data);
        View schedule = page(null, 2).getView();
        TabLayout tabs = schedule.findViewById(R.id.tabs);
        String[] days = {"Dom", "Seg", "Ter", "Qua", "Qui", "Sex", "Sáb"};
        String shown = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown += tabs.getTabAt(i).getText();
        }
        // The day with no shows gets no tab, and each of the two entries for today keeps its own
        // tab, in feed order.
        assertEquals(days[day] + days[(day + 6) % 7] + days[day], shown);
        ViewGroup list = page(schedule, 0).getView().findViewById(R.id.scheduleRecyclerView);
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += texts(list.getChildAt(i), R.id.scheduleTime, R.id.scheduleTitle);
        }
        // The first day page lists the shows of both entries for today.
        assertEquals("08:00 - 12:00|Jornal|14:00 - 18:00|Esporte|18:00 - 00:00|Novela|", rows);

        // 08:00 has gone today: next week's, then weekly.
        View toggle = list.getChildAt(0).findViewById(R.id.scheduleReminder);
        toggle.performClick();
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 08:00 on the local date seven days on, counted from UTC midnight, minus the zone offset
        // to turn local clock time into the instant.
        assertEquals(midnight + (7 * 1440 + 480) * 60000L - TimeZone.getDefault().getRawOffset(), alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
        // Firing the alarm posts a notification tagged schedule, id 0, titled with the show. A
        // second click on the same toggle cancels the alarm.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals("Jornal", shadowOf(main.getSystemService(NotificationManager.class)).getNotification("schedule", 0)
                .extras.getString("android.title"));
        toggle.performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());

        View radio = page(null, 0).getView();
        // The radio page fills in later, so the test waits for Esporte on air with Novela next.
        TestApp.waitFor(() -> texts(radio, R.id.programTitle, R.id.programTime, R.id.next_program)
                .equals("Esporte|14:00 - 18:00|A seguir: Novela|"));
        FragmentTV tv = (FragmentTV) page(null, 1);
        int[] labels = {R.id.program_title, R.id.next_program};
        assertEquals("No ar: Esporte (14:00 - 18:00)|A seguir: Novela|", texts(tv.getView(), labels));
        clock(1350); // 22:30: Novela, ending "00:00", runs to midnight.
        // updatePlayList is called directly, so the TV labels are worked out again at the new
        // clock.
        tv.updatePlayList();
        String night = "No ar: Novela (18:00 - 00:00)|A seguir: Novela|";
        assertEquals(night, texts(tv.getView(), labels));
        clock(780); // 13:00: nothing on air, the labels stay.
        tv.updatePlayList();
        assertEquals(night, texts(tv.getView(), labels));
    }
}
