/*
 * Jackson-bound TV settings bean; each key carries the same JsonProperty on its getter and its
 * setter, so reading and writing JSON use identical key names.
 */
package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Tv {

    /**
     * Boxed Booleans stay null when their key is absent from the JSON, so callers must check for
     * null before unboxing them.
     */
    private Boolean enabled;
    private Boolean schedule;
    private String stream;
    private String subtitle;

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("schedule")
    public Boolean getSchedule() {
        return schedule;
    }

    @JsonProperty("stream")
    public String getStream() {
        return stream;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("schedule")
    public void setSchedule(Boolean schedule) {
        this.schedule = schedule;
    }

    @JsonProperty("stream")
    public void setStream(String stream) {
        this.stream = stream;
    }

    @JsonProperty("subtitle")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
