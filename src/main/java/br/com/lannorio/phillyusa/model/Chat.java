/*
 * Holds the chat section's switch and address, each bound by Jackson to the key of the same name.
 */
package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-mapped chat settings.
 */
public class Chat {

    private Boolean enabled;
    private String url;

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * The method is named getURL, but the annotation binds it to the lowercase url key.
     */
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

}
