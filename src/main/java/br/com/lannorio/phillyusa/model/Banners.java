/*
 * Holds the banner switch that Jackson reads from the settings' banners key; a missing enabled key
 * leaves it null.
 */
package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-mapped banner settings.
 */
public class Banners {

    private Boolean enabled;

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
