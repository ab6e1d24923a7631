package br.com.lannorio.phillyusa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lannorio.phillyusa.model.AppData;
import br.com.lannorio.phillyusa.model.Schedule;
import br.com.lannorio.phillyusa.schedule.model.ScheduleModel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * The launcher. Loads the schedule feed when the schedule is enabled, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    public static AppData appData = new InitialValues().newData();
    /**
     * The same object as appData.getSchedule(); the loaded feed is kept in it.
     */
    public static Schedule schedule = appData.getSchedule();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schedule = appData.getSchedule();

        if (schedule.getEnabled()) {
            // The feed is read off the main thread; MainActivity opens once it has arrived or
            // failed, and after a failure the list stays null.
            new Thread() {
                @Override
                public void run() {
                    try {
                        List<ScheduleModel> scheduleList = new ObjectMapper().readValue(new URL(schedule.getURL()),
                                new TypeReference<List<ScheduleModel>>() {});
                        schedule.setScheduleList(scheduleList);
                    } catch (IOException e) {
                        Log.e("SplashActivity", "Schedule feed failed", e);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openMain();
                        }
                    });
                }
            }.start();
        } else {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
