/*
 * Checks whether a Wi-Fi or mobile network is up and builds a dialog that can send the user to the
 * system Wi-Fi picker. LoginActivity calls isConnected before any login request and shows the
 * builder from buildDialog when it returns false.
 */
package com.brivelin.ngha.myvisit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AlertDialog;

public class InternetConnection {
    /**
     * Used only by buildDialog, both for the builder and for launching settings; isConnected works
     * from its own parameter instead.
     */
    Context context;
    public static final String NETWORK_AVAILABLE_ACTION = "NetwokAvailable";
    public static final String IS_NETWORK_AVAILABLE = "isNetworkAvailable";

    public InternetConnection(Context context){
        this.context=context;
    }
    public boolean isConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Returns true only if there is an active network and, in addition, the Wi-Fi or the
        // mobile network itself is connected or connecting; an active network of some other type
        // therefore yields false.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                return true;
            }else
                return false;
        }else
            return false;
    }
    public AlertDialog.Builder buildDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.no_internet);
        builder.setMessage(R.string.no_internet_msg);
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Wi-Fi picker through the stored context.
                context.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });
        // The OK button only dismisses the dialog.
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        return builder;
    }
}
