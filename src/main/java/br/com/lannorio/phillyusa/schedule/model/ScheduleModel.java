/*
 * Jackson bean for one day of the schedule. "day" and "events" map through the annotated
 * accessors, and any other key in the feed is ignored.
 */
package br.com.lannorio.phillyusa.schedule.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One day of the schedule feed: its code, "0" (Sunday) to "6" (Saturday), and its shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleModel {

    private String day;
    /**
     * Stays null if the feed leaves out "events".
     */
    private List<ScheduleEvent> events;

    @JsonProperty("day")
    public String getDay() {
        return day;
    }

    @JsonProperty("events")
    public List<ScheduleEvent> getEvents() {
        return events;
    }

    @JsonProperty("day")
    public void setDay(String day) {
        this.day = day;
    }

    @JsonProperty("events")
    public void setEvents(List<ScheduleEvent> events) {
        this.events = events;
    }

}
