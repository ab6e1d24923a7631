package br.com.lannorio.phillyusa.radio.interfaces;

/**
 * What MediaPlayerService and PhoneCallListener call on the bound radio screen.
 */
public interface ServiceCallBacks {

    void play();

    void pause();

    void start();

    void close();
}
