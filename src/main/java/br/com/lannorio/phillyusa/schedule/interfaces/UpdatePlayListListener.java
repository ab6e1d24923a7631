package br.com.lannorio.phillyusa.schedule.interfaces;

/**
 * Called by UpdateProgramNamesService, on the main thread, each time the on-air texts are due.
 */
public interface UpdatePlayListListener {

    void updatePlayList();
}
