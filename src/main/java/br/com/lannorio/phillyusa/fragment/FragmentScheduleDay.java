/*
 * Shows one day of the schedule. The events of every entry whose day code matches this page's
 * "day" argument go into one RecyclerView through a ScheduleRecyclerViewAdapter. The entries come
 * from the static field set by newInstance, so every page reads the list passed most recently. The
 * fragment acts as the adapter's AlarmManagerListener and relays each request to the host
 * activity, which it holds from onAttach until onDetach. onCreate reads the day before
 * onViewCreated builds the list.
 */
package br.com.lannorio.phillyusa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.schedule.adapters.ScheduleRecyclerViewAdapter;
import br.com.lannorio.phillyusa.schedule.interfaces.AlarmManagerListener;
import br.com.lannorio.phillyusa.schedule.model.ScheduleEvent;
import br.com.lannorio.phillyusa.schedule.model.ScheduleModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentScheduleDay extends Fragment implements AlarmManagerListener {

    /**
     * Static, so one list is shared by every instance. If it is null or empty, onViewCreated
     * leaves the page empty.
     */
    private static List<ScheduleModel> scheduleList;
    private String day;
    private RecyclerView scheduleRecyclerView;
    /**
     * Holds the host activity, or null when the host does not implement the interface or after
     * onDetach.
     */
    private AlarmManagerListener alarmManagerListener;

    public static FragmentScheduleDay newInstance(List<ScheduleModel> schedule, String day) {
        FragmentScheduleDay fragment = new FragmentScheduleDay();
        scheduleList = schedule;
        // In the arguments, so a page the system recreates keeps its day.
        Bundle arguments = new Bundle();
        arguments.putString("day", day);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Codes match ignoring case, and entries with the same code are merged in list order. For
     * example, two "2" entries with 2 and 1 events give three rows. With no events no adapter is
     * set and the list stays blank.
     */
    private void prepareSchedule(List<ScheduleModel> scheduleList){
        List<ScheduleEvent> schedules = new ArrayList<>();
        for (ScheduleModel sm: scheduleList) {
            if (sm.getDay().equalsIgnoreCase(day)){
                schedules.addAll(sm.getEvents());
            }
        }
        if (schedules.size() > 0) {
            ScheduleRecyclerViewAdapter adapter = new ScheduleRecyclerViewAdapter(getContext(), schedules, day);
            adapter.setAlarmManagerListener(this);
            scheduleRecyclerView.setAdapter(adapter);
        }
    }

    private void setRecyclerViewProperties(RecyclerView recyclerView){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void setAlarm(int alarmId, String day, String time, String label) {
        // The host must be attached and must implement AlarmManagerListener for this call, and for
        // cancelAlarm, to reach it.
        alarmManagerListener.setAlarm(alarmId, day, time, label);
    }

    @Override
    public void cancelAlarm(int alarmId) {
        alarmManagerListener.cancelAlarm(alarmId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a listener only gets the stack trace printed, and the field stays
        // null.
        try {
            alarmManagerListener = (AlarmManagerListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, as newInstance sets them.
        day = getArguments().getString("day");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_day, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached page holds no reference to the activity.
        alarmManagerListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        scheduleRecyclerView = view.findViewById(R.id.scheduleRecyclerView);
        setRecyclerViewProperties(scheduleRecyclerView);
        if (scheduleList != null && scheduleList.size() > 0)
            prepareSchedule(scheduleList);
    }

}
