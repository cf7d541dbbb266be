// Stand-in for Realtek SimpleConfig (SCLibrary): it keeps the config and start/stop state but transmits nothing; the doorbell stand-in gets Wi-Fi via NativeCaller.StartSmartConnection.
package com.realtek.simpleconfiglib;

public class SCLibrary {
    private String ssid, pwd, bssid, mac;
    private int timeoutMs;
    private boolean started;

    public void rtk_sc_init() {
        started = false;
    }

    public void rtk_sc_start(String ssid, String pwd, String bssid, String mac, int timeoutMs) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.bssid = bssid;
        this.mac = mac;
        this.timeoutMs = timeoutMs;
        started = true;
    }

    public void rtk_sc_stop() {
        started = false;
    }

    public void rtk_sc_exit() {
        started = false;
        ssid = pwd = bssid = mac = null;
    }
}
