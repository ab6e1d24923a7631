/*
 * Jackson bean for one show. The annotated getters and setters map the feed keys "showTime",
 * "showTimeEnd" and "showTitle" to fields, and ignoreUnknown skips other keys.
 */
package br.com.lannorio.phillyusa.schedule.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One show of the schedule feed: its "HH:mm" start and end and its title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleEvent {

    /**
     * Also used by the schedule adapter to build the reminder's id and to pass the start time.
     */
    private String showTime;
    private String showTimeEnd;
    private String showTitle;

    @JsonProperty("showTime")
    public String getShowTime() {
        return showTime;
    }

    @JsonProperty("showTimeEnd")
    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    @JsonProperty("showTitle")
    public String getShowTitle() {
        return showTitle;
    }

    @JsonProperty("showTime")
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    @JsonProperty("showTimeEnd")
    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    @JsonProperty("showTitle")
    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

}
