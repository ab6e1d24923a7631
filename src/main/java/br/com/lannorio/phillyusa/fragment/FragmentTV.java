/*
 * Plays the TV stream from SplashActivity.appData in a Jzvd player backed by JZExoPlayer. It sizes
 * the player to 16:9 at full width, shows the site and social buttons, and can show the on-air and
 * next program from today's schedule. The player can also hand the stream to PlayerService as a
 * floating window once overlay permission exists. onViewCreated binds the views and starts
 * playback when autoPlay is set. setUserVisibleHint pauses or resumes playback as the page's
 * visibility changes and sets up the schedule labels once. setupSchedule fills those labels
 * through updatePlayList, retrying once after a delay if the schedule list is not yet loaded.
 */
package br.com.lannorio.phillyusa.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.lannorio.phillyusa.MainActivity;
import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.SplashActivity;
import br.com.lannorio.phillyusa.schedule.interfaces.UpdatePlayListListener;
import br.com.lannorio.phillyusa.schedule.model.ScheduleEvent;
import br.com.lannorio.phillyusa.schedule.model.ScheduleModel;
import br.com.lannorio.phillyusa.tv.JZExoPlayer;
import br.com.lannorio.phillyusa.tv.JzVideoPlayer;
import br.com.lannorio.phillyusa.tv.PlayerService;

import cn.jzvd.Jzvd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentTV extends Fragment implements UpdatePlayListListener{

    /**
     * Matched in onActivityResult to pick out the return from the overlay settings screen.
     */
    public static final int Overlay_REQUEST_CODE = 251;
    /**
     * Static, so newInstance or setAutoPlay changes it for every instance. onViewCreated reads it.
     */
    private static boolean autoPlay;
    private JzVideoPlayer videoPlayer;
    /**
     * Cleared once the schedule labels are set up, either by the autoplay path or by the first
     * visible hint. A new view does not reset it.
     */
    private Boolean firstTime = true;
    private LinearLayout botoes;
    private RelativeLayout subtitleBar;
    private TextView programTitle;
    private TextView nextProgramText;
    private RelativeLayout background;
    /**
     * Milliseconds to wait before the single retry when the schedule list is not yet loaded.
     */
    private final int interval = 3000; // 3 Second
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Static and shared by all instances. setupSchedule and the retry refresh it from
     * SplashActivity.schedule.
     */
    private static List<ScheduleModel> tvScheduleList;

    public FragmentTV() {
        // The retry re-reads the list and updates the labels once. If the list is still null,
        // updatePlayList does nothing and nothing is posted again.
        runnable = new Runnable() {
            public void run() {
                tvScheduleList = SplashActivity.schedule.getScheduleList();
                updatePlayList();
            }
        };
    }

    public static FragmentTV newInstance(Boolean autoplay) {
        FragmentTV fragmentTV = new FragmentTV();
        // Sets the static flag as a side effect, before the new fragment is attached.
        setAutoPlay(autoplay);
        return fragmentTV;
    }

    public static void setAutoPlay(Boolean value) {
        autoPlay = value;
    }

    /**
     * Sizes the player to the full screen width at 16:9 and switches between the portrait layout
     * and landscape viewing. Integer division truncates, so a width of 1080 gives a height of 607.
     */
    public void ajustVideoSize(){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int finalVideoHeight = Math.round((width * 9) / 16);
        // The player's parent must be a FrameLayout, or this cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = finalVideoHeight;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            botoes.setVisibility(View.GONE);
            subtitleBar.setVisibility(View.GONE);
            background.setBackgroundColor(Color.BLACK);
            programTitle.setVisibility(View.GONE);
            nextProgramText.setVisibility(View.GONE);

            // Centres the video vertically: a 1280 by 800 landscape screen gives a video height of
            // 720 and a top margin of 40. When the video is taller than the screen, it starts at
            // the top.
            if (height > finalVideoHeight){
                int margin = Math.round((height - finalVideoHeight)/2);
                layoutParams.topMargin = margin;
            }else {
                layoutParams.topMargin = 0;
            }
        }else {
            subtitleBar.setVisibility(View.VISIBLE);
            botoes.setVisibility(View.VISIBLE);
            background.setBackgroundColor(Color.TRANSPARENT);
            // In portrait the program labels are shown only when both the schedule and the TV
            // schedule are enabled. Otherwise they keep whatever visibility they had.
            if (SplashActivity.appData != null && SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getTv().getSchedule()) {
                programTitle.setVisibility(View.VISIBLE);
                nextProgramText.setVisibility(View.VISIBLE);
            }
            layoutParams.topMargin = 0;
        }
        videoPlayer.setLayoutParams(layoutParams);
    }

    /**
     * Below API 23 there is no runtime overlay permission, so the window opens at once. On API 23
     * and up without permission, a dialog asks first. Confirming opens this package's overlay
     * setting, and onActivityResult opens the window if permission was granted. Cancelling does
     * nothing.
     */
    public void checkDrawOverlayPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    alertDialogBuilder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                else
                    alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder
                    .setTitle(getResources().getString(R.string.tv_service_title))
                    .setMessage(getResources().getString(R.string.tv_service_msg))
                    .setPositiveButton(getResources().getString(R.string.tv_service_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, Overlay_REQUEST_CODE);
                            }
                        })
                    .setNegativeButton(getResources().getString(R.string.tv_service_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                    .setIcon(android.R.drawable.ic_media_play)
                    .show();
            } else {
                openFloatingWindow();
            }
        }else{
            openFloatingWindow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the layout for the new orientation. It needs the views bound in onViewCreated.
        ajustVideoSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retry fills labels that are gone now.
        handler.removeCallbacks(runnable);
    }

    /**
     * Back from the overlay setting, the window opens once it is allowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code is sent only from the dialog, which is shown only on API 23 and up,
        // where canDrawOverlays exists.
        if (requestCode == Overlay_REQUEST_CODE && Settings.canDrawOverlays(getActivity()))
            openFloatingWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Jzvd's orientation fields are global, so the values set here apply to every player after
        // this fragment pauses. Only this screen's own player is released, so a floating window
        // plays on.
        if (videoPlayer.isCurrentPlay())
            Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR; //Desbloqueia Rotação de tela
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //Bloqueia rotação de tela.
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // All these views must exist in fragment_tv, since later methods use the fields without
        // null checks.
        background = view.findViewById(R.id.background);
        subtitleBar = view.findViewById(R.id.subtitle_bar);
        botoes = view.findViewById(R.id.botoes);
        programTitle = view.findViewById(R.id.program_title);
        nextProgramText = view.findViewById(R.id.next_program);
        videoPlayer = view.findViewById(R.id.video_view);
        // SplashActivity.appData must be loaded before this view is made. The stream plays with an
        // empty title in the normal, non-fullscreen window.
        videoPlayer.setUp(SplashActivity.appData.getTv().getStream(), "", Jzvd.SCREEN_WINDOW_NORMAL);

        // These Jzvd settings are static, so they apply to every player. Here fullscreen is forced
        // to landscape and the normal view stays portrait; onPause changes them again.
        Jzvd.setMediaInterface(new JZExoPlayer());
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //Bloqueia rotação de tela.

        ImageButton btnResize = view.findViewById(R.id.float_video);
        btnResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-page playback is released before the floating window may start, so the
                // stream does not run in both places.
                Jzvd.releaseAllVideos();
                checkDrawOverlayPermission();
            }
        });

        TextView subtitle = view.findViewById(R.id.subtitle);
        subtitle.setText(SplashActivity.appData.getTv().getSubtitle());

        // The buttons and views are set up first, because ajustVideoSize uses the fields.
        setButtons(view);
        ajustVideoSize();

        // Autoplay clears the flag so that setUserVisibleHint does not set up the schedule a
        // second time. The start button is pressed only when the player is not already playing.
        if (autoPlay) {
            firstTime = false;
            if (!videoPlayer.isCurrentPlay()) {
                videoPlayer.startButton.performClick();
            }
            if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getTv().getSchedule()) {
                setupSchedule();
            }
        }
    }

    /**
     * Stopping first means a running service is destroyed and started anew rather than only
     * receiving another start.
     */
    public void openFloatingWindow(){
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        getActivity().startService(intent);
    }

    public void playTV(){
        // The null check lets callers use this before the view exists. The start button is not
        // pressed while the player is already playing.
        if (videoPlayer != null && !videoPlayer.isCurrentPlay())
            videoPlayer.startButton.performClick();
    }

    /**
     * Site and email start visible, and each other network shows only when its value is non-empty;
     * these values must be non-null. Email is hidden when more than three optional buttons show,
     * and WhatsApp when more than four, so at most five buttons show. With all five set, site plus
     * Facebook, Instagram, Twitter and YouTube remain. Each click needs the host to be a
     * MainActivity.
     */
    public void setButtons(View view){
        Button site = view.findViewById(R.id.site);
        Button whatsApp = view.findViewById(R.id.whatsapp);
        Button facebook = view.findViewById(R.id.facebook);
        Button instagram = view.findViewById(R.id.instagram);
        Button twitter = view.findViewById(R.id.twitter);
        Button youtube = view.findViewById(R.id.youtube);
        Button email = view.findViewById(R.id.email);

        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).newIntent(SplashActivity.appData.getSiteURL());
            }
        });

        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).newIntent(SplashActivity.appData.getWhatsappNumber());
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openFacebook(SplashActivity.appData.getFacebookID());
            }
        });

        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).newIntent(SplashActivity.appData.getInstagramURL());
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).newIntent(SplashActivity.appData.getTwitterURL());
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).newIntent(SplashActivity.appData.getYoutubeURL());
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).newIntent(SplashActivity.appData.getEmailURL());
            }
        });

        site.setVisibility(View.VISIBLE);
        whatsApp.setVisibility(View.GONE);
        facebook.setVisibility(View.GONE);
        instagram.setVisibility(View.GONE);
        twitter.setVisibility(View.GONE);
        youtube.setVisibility(View.GONE);
        email.setVisibility(View.VISIBLE);

        int buttonCount = 0;

        if (!SplashActivity.appData.getWhatsappNumber().isEmpty()){
            whatsApp.setVisibility(View.VISIBLE);
            buttonCount++;
        }

        if (!SplashActivity.appData.getFacebookID().isEmpty()){
            facebook.setVisibility(View.VISIBLE);
            buttonCount++;
        }

        if (!SplashActivity.appData.getInstagramURL().isEmpty()){
            instagram.setVisibility(View.VISIBLE);
            buttonCount++;
        }

        if (!SplashActivity.appData.getTwitterURL().isEmpty()){
            twitter.setVisibility(View.VISIBLE);
            buttonCount++;
        }

        if (!SplashActivity.appData.getYoutubeURL().isEmpty()){
            youtube.setVisibility(View.VISIBLE);
            buttonCount++;
        }

        if (buttonCount > 3)
            email.setVisibility(View.GONE);

        if (buttonCount > 4)
            whatsApp.setVisibility(View.GONE);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only while the view is shown. Leaving the page presses the start button while the
        // player is playing. Entering unlocks rotation, sets up the schedule once and starts the
        // stream if it is not playing.
        if (isVisible()) {
            if (!isVisibleToUser){
                if (videoPlayer.isCurrentPlay())
                    videoPlayer.startButton.performClick();
            }

            if (isVisibleToUser) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getTv().getSchedule()) {
                    if (firstTime) {
                        setupSchedule();
                        firstTime = false;
                    }
                }
                if (!videoPlayer.isCurrentPlay())
                    videoPlayer.startButton.performClick();
            }
        }
    }

    /**
     * With the list loaded, the labels are filled now. Otherwise a single retry runs after the
     * interval.
     */
    public void setupSchedule(){
        tvScheduleList = SplashActivity.schedule.getScheduleList();
        if (tvScheduleList != null){
            updatePlayList();
        }else{
            handler.postDelayed(runnable, interval);
        }
    }

    /**
     * Entries are matched by the same numeric day codes that the schedule tabs use.
     */
    @Override
    public void updatePlayList(){
        // Finds today's entries and tests, for each event, whether the current time falls inside
        // it. The last matching event becomes the on-air title, and the event right after a match,
        // in list order, becomes the "next" text. For example, events 08:00-10:00 and 10:00-12:00
        // at 09:30 give the first as on air and the second as next.
        Calendar cal = Calendar.getInstance();
        // The feed codes its days "0" (Sunday) to "6" (Saturday), as the schedule tabs read them.
        String dayOfWeek = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);

        // The current time is formatted to HH:mm and parsed back with the same pattern. All three
        // dates therefore share one day, and only hours and minutes are compared, to the minute.
        String formattedDate = new SimpleDateFormat("HH:mm").format(cal.getTime());
        boolean currentWasSet = false;

        if (tvScheduleList != null) {
            for (ScheduleModel sm : tvScheduleList) {
                if (sm.getDay().equalsIgnoreCase(dayOfWeek)) {
                    // The labels become visible once today has an entry, even if no event is on
                    // air, in which case the earlier text stays. currentWasSet is reset for each
                    // entry, so the "next" marker never carries over from one entry to another.
                    programTitle.setVisibility(View.VISIBLE);
                    nextProgramText.setVisibility(View.VISIBLE);
                    currentWasSet = false;

                    for (ScheduleEvent se : sm.getEvents()) {
                        String showTime = se.getShowTime();
                        String showTimeEnd = se.getShowTimeEnd();

                        // A show ending at midnight would otherwise end before it starts. Read as
                        // 23:59, a 22:00-00:00 show covers 22:00 to 23:59.
                        if (showTimeEnd.equals("00:00"))
                            showTimeEnd = "23:59";

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

                        try {
                            Date showTimeDate   = simpleDateFormat.parse(showTime);
                            Date showTimeEndDate  = simpleDateFormat.parse(showTimeEnd);
                            Date currentDate = simpleDateFormat.parse(formattedDate);

                            // Both bounds are inclusive: at exactly the start or end minute the
                            // difference is zero, and the event counts as on air.
                            long sinceStart = currentDate.getTime() - showTimeDate.getTime();
                            long untilEnd = showTimeEndDate.getTime() - currentDate.getTime();

                            // This runs before the event's own on-air test, so it names the event
                            // that follows the one matched in the previous pass.
                            if (currentWasSet) {
                                currentWasSet = false;
                                StringBuilder nextProgram = new StringBuilder().append(getString(R.string.radio_next_program)).append(" ").append(se.getShowTitle());
                                nextProgramText.setText(nextProgram);
                            }

                            if ((sinceStart >= 0 && untilEnd >= 0)) {
                                currentWasSet = true;
                                if (se.getShowTime() != null && se.getShowTimeEnd() != null) {
                                    programTitle.setText(getContext().getResources().getString(R.string.radio_on_air)+" "+se.getShowTitle() + " ("+se.getShowTime()+" - "+se.getShowTimeEnd()+")");
                                } else {
                                    programTitle.setText(se.getShowTitle());
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
