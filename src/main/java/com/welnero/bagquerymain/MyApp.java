/*
 * Application-wide holder for four strings that activities share: SIM serial, phone number, light
 * flag and current server host. onCreate seeds the first two with "none". MainForm overwrites them
 * and sets light, and UpdateCheck sets curip. Until those calls, light and curip are null.
 */
package com.welnero.bagquerymain;

import android.app.Application;

public class MyApp extends Application {

    private String simno;
    private String phoneno;
    private String light;
    private String curip;

    public String getsimno() {
        return simno;
    }
    public void setsimno(String s) {
        this.simno = s;
    }
    public String getphoneno() {
        return phoneno;
    }
    public void setphoneno(String s) {
        this.phoneno = s;
    }
    public String getlight() {
        return light;
    }
    public void setlight(String s) {
        this.light = s;
    }
    public String getcurip() {
        return curip;
    }
    public void setcurip(String s) {
        this.curip = s;
    }
    @Override
    public void onCreate () {
        super.onCreate();
        setsimno("none");
        setphoneno("none");
    }
}
