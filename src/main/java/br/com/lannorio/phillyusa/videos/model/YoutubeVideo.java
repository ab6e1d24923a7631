package br.com.lannorio.phillyusa.videos.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One video of a search or playlistItems result, kept as it came in the favourites too.
 */
public class YoutubeVideo {

    private ResourceId id;
    private Snippet snippet;

    public ResourceId getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * Search results name the video in id, playlist items in snippet.resourceId.
     */
    @JsonIgnore
    public String getVideoId() {
        return snippet.getResourceId() != null ? snippet.getResourceId().getVideoId() : id.getVideoId();
    }

    public static class ResourceId {

        private String videoId;

        public ResourceId() {
        }

        /**
         * A playlist item's id is a string of its own, which names no video.
         */
        public ResourceId(String playlistItemId) {
        }

        public String getVideoId() {
            return videoId;
        }
    }

    public static class Snippet {

        private String title;
        private String publishedAt;
        private Thumbnails thumbnails;
        private ResourceId resourceId;

        public String getTitle() {
            return title;
        }

        public String getPublishedAt() {
            return publishedAt;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class Thumbnails {

        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
