/*
 * Holds the app's settings, created through InitialValues and kept in a static field of
 * SplashActivity for every screen to read. Jackson maps each property by the key named in the
 * JsonProperty annotation on both its getter and setter, so renaming a method leaves the JSON key
 * unchanged. The plain strings are links, contact numbers and share text. The section objects
 * carry each feature's own switches and URLs.
 */
package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-mapped settings of the whole app: its links, its share text and one object per section.
 */
public class AppData {

    /**
     * A Boolean wrapper rather than boolean, so a missing key leaves it null instead of false.
     */
    private Boolean enabled;
    private String siteURL;
    private String emailURL;
    private String telefoneNumber;
    private String whatsappNumber;
    private String facebookID;
    private String facebookTYPE;
    private String twitterURL;
    private String instagramURL;
    private String youtubeURL;
    private String shareText;
    private String shareTitle;
    private String shareURL;
    private String lannorioURL;
    private String appURL;
    /**
     * Section objects stay null when their key is absent. MainActivity reads radio, tv, videos and
     * schedule with no null check, so those four keys must be in the data.
     */
    private Radio radio;
    private Tv tv;
    private Videos videos;
    /**
     * The same instance as SplashActivity.schedule; the feed loaded at launch is stored inside it,
     * so both names see that list only while this field is not replaced.
     */
    private Schedule schedule;
    private Chat chat;
    /**
     * Its url is the WordPress site; RetrofitAdapter strips any trailing slashes and appends
     * wp-json/wp/v2/ to form the API base.
     */
    private News news;
    private Banners banners;

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("siteURL")
    public String getSiteURL() {
        return siteURL;
    }

    @JsonProperty("emailURL")
    public String getEmailURL() {
        return emailURL;
    }

    @JsonProperty("telefoneNumber")
    public String getTelefoneNumber() {
        return telefoneNumber;
    }

    @JsonProperty("whatsappNumber")
    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    @JsonProperty("facebookID")
    public String getFacebookID() {
        return facebookID;
    }

    @JsonProperty("facebookTYPE")
    public String getFacebookTYPE() {
        return facebookTYPE;
    }

    @JsonProperty("twitterURL")
    public String getTwitterURL() {
        return twitterURL;
    }

    @JsonProperty("instagramURL")
    public String getInstagramURL() {
        return instagramURL;
    }

    @JsonProperty("youtubeURL")
    public String getYoutubeURL() {
        return youtubeURL;
    }

    @JsonProperty("shareText")
    public String getShareText() {
        return shareText;
    }

    @JsonProperty("shareTitle")
    public String getShareTitle() {
        return shareTitle;
    }

    @JsonProperty("shareURL")
    public String getShareURL() {
        return shareURL;
    }

    @JsonProperty("lannorioURL")
    public String getLannorioURL() {
        return lannorioURL;
    }

    @JsonProperty("appURL")
    public String getAppURL() {
        return appURL;
    }

    /**
     * Returns the held object itself, so a change a caller makes to it is seen by every screen
     * that reads the settings.
     */
    @JsonProperty("radio")
    public Radio getRadio() {
        return radio;
    }

    @JsonProperty("tv")
    public Tv getTv() {
        return tv;
    }

    @JsonProperty("videos")
    public Videos getVideos() {
        return videos;
    }

    @JsonProperty("schedule")
    public Schedule getSchedule() {
        return schedule;
    }

    @JsonProperty("chat")
    public Chat getChat() {
        return chat;
    }

    @JsonProperty("news")
    public News getNews() {
        return news;
    }

    @JsonProperty("banners")
    public Banners getBanners() {
        return banners;
    }

    /**
     * Setters only store the value; nothing checks for null or blank, so an empty URL reaches the
     * screens as it came.
     */
    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("siteURL")
    public void setSiteURL(String siteURL) {
        this.siteURL = siteURL;
    }

    @JsonProperty("emailURL")
    public void setEmailURL(String emailURL) {
        this.emailURL = emailURL;
    }

    @JsonProperty("telefoneNumber")
    public void setTelefoneNumber(String telefoneNumber) {
        this.telefoneNumber = telefoneNumber;
    }

    @JsonProperty("whatsappNumber")
    public void setWhatsappNumber(String whatsappNumber) {
        this.whatsappNumber = whatsappNumber;
    }

    @JsonProperty("facebookID")
    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    @JsonProperty("facebookTYPE")
    public void setFacebookTYPE(String facebookTYPE) {
        this.facebookTYPE = facebookTYPE;
    }

    @JsonProperty("twitterURL")
    public void setTwitterURL(String twitterURL) {
        this.twitterURL = twitterURL;
    }

    @JsonProperty("instagramURL")
    public void setInstagramURL(String instagramURL) {
        this.instagramURL = instagramURL;
    }

    @JsonProperty("youtubeURL")
    public void setYoutubeURL(String youtubeURL) {
        this.youtubeURL = youtubeURL;
    }

    @JsonProperty("shareText")
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    @JsonProperty("shareTitle")
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    @JsonProperty("shareURL")
    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    @JsonProperty("lannorioURL")
    public void setLannorioURL(String lannorioURL) {
        this.lannorioURL = lannorioURL;
    }

    @JsonProperty("appURL")
    public void setAppURL(String appURL) {
        this.appURL = appURL;
    }

    /**
     * Replaces the whole section object; nothing from the previous one is kept or merged.
     */
    @JsonProperty("radio")
    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    @JsonProperty("tv")
    public void setTv(Tv tv) {
        this.tv = tv;
    }

    @JsonProperty("videos")
    public void setVideos(Videos videos) {
        this.videos = videos;
    }

    @JsonProperty("schedule")
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    @JsonProperty("chat")
    public void setChat(Chat chat) {
        this.chat = chat;
    }

    @JsonProperty("news")
    public void setNews(News news) {
        this.news = news;
    }

    @JsonProperty("banners")
    public void setBanners(Banners banners) {
        this.banners = banners;
    }

}
