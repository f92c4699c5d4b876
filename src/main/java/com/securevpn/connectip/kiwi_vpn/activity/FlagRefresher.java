package com.securevpn.connectip.kiwi_vpn.activity;

/**
 * Handed to FlagLoader and FlagImageTask, which show the flag of the main screen's country
 * through {@code callback.activity}.
 */
public final class FlagRefresher {
    /**
     * Holds the callback only. Through it, the main activity stays reachable for as long as this
     * object lives.
     */
    public final MainActivity.StateCallback callback;

    public FlagRefresher(MainActivity.StateCallback callback) {
        this.callback = callback;
    }
}
