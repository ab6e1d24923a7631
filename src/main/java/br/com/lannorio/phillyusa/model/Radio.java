/*
 * Holds the radio section's switches and stream address, each bound by Jackson to the JSON key of
 * the same name. Values come from the settings held in SplashActivity.appData.
 */
package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-mapped radio settings. Absent keys leave the Boolean wrappers null.
 */
public class Radio {

    /**
     * MainActivity unboxes this for tab building, permission requests and volume-key handling, so
     * it must be set whenever the radio key is present.
     */
    private Boolean enabled;
    private Boolean playingNow;
    private Boolean schedule;
    /**
     * When this and enabled are both true, MainActivity adds the radio tab ahead of TV. The radio
     * then becomes the first page and the only one created to start playing, while TV is created
     * with false.
     */
    private Boolean showFirst;
    private String stream;

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("playingNow")
    public Boolean getPlayingNow() {
        return playingNow;
    }

    @JsonProperty("schedule")
    public Boolean getSchedule() {
        return schedule;
    }

    @JsonProperty("showFirst")
    public Boolean getShowFirst() {
        return showFirst;
    }

    @JsonProperty("stream")
    public String getStream() {
        return stream;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("playingNow")
    public void setPlayingNow(Boolean playingNow) {
        this.playingNow = playingNow;
    }

    @JsonProperty("schedule")
    public void setSchedule(Boolean schedule) {
        this.schedule = schedule;
    }

    @JsonProperty("showFirst")
    public void setShowFirst(Boolean showFirst) {
        this.showFirst = showFirst;
    }

    @JsonProperty("stream")
    public void setStream(String stream) {
        this.stream = stream;
    }

}
