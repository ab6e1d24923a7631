package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-mapped news settings: url is the WordPress site that the posts come from.
 */
public class News {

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

}
