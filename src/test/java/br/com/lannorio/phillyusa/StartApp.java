package br.com.lannorio.phillyusa;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (README): runs the launcher in Robolectric and prints the tabs it opened. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TabLayout tabs = TestApp.start(SplashActivity.appData).findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
    }
}
