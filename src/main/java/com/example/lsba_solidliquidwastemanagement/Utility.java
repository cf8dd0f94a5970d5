/*
 * Reads the device's Android ID, its last known position and that position's street address, and
 * builds titled alert dialogs and the current date and time fields. getLat, getLong and
 * getCurrentLocation each call getLastLocation separately, so each asks the LocationManager again
 * and the three may see different readings. Every location helper returns a neutral value (null, 0
 * or "") when there is no reading or permission, so callers must treat those values as "unknown".
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utility {
    public static String ver="1.0";

    /**
     * Returns the ANDROID_ID secure setting as read through the context's content resolver.
     */
    public static String getDeviceUniqueID(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Walks the enabled providers in the order LocationManager lists them and returns the first
     * non-null last known location; no new reading is requested. It returns null when no provider
     * has a reading or when location permission is missing, since the SecurityException is caught.
     */
    static Location getLastLocation(Context context){
        LocationManager lm=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : lm.getProviders(true)) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null) {
                    return loc;
                }
            }
        }
        catch (SecurityException e){
            // location permission not granted: no location
        }
        return null;
    }

    public static double getLat(Context context){
        Location loc=getLastLocation(context);
        // 0 stands for "no location", so it cannot be told apart from a real latitude of 0.
        return loc==null?0:loc.getLatitude();
    }

    public static double getLong(Context context){
        Location loc=getLastLocation(context);
        return loc==null?0:loc.getLongitude();
    }

    public static String getCurrentLocation(Context context){
        Location loc=getLastLocation(context);
        if(loc==null){
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address adr = addresses.get(0);
                String str = "";
                for (int i = 0; i <= adr.getMaxAddressLineIndex(); i++) {
                    str += (i > 0 ? ", " : "") + adr.getAddressLine(i);
                }
                return str;
            }
        }
        catch (Exception e){
            // no geocoder or network: no address
        }
        return "";
    }

    public static AlertDialog.Builder msgdlg(Context context, String title, String msg){
        // Returns the builder without showing it, so the caller adds buttons and calls show.
        AlertDialog.Builder bldr=new AlertDialog.Builder(context);
        bldr.setTitle(title);
        bldr.setMessage(msg);
        return bldr;
    }

    public static int get_current_year(){ return Calendar.getInstance().get(Calendar.YEAR); }
    /**
     * Calendar.MONTH counts from 0, so the +1 makes January 1. Each getter builds a new Calendar,
     * so separate calls may straddle a boundary such as midnight.
     */
    public static int get_current_month(){ return Calendar.getInstance().get(Calendar.MONTH)+1; }
    public static int get_current_days(){ return Calendar.getInstance().get(Calendar.DAY_OF_MONTH); }
    public static int get_current_hour(){ return Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }
    public static int get_current_minute(){ return Calendar.getInstance().get(Calendar.MINUTE); }
    public static int get_current_second(){ return Calendar.getInstance().get(Calendar.SECOND); }
    public static int get_current_millisecond(){ return Calendar.getInstance().get(Calendar.MILLISECOND); }
}
