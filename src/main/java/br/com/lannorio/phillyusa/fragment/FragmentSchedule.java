/*
 * Builds the weekly schedule screen as a ViewPager of day pages with a TabLayout bound to it.
 * onViewCreated makes a fresh PagerAdapter, finds the pager and tabs, and sends the visibility
 * hint again once the view is attached. setUserVisibleHint then calls prepareFragment once, but
 * only when the fragment is visible, the flag is set and the schedule in SplashActivity.appData is
 * enabled. prepareFragment reads the list from SplashActivity.schedule, adds a FragmentScheduleDay
 * page for each entry with events, binds the tabs to the pager and selects today's tab.
 */
package br.com.lannorio.phillyusa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.SplashActivity;
import br.com.lannorio.phillyusa.adapters.PagerAdapter;
import br.com.lannorio.phillyusa.schedule.model.ScheduleModel;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.List;

/**
 * Shows one tab per schedule entry that has events. The tabs are built once for each view, the
 * first time it becomes visible to the user while the schedule is enabled.
 */
public class FragmentSchedule extends Fragment{

    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Gates the single build per view: onViewCreated sets it, and setUserVisibleHint clears it
     * after prepareFragment has run.
     */
    private Boolean firstTime = true;

    public static FragmentSchedule newInstance() {
        return new FragmentSchedule();
    }

    /**
     * Pages follow the order of the list, not the order of the week. A day code listed twice gives
     * two pages, and codes other than "0" to "6" get none. Each entry's day and events must be
     * non-null. A null list adds nothing and leaves the pager without an adapter.
     */
    private void prepareFragment(List<ScheduleModel> scheduleList){
        if (scheduleList != null) {
            for (ScheduleModel sm : scheduleList) {
                // Each page gets the whole list plus its own code and picks out its events itself.
                // For example, an entry with day "0" and three events adds one page with code "0"
                // and the short Sunday label.
                if (sm.getDay().equalsIgnoreCase("0")) { //Sunday
                    if (sm.getEvents().size() > 0) {
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(scheduleList, "0"), getResources().getString(R.string.schedule_sunday_label_min));
                    }
                } else if (sm.getDay().equalsIgnoreCase("1")) { //Monday
                    if (sm.getEvents().size() > 0) {
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(scheduleList, "1"), getResources().getString(R.string.schedule_monday_label_min));
                    }
                } else if (sm.getDay().equalsIgnoreCase("2")) { //Tuesday
                    if (sm.getEvents().size() > 0) {
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(scheduleList, "2"), getResources().getString(R.string.schedule_tuesday_label_min));
                    }
                } else if (sm.getDay().equalsIgnoreCase("3")) { //Wednesday
                    if (sm.getEvents().size() > 0) {
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(scheduleList, "3"), getResources().getString(R.string.schedule_wednesday_label_min));
                    }
                } else if (sm.getDay().equalsIgnoreCase("4")) { //Thursday
                    if (sm.getEvents().size() > 0) {
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(scheduleList, "4"), getResources().getString(R.string.schedule_thursday_label_min));
                    }
                } else if (sm.getDay().equalsIgnoreCase("5")) { //Friday
                    if (sm.getEvents().size() > 0) {
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(scheduleList, "5"), getResources().getString(R.string.schedule_friday_label_min));
                    }
                } else if (sm.getDay().equalsIgnoreCase("6")) { //Saturday
                    if (sm.getEvents().size() > 0) {
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(scheduleList, "6"), getResources().getString(R.string.schedule_saturday_label_min));
                    }
                }
            }

            // The adapter is set only after every page is added, so setupWithViewPager sees the
            // full set and makes one tab per page, in the same order.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Tabs and pages share indexes, so selecting a tab moves the pager to the page at that
            // tab's position.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day - 1 is today's day code.
            // Today's tab is the first page with that code; with no such page, none is selected.
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_WEEK);
            // Days without events have no tab
            TabLayout.Tab todayTab = null;
            // The loop stops at the first match. On a Wednesday day is 4, so the tab of the first
            // page whose "day" argument is "3" is selected.
            for (int i = 0; i < pagerAdapter.getCount() && todayTab == null; i++) {
                if (pagerAdapter.getItem(i).getArguments().getString("day").equals(String.valueOf(day - 1))) {
                    todayTab = tabLayout.getTabAt(i);
                }
            }
            if (todayTab != null) {
                todayTab.select();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The child fragment manager keeps the day pages owned by this fragment. A new adapter per
        // view is what lets the reset flag below rebuild the pages.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.schedulePager);
        tabLayout = view.findViewById(R.id.tabs);
        // A new view has an empty pager, so its tabs are built again. The visible hint can come
        // before the view, so it is given again once the view is attached.
        firstTime = true;
        view.post(new Runnable() {
            @Override
            public void run() {
                setUserVisibleHint(getUserVisibleHint());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached, so hints that arrive earlier do nothing
        // here and rely on the posted repeat. SplashActivity.appData must be loaded by this point.
        if (isVisible() && isVisibleToUser){
            if (firstTime && SplashActivity.appData.getSchedule().getEnabled()) {
                // The flag is cleared only after a build, so while the schedule is disabled each
                // later visible hint checks again.
                prepareFragment(SplashActivity.schedule.getScheduleList());
                firstTime = false;
            }
        }
    }

}
