package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import br.com.lannorio.phillyusa.schedule.model.ScheduleModel;

import java.util.List;

/**
 * Jackson-mapped schedule settings: url is the weekly feed. SplashActivity keeps the feed it loaded
 * here too, so one object serves both; the list stays null until the feed has arrived.
 */
public class Schedule {

    private Boolean enabled;
    private String url;

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("url")
    public String getURL() {
        return url;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("url")
    public void setURL(String url) {
        this.url = url;
    }

    private List<ScheduleModel> scheduleList;

    @JsonIgnore
    public List<ScheduleModel> getScheduleList() {
        return scheduleList;
    }

    @JsonIgnore
    public void setScheduleList(List<ScheduleModel> scheduleList) {
        this.scheduleList = scheduleList;
    }

}
