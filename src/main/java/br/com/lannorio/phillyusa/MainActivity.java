package br.com.lannorio.phillyusa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.lannorio.phillyusa.adapters.PagerAdapter;
import br.com.lannorio.phillyusa.fragment.FragmentRadio;
import br.com.lannorio.phillyusa.fragment.FragmentSchedule;
import br.com.lannorio.phillyusa.fragment.FragmentTV;
import br.com.lannorio.phillyusa.fragment.FragmentVideos;
import br.com.lannorio.phillyusa.model.AppData;
import br.com.lannorio.phillyusa.schedule.interfaces.AlarmManagerListener;
import br.com.lannorio.phillyusa.schedule.receivers.AlarmReceiver;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

/**
 * A tab for each enabled section: TV, Radio (before TV when radio.showFirst), Videos, Schedule.
 * Only the first tab's player starts by itself.
 */
public class MainActivity extends AppCompatActivity implements AlarmManagerListener {

    private FragmentTV fragmentTV;
    private FragmentRadio fragmentRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        AppData appData = SplashActivity.appData;
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        boolean radioFirst = appData.getRadio().getEnabled() && appData.getRadio().getShowFirst();

        if (appData.getRadio().getEnabled() || appData.getSchedule().getEnabled()) {
            // The radio pauses during calls, and the radio and the reminders notify, only with
            // these granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        if (radioFirst) {
            fragmentRadio = FragmentRadio.newInstance(true);
            adapter.addFragment(fragmentRadio, getString(R.string.radio));
        }
        if (appData.getTv().getEnabled()) {
            fragmentTV = FragmentTV.newInstance(adapter.getCount() == 0);
            adapter.addFragment(fragmentTV, getString(R.string.tv));
        }
        if (appData.getRadio().getEnabled() && !radioFirst) {
            fragmentRadio = FragmentRadio.newInstance(adapter.getCount() == 0);
            adapter.addFragment(fragmentRadio, getString(R.string.radio));
        }
        if (appData.getVideos().getEnabled()) {
            adapter.addFragment(FragmentVideos.newInstance(), getString(R.string.videos));
        }
        if (appData.getSchedule().getEnabled()) {
            adapter.addFragment(FragmentSchedule.newInstance(), getString(R.string.schedule));
        }

        final ViewPager viewPager = findViewById(R.id.viewPager);
        // Every page stays alive, so the radio keeps playing on the other tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        // The pager hints the first page before its view exists; hint it again once it does.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() > 0) {
                    adapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(true);
                }
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The TV and the radio never play together.
                if (adapter.getItem(tab.getPosition()) == fragmentTV) {
                    if (fragmentRadio != null) {
                        fragmentRadio.stopRadio();
                    }
                    fragmentTV.playTV();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void newIntent(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the page in the Facebook app when one is installed, else in the browser.
     */
    public void openFacebook(String id) {
        try {
            newIntent("fb://" + SplashActivity.appData.getFacebookTYPE() + "/" + id);
        } catch (ActivityNotFoundException e) {
            newIntent("https://www.facebook.com/" + id);
        }
    }

    /**
     * The system changes the volume on key down; after the key up the radio's slider follows it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                && event.getAction() == KeyEvent.ACTION_UP && SplashActivity.appData.getRadio().getEnabled()) {
            FragmentRadio.volume();
        }
        return handled;
    }

    /**
     * Repeats every week from the next time that day ("0" = Sunday) reaches time ("HH:mm").
     */
    @Override
    public void setAlarm(int alarmId, String day, String time, String label) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The day is set within the current week, so a time already gone moves a week on.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 7);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7,
                AlarmReceiver.getPendingIntent(this, alarmId, label, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The PendingIntent is cancelled too, so the schedule no longer shows the reminder as set.
     */
    @Override
    public void cancelAlarm(int alarmId) {
        PendingIntent pendingIntent = AlarmReceiver.getPendingIntent(this, alarmId, null, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
        pendingIntent.cancel();
    }
}
