package br.com.lannorio.phillyusa.radio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import br.com.lannorio.phillyusa.radio.services.MediaPlayerService;

/**
 * Pauses the radio while the phone rings or a call is on, and resumes it when the call ends.
 * message is true during the call, so the radio screen says the radio comes back after it.
 */
public class PhoneCallListener extends PhoneStateListener {

    public static boolean message = false;

    private final MediaPlayerService service;

    public PhoneCallListener(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            message = true;
            service.getCallbacks().pause();
        } else if (message) {
            message = false;
            service.getCallbacks().start();
        }
    }
}
