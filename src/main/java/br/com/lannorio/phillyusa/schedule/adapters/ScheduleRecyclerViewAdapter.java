/*
 * Binds the shows of one day to rows and links each row's switch to alarmManagerListener. A row's
 * reminder state is not stored here. It is read back on each bind from whether AlarmReceiver's
 * PendingIntent for the row's id exists. The listener must be set before any switch is toggled.
 */
package br.com.lannorio.phillyusa.schedule.adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.schedule.interfaces.AlarmManagerListener;
import br.com.lannorio.phillyusa.schedule.model.ScheduleEvent;
import br.com.lannorio.phillyusa.schedule.receivers.AlarmReceiver;

import java.util.List;

/**
 * A row per show of one day: its times, its title and a switch for its weekly reminder.
 */
public class ScheduleRecyclerViewAdapter extends RecyclerView.Adapter<ScheduleRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<ScheduleEvent> events;
    /**
     * Day code placed before each start time to form alarm ids.
     */
    private String day;
    private AlarmManagerListener alarmManagerListener;

    public ScheduleRecyclerViewAdapter(Context context, List<ScheduleEvent> events, String day) {
        this.context = context;
        this.events = events;
        this.day = day;
    }

    public void setAlarmManagerListener(AlarmManagerListener alarmManagerListener) {
        this.alarmManagerListener = alarmManagerListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ScheduleEvent event = events.get(position);
        // The day code and the start make the id, so "3" and "08:00" always give 30800.
        final int alarmId = Integer.parseInt(day + event.getShowTime().replace(":", ""));
        holder.time.setText(event.getShowTime() + " - " + event.getShowTimeEnd());
        holder.title.setText(event.getShowTitle());
        // The listener is removed first, so showing the state doesn't set or cancel anything.
        holder.reminder.setOnCheckedChangeListener(null);
        // FLAG_NO_CREATE returns the existing reminder or null, so the switch shows checked only
        // while a reminder is set for this id.
        holder.reminder.setChecked(AlarmReceiver.getPendingIntent(context, alarmId, null, PendingIntent.FLAG_NO_CREATE) != null);
        // A new listener on each bind captures this row's event and id, since holders are reused
        // for other rows.
        holder.reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alarmManagerListener.setAlarm(alarmId, day, event.getShowTime(), event.getShowTitle());
                } else {
                    alarmManagerListener.cancelAlarm(alarmId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView title;
        SwitchCompat reminder;

        ViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.scheduleTime);
            title = view.findViewById(R.id.scheduleTitle);
            reminder = view.findViewById(R.id.scheduleReminder);
        }
    }
}
