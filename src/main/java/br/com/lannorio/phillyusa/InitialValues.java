/*
 * Builds the app's default configuration as one AppData object. It fills in contact and social
 * links and share texts, then creates one settings object each for radio, TV, videos, schedule,
 * chat, news and banners, each with its own enabled flag. Of these sections only TV and videos are
 * switched on. Each call to newData returns a newly built object, so callers can change it without
 * touching other copies.
 */
package br.com.lannorio.phillyusa;

import br.com.lannorio.phillyusa.model.AppData;
import br.com.lannorio.phillyusa.model.Banners;
import br.com.lannorio.phillyusa.model.Chat;
import br.com.lannorio.phillyusa.model.News;
import br.com.lannorio.phillyusa.model.Radio;
import br.com.lannorio.phillyusa.model.Schedule;
import br.com.lannorio.phillyusa.model.Tv;
import br.com.lannorio.phillyusa.model.Videos;

public class InitialValues {

    /**
     * Each section object is stored through its setter before the chained getX().setY() calls that
     * follow, so those calls have an instance to configure.
     */
    public AppData newData(){   // Default initial values

        AppData appData = new AppData();

        // Master switch for the whole configuration, separate from the per-section flags below.
        appData.setEnabled(true);

        appData.setSiteURL("https://www.exampletv.example"); // Site URL
        // The email and telephone entries carry the mailto: and tel: URI schemes, so each value is
        // a complete URI rather than a bare address or number.
        appData.setEmailURL("mailto:contact@exampletv.example");  // e-mail
        appData.setTelefoneNumber("tel:+15550100000"); // Telephone Number
        appData.setWhatsappNumber("https://api.whatsapp.com/send?phone=+15550100000"); // whatsapp
        appData.setFacebookID("YOUR_FACEBOOK_PAGE_ID"); // Facebook
        appData.setFacebookTYPE("page");
        // Twitter is the only social link left as an empty string.
        appData.setTwitterURL("");
        appData.setInstagramURL("https://instagram.com/exampletv"); // Instagram
        appData.setYoutubeURL("https://www.youtube.com/channel/YOUR_CHANNEL_ID"); // Youtube


        appData.setShareText("Baixe o aplicativo da Example TV https://www.exampletv.example/aplicativo");
        appData.setShareTitle("Baixe o aplicativo da Example TV");
        appData.setShareURL("https://www.exampletv.example/aplicativoo");

        appData.setLannorioURL("https://www.developer.example");
        appData.setAppURL("https://play.google.com/store/apps/details?id=com.example.app");

        //////////// RADIO
        appData.setRadio(new Radio());
        appData.getRadio().setEnabled(false);

        // ShowFirst is set to true even though the radio section is disabled just above.
        appData.getRadio().setShowFirst(true);

        // The empty stream matches the disabled radio section.
        appData.getRadio().setStream(""); // radio stream
        appData.getRadio().setPlayingNow(false);

        appData.getRadio().setSchedule(false); // Have a Schedule for the RADIO stream?
        //////////// RADIO


        //////////// TV
        appData.setTv(new Tv());
        appData.getTv().setEnabled(true);

        // The TV stream is an HLS playlist (.m3u8) served over port 443.
        appData.getTv().setStream("https://streaming.example:443/exampletv/exampletv/playlist.m3u8");  // TV stream
        appData.getTv().setSubtitle("Example TV");
        // Both the TV and radio schedule flags are false, in line with the disabled Schedule
        // section below.
        appData.getTv().setSchedule(false); // Have a Schedule for the TV stream?
        //////////// TV


        ///////////// VIDEOS
        appData.setVideos(new Videos());
        appData.getVideos().setEnabled(true);

        appData.getVideos().setAPIKey("YOUR_YOUTUBE_API_KEY");
        appData.getVideos().setAPIURL("https://www.googleapis.com/youtube/v3/"); // YouTube Data API
        appData.getVideos().setChannelID("YOUR_CHANNEL_ID");
        // Playlist mode is on, with the playlist ID below. The limits are 20 videos, 50 videos per
        // playlist (passed as a long, unlike the int limits) and 20 playlists.
        appData.getVideos().setPlaylist(true);
        appData.getVideos().setPlaylistID("YOUR_PLAYLIST_ID");
        appData.getVideos().setMaxVideos(20);
        appData.getVideos().setMaxPlaylistVideos(50L);
        appData.getVideos().setMaxPlaylits(20);
        //////////// VIDEOS


        //////////// SCHEDULE
        appData.setSchedule(new Schedule());
        // Schedule, chat and news are all disabled with empty URLs.
        appData.getSchedule().setEnabled(false);

        appData.getSchedule().setURL("");
        //////////// SCHEDULE


        //////////// CHAT
        appData.setChat(new Chat());
        appData.getChat().setEnabled(false);

        appData.getChat().setURL("");
        //////////// CHAT


        //////////// NEWS
        appData.setNews(new News());
        appData.getNews().setEnabled(false);

        appData.getNews().setURL("");
        //////////// NEWS


        //////////// BANNER
        appData.setBanners(new Banners());
        // Banners get only an enabled flag here, with no URL.
        appData.getBanners().setEnabled(false);
        //////////// BANNER


        return appData;

    }

}
