/*
 * Runs the radio screen: it starts and binds the media player service for the stream URL and polls
 * once a second until playback is seen. It also drives the play/pause, mute, volume and share
 * controls. Once playback is seen, playlistNotif starts and binds a second service that calls
 * updatePlayList back. That method finds today's current and next show, cleans the stream's track
 * metadata, and pushes a title and message to the player service only when they change. Schedule
 * mode (schedule enabled and the radio's schedule flag both true) decides which title view shows
 * and how artist and track are combined.
 */
package br.com.lannorio.phillyusa.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.SplashActivity;
import br.com.lannorio.phillyusa.radio.PhoneCallListener;
import br.com.lannorio.phillyusa.radio.interfaces.ServiceCallBacks;
import br.com.lannorio.phillyusa.radio.model.Icecast;
import br.com.lannorio.phillyusa.radio.services.MediaPlayerService;
import br.com.lannorio.phillyusa.radio.utils.SharedPrefsUtils;
import br.com.lannorio.phillyusa.schedule.interfaces.UpdatePlayListListener;
import br.com.lannorio.phillyusa.schedule.model.ScheduleEvent;
import br.com.lannorio.phillyusa.schedule.model.ScheduleModel;
import br.com.lannorio.phillyusa.schedule.services.UpdateProgramNamesService;

import com.freedom.lauzy.playpauseviewlib.PlayPauseView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as the callback target for both bound services: the player service calls play, pause, start
 * and close, and the program-name service calls updatePlayList.
 */
public class FragmentRadio extends Fragment implements ServiceCallBacks, UpdatePlayListListener {

    private ImageButton shareButton;
    private ImageButton speakerOn;
    private ImageButton speakerOff;
    private TextView playingNow;
    private TextView trackTitle;
    private TextView trackTitle2;
    private TextView artist;
    private LinearLayout loadingBg;
    private SpinKitView loading;
    private PlayPauseView playPauseView;

    private LinearLayout logoContainer;
    private LinearLayout.LayoutParams topParams;

    /**
     * Static fields are shared by every instance; volumeControl and audioManager are set in
     * onViewCreated, so volume() works only after a view has been created.
     */
    private static FragmentRadio instance;
    private static DiscreteSeekBar volumeControl;
    private static AudioManager audioManager;
    private static String trackName = "";
    private static String artistName = "";
    /**
     * Read in onViewCreated and setUserVisibleHint to choose between starting the stream as soon
     * as the view exists or on the first time the page becomes visible to the user.
     */
    private static  boolean autoPlay;

    /* Program */
    private TextView programTitle;
    private TextView programTimeText;
    private TextView nextProgramText;

    /**
     * Null until onServiceConnected runs, which happens asynchronously after bindService in
     * playAudio, so code that uses it either checks for null or runs after a callback.
     */
    private MediaPlayerService mediaPlayerService;
    private UpdateProgramNamesService updateProgramNamesService;
    /**
     * Guards playAudio against starting and binding the player a second time, and tells onDestroy
     * whether there is a connection to unbind.
     */
    private boolean serviceBound = false;

    /* Service Radio */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The cast only works because MediaPlayerService returns its LocalBinder from a bind
            // in the same process.
            MediaPlayerService.LocalBinder myBinder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = myBinder.getService();
            serviceBound = true;
            // Registering this fragment lets the service route notification and call events back
            // into play, pause, start and close.
            mediaPlayerService.setCallbacks(FragmentRadio.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }
    };

    private boolean backgroundServiceBound = false;
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override

        public void onServiceConnected(ComponentName className, IBinder service) {

            UpdateProgramNamesService.LocalBinder myBinder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = myBinder.getService();
            backgroundServiceBound = true;
            // From here on the service can call updatePlayList on this fragment.
            updateProgramNamesService.setUpdatePlayListListener(FragmentRadio.this);

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            backgroundServiceBound = false;
        }
    };

    private Icecast icecast;

    private String lastTrack = "";
    private String notificationTitle = "";
    private String notificationMsg = "";
    private String notifOldTitle = "";
    private String notifOldMsg = "";
    private boolean error = false;
    private boolean isPlaying = false;
    private boolean notVisible = true;
    private boolean notifStarted = false;
    private int volumeStore;

    /* Schedule */
    private static List<ScheduleModel> radioScheduleList;



    /**
     * autoPlay is static, so the value passed here also applies to any FragmentRadio created later
     * until it is set again.
     */
    public static FragmentRadio newInstance(Boolean autoPlayEnable) {
        FragmentRadio fragmentRadio = new FragmentRadio();
        setAutoPlay(autoPlayEnable);
        return fragmentRadio;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // Publishes this object as the static instance so other code can reach the live fragment.
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    /**
     * Resets the binding and playing flags so a new fragment object begins unbound and not
     * playing.
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;
        isPlaying = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // Stored statically so volume() and setVolumeControls can read the stream volume without
        // holding a view reference.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        playingNow = view.findViewById(R.id.playingNow);
        trackTitle = view.findViewById(R.id.trackTitle);
        trackTitle2 = view.findViewById(R.id.trackTitle2);
        artist = view.findViewById(R.id.artist);

        programTitle = view.findViewById(R.id.programTitle);
        programTimeText = view.findViewById(R.id.programTime);
        nextProgramText = view.findViewById(R.id.next_program);

        playPauseView = view.findViewById(R.id.play_pause_view);
        shareButton = view.findViewById(R.id.share);
        loadingBg = view.findViewById(R.id.loading_bg);
        loading = view.findViewById(R.id.loading);
        logoContainer = view.findViewById(R.id.logoContainer);
        speakerOn = view.findViewById(R.id.speaker_on);
        speakerOff = view.findViewById(R.id.speaker_off);

        Wave wave = new Wave();
        loading.setIndeterminateDrawable(wave);

        // The play tap marks the fragment as playing before calling playRadio, so a later pause
        // tap reaches pauseRadio's playing branch.
        playPauseView.setPlayPauseListener(new PlayPauseView.PlayPauseListener() {
            @Override
            public void play() {
                isPlaying = true;
                playRadio();
            }

            @Override
            public void pause() {
                pauseRadio();
            }
        });

        speakerOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Store the current volume
                    volumeStore = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Set the volume to zero
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    // Refreshes the seek bar and swaps the mute and unmute icons to match the new
                    // volume.
                    setVolumeControls(audioManager);
                }catch (Exception e){}
                Log.e("ACTION", "onClickSoundOff");
            }
        });

        speakerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Set the volume back up
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStore, 0);
                    setVolumeControls(audioManager);
                }catch (Exception e){}
                Log.e("ACTION", "onClickSoundOn");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = SplashActivity.appData.getShareURL();
                String title = SplashActivity.appData.getShareTitle();
                share(title, url);
            }
        });

        volumeControl = view.findViewById(R.id.volume_bar);
        volumeControl.setMin(0);
        // The bar uses the device's own step range for STREAM_MUSIC, so each bar position is one
        // system volume step.
        volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeControl.setScrubberColor(getResources().getColor(R.color.colorProgress));
        volumeControl.setTrackColor(getResources().getColor(R.color.colorTrack));
        volumeControl.setThumbColor(getResources().getColor(R.color.colorPoint), getResources().getColor(R.color.colorProgress));

        volumeControl.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // Changes only the number shown on the thumb, not the volume. For a stream whose
                // maximum is 15, the top step shows round(15 * 6.67) = round(100.05) = 100.
                return (int) Math.round(value * 6.67);
            }
        });

        volumeControl.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Writes the chosen step straight to the music stream with no flags, so no system
                // volume panel appears.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                setVolumeControls(audioManager);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Syncs the bar and speaker icons with the current volume before any user action.
        setVolumeControls(audioManager);

        // With auto-play on, the stream starts as soon as the view exists; otherwise
        // setUserVisibleHint starts it the first time the page is shown.
        if(autoPlay){playAudio(SplashActivity.appData.getRadio().getStream());}

        topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels; this spacing is applied only to the playing-now label in the
        // non-schedule layout.
        topParams.setMargins(0,10,0,10);

        // Schedule mode shows the single-line title view with program name and time, and hides the
        // separate title and artist views. setTrackTitle writes to whichever view this step leaves
        // visible.
        if(SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()){
            trackTitle2.setVisibility(View.VISIBLE);
            trackTitle.setVisibility(View.GONE);
            artist.setVisibility(View.GONE);
            programTitle.setVisibility(View.VISIBLE);
            programTimeText.setVisibility(View.VISIBLE);


        }else{
            playingNow.setText(getString(R.string.radio_playing));
            playingNow.setLayoutParams(topParams);
        }

        // Without banners the logo container gets a weighted share of the height; it gets a
        // smaller weight in schedule mode because the program rows take space.
        if(!SplashActivity.appData.getBanners().getEnabled()){
            if(SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()){
                LinearLayout.LayoutParams paramsLogo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  0, 31);
                logoContainer.setLayoutParams(paramsLogo);
            }else{
                LinearLayout.LayoutParams paramsLogo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  0, 38);
                logoContainer.setLayoutParams(paramsLogo);
            }
        }
    }

    /**
     * Lets code without a fragment reference pull the seek bar back in line with the current
     * system volume.
     */
    public static void volume(){
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void playAudio(String media) {
        // Start and bind the MediaPlayer service only if it is not bound yet
        if (!media.equals("")){
            if (!serviceBound) {
                // Starting the service before binding keeps it running independently of this
                // binding; the bind then delivers the LocalBinder to serviceConnection.
                Intent playerIntent = new Intent(getContext(), MediaPlayerService.class);
                playerIntent.putExtra("media", media);
                // Passes the last saved program title along with the stream URL so the service has
                // a show name before the schedule is read.
                playerIntent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getContext()));
                getActivity().startService(playerIntent);
                getActivity().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                // Starts polling right away; the binding and playback finish asynchronously.
                checkRadio();
            }
        }else{
            Toast.makeText(getContext(), getString(R.string.radio_no_url), Toast.LENGTH_SHORT).show();
        }
    }

    public static void setAutoPlay(Boolean autoPlayParam){
        autoPlay = autoPlayParam;
    }

    /**
     * Works as a one-time switch to the playing state: with no service, or when isPlaying is
     * already true, it returns false. Only on the first time the service reports playing does it
     * swap the spinner for the play/pause view and start the schedule and notification updates.
     */
    public boolean isRadioPlaying() {
        if (mediaPlayerService == null || isPlaying) {
            return false;
        }
        if (!mediaPlayerService.isPlaying()) {
            isPlaying = false;
            return false;
        }
        isPlaying = true;
        loading.setVisibility(View.GONE);
        playPauseView.setVisibility(View.VISIBLE);
        playPauseView.play();
        playlistNotif();
        return true;
    }

    /**
     * Counter shared by the polling thread and the UI runnables it posts, hence volatile. Setting
     * it to 100 from a runnable makes the loop test i++ < 15 fail and ends polling.
     */
    private volatile int i = 0;

    // Polls once per second, up to 15 times, until the stream starts playing; shows an error otherwise
    private void checkRadio() {
        Thread t = new Thread() {
            @Override
            public void run() {
                while (i++ < 15) {
                    try {
                        // The check is posted to the UI thread because it changes views. The
                        // worker thread only counts and sleeps.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once i reaches 15 the stream has had about 15 seconds to start,
                                // so the error state is shown unless it plays by now. error then
                                // makes the next play tap relaunch the app instead of resuming the
                                // service.
                                if (i > 14 && !isRadioPlaying() && !isPlaying) {
                                    loading.setVisibility(View.GONE);
                                    playPauseView.setVisibility(View.VISIBLE);
                                    playPauseView.pause();
                                    trackTitle.setText(getResources().getString(R.string.radio_error));
                                    Thread.interrupted();
                                    error = true;
                                }
                                // When playback is first detected, this jumps the counter past the
                                // loop limit so no further checks are posted.
                                if (isRadioPlaying()) {
                                    i = 100;
                                    Thread.interrupted();
                                }
                            }
                        });

                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public void play() {
        playRadio();
    }

    @Override
    public void close() {
        pauseRadio();
        onDestroy();
        getActivity().moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The volume may have changed with hardware keys while the screen was away, so the
        // controls are refreshed on every resume.
        setVolumeControls(audioManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses first so the player service is told to stop before it is unbound and stopped.
        pauseRadio();
        //Unbind service connection
        if (serviceBound) {
            if(mediaPlayerService != null){
                // Clearing the callbacks after stopSelf keeps the stopping service from calling
                // back into this fragment.
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            getActivity().unbindService(serviceConnection);
            Intent serviceIntent = new Intent(getContext(), MediaPlayerService.class);
            getActivity().stopService(serviceIntent);
        }
        if(backgroundServiceBound){
            if(updateProgramNamesService != null){
                // Cancels the service's pending schedule refresh before the service is stopped and
                // unbound.
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            getActivity().unbindService(backgroundServiceConnection);
            Intent intent = new Intent(getContext(), UpdateProgramNamesService.class);
            getActivity().stopService(intent);
        }
        // After both services are released, the task goes to the background and the process is
        // ended, so the whole app closes with this fragment.
        getActivity().moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both binding flags under the keys that onRestoreInstanceState reads back.
        outState.putBoolean("ServiceState", serviceBound);
        outState.putBoolean("backgroundServiceBound", backgroundServiceBound);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the flags saved by onSaveInstanceState; a key that is missing reads as false.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        serviceBound = savedInstanceState.getBoolean("ServiceState");
        backgroundServiceBound = savedInstanceState.getBoolean("backgroundServiceBound");
    }

    public void pauseRadio() {
        // Acts only while marked as playing, so repeated pauses and pauses before playback started
        // do nothing.
        if (isPlaying) {
            mediaPlayerService.pauseMedia();
            isPlaying = false;
            playPauseView.pause();
        }
    }

    public void playRadio() {
        // After checkRadio has flagged a start failure, a play tap relaunches the app from its
        // launcher intent and exits this process instead of resuming the service.
        if (error) {
            PackageManager pm = getActivity().getBaseContext().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            System.exit(0);
        } else {
            mediaPlayerService.playMedia();
            // A play from the notification or after a call counts as playing too, so the next
            // pause reaches the service.
            isPlaying = true;
            playPauseView.play();
        }
    }

    public void stopRadio() {
        if (isPlaying) {
            pauseRadio();
        }
    }

    /**
     * Volume 0 shows the unmute icon and hides the mute icon; any other level does the opposite.
     * Both click handlers rely on this to show only the action that applies.
     */
    public void setVolumeControls(AudioManager audioManager){
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
            speakerOn.setVisibility(View.INVISIBLE);
            speakerOff.setVisibility(View.VISIBLE);
        }else{
            speakerOff.setVisibility(View.INVISIBLE);
            speakerOn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isVisible check skips hints that arrive before the fragment is shown.
        if (isVisible()) {
            if (!isVisibleToUser){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (isVisibleToUser) {
                // notVisible makes this a one-time start: the first time the page becomes visible
                // without auto-play, the stream is started, and later visits do not start it
                // again.
                if (!autoPlay && notVisible) {
                    playAudio(SplashActivity.appData.getRadio().getStream());
                    notVisible = false;
                }
                // The radio page is held in portrait while visible; leaving it goes back to
                // sensor-driven orientation.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    /**
     * Schedule mode writes the combined artist and title to trackTitle2; otherwise trackTitle is
     * used and artist is set separately.
     */
    public void setTrackTitle(String title) {
        if(SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()){
            trackTitle2.setText(title);
        }else{
            trackTitle.setText(title);
        }
    }

    public void setArtist(String artist) {
        this.artist.setText(artist);
    }

    @Override
    public void start() {
        playRadio();
    }

    @Override
    public void pause() {
        pauseRadio();
    }

    public void share(String title,  String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, "Compartilhe via"));
    }

    /* Schedule */

    @Override
    public void updatePlayList() {
        // Skips the update until the player service is bound, because the notification calls at
        // the end need it.
        if (mediaPlayerService == null) {
            return;
        }

        if(SplashActivity.appData.getRadio().getSchedule()){

            Calendar cal = Calendar.getInstance();
            // The feed codes its days "0" (Sunday) to "6" (Saturday), as the schedule tabs read them.
            String dayWeek = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
            // Current time as HH:mm so it parses the same way as the schedule times below.
            String time = new SimpleDateFormat("HH:mm").format(cal.getTime());

            if(radioScheduleList != null){
                for(ScheduleModel scheduleModel : radioScheduleList){
                    // Only the day entry whose code matches today is scanned; the other days are
                    // skipped.
                    if(scheduleModel.getDay().equalsIgnoreCase(dayWeek)){

                        boolean playing = false;
                        boolean isNext = false;

                        for(ScheduleEvent scheduleEvent : scheduleModel.getEvents()){

                            String scheduleTimeStart = scheduleEvent.getShowTime();
                            String scheduleTimeEnd = scheduleEvent.getShowTimeEnd();

                            // A show ending at midnight is treated as ending at 23:59 so the end
                            // is later than the start. For a 22:00 to 00:00 show at 23:30, the
                            // start gap is 90 minutes and the end gap is 29 minutes, both
                            // non-negative, so the show counts as current.
                            if(scheduleTimeEnd.equals("00:00")){
                                scheduleTimeEnd = "23:59";
                            }

                            SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm");
                            try {
                                Date dTimeStart = simpleFormat.parse(scheduleTimeStart);
                                Date dTimeEnd = simpleFormat.parse(scheduleTimeEnd);
                                Date dTimeCurrent = simpleFormat.parse(time);
                                // All three times are parsed with no date, so they fall on the
                                // same day and the differences compare only the clock times.
                                long millis = dTimeCurrent.getTime() - dTimeStart.getTime();
                                long millisEnd = dTimeEnd.getTime() - dTimeCurrent.getTime();
                                // isNext is set when an event is current, so the event right after
                                // it in list order becomes the next-program text.
                                if(isNext){
                                    isNext = false;
                                    nextProgramText.setText(getString(R.string.radio_next_program) + " " + scheduleEvent.getShowTitle());
                                }
                                // Both bounds are inclusive. At exactly 10:00 a show ending 10:00
                                // and one starting 10:00 both match, and the later one in the list
                                // overwrites the program title.
                                if (millis >= 0 && millisEnd >= 0) {
                                    if(scheduleEvent.getShowTime() != null && scheduleEvent.getShowTimeEnd() != null) {
                                        programTimeText.setText(scheduleEvent.getShowTime() + " - " + scheduleEvent.getShowTimeEnd());
                                    }
                                    programTitle.setText(scheduleEvent.getShowTitle());
                                    notificationTitle = scheduleEvent.getShowTitle();
                                    playing = true;
                                    isNext = true;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // If no event of today's list is current, the saved now-playing title is
                        // cleared.
                        if(playing == false){
                            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                        }
                    }
                }
            }
        }

        if(SplashActivity.appData.getRadio().getPlayingNow()){
            // While the PhoneCallListener.message flag is set, the resume text replaces track
            // metadata.
            if(!PhoneCallListener.message){

                if(!MediaPlayerService.getTrackTitle().trim().equals("")){

                    trackName = MediaPlayerService.getTrackTitle().trim();

                    // Titles containing either marker are replaced with the commercial string.
                    if (trackName.contains("~+") || trackName.contains("ad|")) {
                        trackName = getResources().getString(R.string.radio_commercial);
                    }

                    if(trackName.length() > 0){
                        // Drops a trailing dash left by empty metadata, for example "Song -"
                        // becomes "Song".
                        if (trackName.charAt(trackName.length() - 1) == '-') {
                            trackName = trackName.substring(0, trackName.length() - 1).trim();
                        }
                    }

                    if(!MediaPlayerService.getArtist().trim().equals("")){
                        artistName = MediaPlayerService.getArtist().trim();
                    }else{
                        artistName = "";
                    }

                    String title = trackName;
                    // When the title splits into exactly two parts at "(", a line break is placed
                    // before the bracket, so "Song (Live)" becomes "Song " and "(Live)" on two
                    // lines. Titles with no bracket or with two brackets stay as they are.
                    String[] partsOfTitle = title.split("\\(");

                    if(partsOfTitle.length == 2){
                        title = partsOfTitle[0] + "\n" + "(" + partsOfTitle[1];
                        trackName = title;
                    }

                    notificationMsg = trackName;

                    // In schedule mode the artist view is hidden, so the artist is put in front of
                    // the title as "artist - title". Otherwise only the notification gets the
                    // combined form and the artist goes to its own view.
                    if(SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()){
                        if(artistName != null){
                            if(!artistName.isEmpty()){
                                trackName = artistName + " - " + trackName;
                                notificationMsg = trackName;
                            }
                        }
                    }else{
                        if(!MediaPlayerService.getArtist().trim().equals("")){
                            notificationMsg = artistName + " - " + trackName;
                        }
                        setArtist(artistName);
                    }

                    setTrackTitle(trackName);

                    if(!lastTrack.equals(trackName)){

                        lastTrack = trackName;

                    }
                }else{
                    trackName = getResources().getString(R.string.radio_title);
                    setTrackTitle(trackName);
                }
            }else{
                setTrackTitle(getResources().getString(R.string.radio_resume));
            }
        }

        // With no show and no track known, a default on-air notification is sent once, guarded by
        // notifStarted.
        if(notificationTitle.equals("") && notificationMsg.equals("")){
            if(!notifStarted){
                mediaPlayerService.setShowName(getResources().getString(R.string.radio_on_air), getResources().getString(R.string.radio_title));
                notifStarted = true;
            }
        }
        else{
            if(!notificationTitle.equals("") && !notificationMsg.equals("")){
                // Pushes the notification only when the title or message differs from the last one
                // sent, so repeated polls with the same data do not refresh it.
                if (!notifOldMsg.equals(notificationMsg) || !notifOldTitle.equals(notificationTitle)) {
                    mediaPlayerService.setShowName(notificationTitle, notificationMsg);
                    notifOldTitle = notificationTitle;
                    notifOldMsg = notificationMsg;
                }

            }else if(notificationTitle.equals("") && !notifOldMsg.equals(notificationMsg)){
                mediaPlayerService.setShowName(getResources().getString(R.string.radio_on_air), notificationMsg);
                notifOldMsg = notificationMsg;
            }
            else{
                // With only a show known, the on-air string becomes the heading and the show title
                // is the message.
                if(!notifOldTitle.equals(notificationTitle)){
                    mediaPlayerService.setShowName(getResources().getString(R.string.radio_on_air), notificationTitle);
                    notifOldTitle = notificationTitle;
                }
            }
        }
    }

    /**
     * Called once from isRadioPlaying when playback is first seen. Both branches start and bind
     * the program-name service if it is not bound; schedule mode also loads the schedule list and
     * shows the next-program row.
     */
    private void playlistNotif(){
        if(SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()){
            nextProgramText.setVisibility(View.VISIBLE);
            radioScheduleList = SplashActivity.schedule.getScheduleList();
            if (!backgroundServiceBound) {
                Intent backgroundServiceIntent = new Intent(getContext(), UpdateProgramNamesService.class);
                getActivity().startService(backgroundServiceIntent);
                getActivity().bindService(backgroundServiceIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
            }
            // When the station does not provide now-playing metadata, the default radio title is
            // shown in the view for the current layout.
            if(!SplashActivity.appData.getRadio().getPlayingNow()){
                trackTitle2.setText(getResources().getString(R.string.radio_title));
            }
        }else{
            if(!SplashActivity.appData.getRadio().getPlayingNow()){
                trackTitle.setText(getResources().getString(R.string.radio_title));
            }
            if (!backgroundServiceBound) {
                Intent backgroundServiceIntent = new Intent(getContext(), UpdateProgramNamesService.class);
                getActivity().startService(backgroundServiceIntent);
                getActivity().bindService(backgroundServiceIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        // Runs one update right away so titles appear before the background service's first
        // callback.
        updatePlayList();
    }
}
