package br.com.lannorio.phillyusa.news.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A WordPress post; title and content come as rendered HTML.
 */
public class WpPost {

    private Rendered title;
    private Rendered content;
    private String link;
    private String date;
    private int author;
    private int featured_media;

    public Rendered getTitle() {
        return title;
    }

    public Rendered getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    public int getAuthor() {
        return author;
    }

    public int getFeatured_media() {
        return featured_media;
    }

    /**
     * Formats WordPress's date (e.g. 2024-05-01T10:00:00) with the pattern in the locale; an
     * unreadable date is returned as it came.
     */
    public String getI18nFormatedDate(String date, String pattern, Locale locale) {
        try {
            return new SimpleDateFormat(pattern, locale)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static class Rendered {

        private String rendered;

        public String getRendered() {
            return rendered;
        }
    }
}
