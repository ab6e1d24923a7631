package br.com.lannorio.phillyusa.news.model;

/**
 * A WordPress media item: the URLs of its sizes.
 */
public class WpMedia {

    private MediaDetails media_details;

    public MediaDetails getMedia_details() {
        return media_details;
    }

    public static class MediaDetails {

        private Sizes sizes;

        public Sizes getSizes() {
            return sizes;
        }
    }

    /**
     * WordPress leaves out the sizes the upload is too small for.
     */
    public static class Sizes {

        private Size large;
        private Size full;

        public Size getLarge() {
            return large;
        }

        public Size getFull() {
            return full;
        }
    }

    public static class Size {

        private String source_url;

        public String getSource_url() {
            return source_url;
        }
    }
}
