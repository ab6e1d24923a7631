package br.com.lannorio.phillyusa.schedule.interfaces;

/**
 * Sets and cancels the weekly reminder of a show. day is the feed's code, "0" (Sunday) to "6", and
 * time its "HH:mm" start.
 */
public interface AlarmManagerListener {

    void setAlarm(int alarmId, String day, String time, String label);

    void cancelAlarm(int alarmId);
}
