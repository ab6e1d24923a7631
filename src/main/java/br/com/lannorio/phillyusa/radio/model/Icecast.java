package br.com.lannorio.phillyusa.radio.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Jackson-mapped status of an Icecast server (status-json.xsl), only the fields the player reads.
 */
public class Icecast {

    @JsonProperty("icestats")
    private Icestats icestats;

    public Icestats getIcestats() {
        return icestats;
    }

    /**
     * The server's mount points: one source comes as an object, several as an array.
     */
    public static class Icestats {

        @JsonProperty("source")
        @JsonFormat(with = JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
        private List<Source> source;

        public List<Source> getSource() {
            return source;
        }
    }

    /**
     * A mount point; title and artist stay empty when the stream sends none.
     */
    public static class Source {

        @JsonProperty("listenurl")
        private String listenurl;
        @JsonProperty("title")
        private String title = "";
        @JsonProperty("artist")
        private String artist = "";

        public String getListenurl() {
            return listenurl;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }
    }
}
