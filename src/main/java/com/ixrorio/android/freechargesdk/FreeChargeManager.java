/*
 * Starts the FreeCharge screen and keeps what that screen needs across the hand-off: the
 * configuration in a static field, the caller's callback, and the tab to open first. The caller
 * gets the singleton through getInstance, can set the first tab with setOpenTab, then calls one of
 * the open methods. Those methods store the configuration and launch FreeChargeActivity. The
 * activity reads these values in onCreate and later reports its close message back through
 * notifyCallback.
 */
package com.ixrorio.android.freechargesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FreeChargeManager class
 * 
 */
public class FreeChargeManager {
    /**
     * TAG
     */
    private static final String TAG = FreeChargeManager.class.getSimpleName();
    /**
     * Instance
     */
    private static FreeChargeManager instance;

    /**
     * Version
     */
    private String version = BuildConfig.VERSION_NAME;

    /**
     * CallbackEvent callback
     */
    private CallbackEvent callback;

    /**
     * FreeChargeConfiguration freeChargeConfiguration
     */
    public static FreeChargeConfiguration freeChargeConfiguration = null;

    /**
     * Index of the tab FreeChargeActivity selects when it is created. It must be set before open,
     * and an index with no tab falls back to the first tab.
     */
    private int openTab = 0;

    /**
     * FreeChargeManager
     */
    private FreeChargeManager() {
    }

    /**
     * startFreeChargeActivity
     * 
     * @param activity
     *            - Activity
     */
    private void startFreeChargeActivity(Activity activity) {
        Intent intent = new Intent(activity, FreeChargeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * instance getter
     * 
     * @return instance
     */
    public static FreeChargeManager getInstance() {
        // Created on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new FreeChargeManager();
        }
        return instance;
    }

    public int getCurrentTabIndex() {
        // -1 when no activity is registered; otherwise the index of the tab that activity last
        // selected.
        return FreeChargeActivity.getInstance() == null ? -1 : FreeChargeActivity.getInstance().getCurrentTab();
    }
    
    public int getOpenTab() {
        return openTab;
    }

    /**
     * version getter
     * 
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * notifyCallback
     * 
     * @param msg
     *            - String
     */
    public void notifyCallback(String msg) {
        // Does nothing when open has not stored a callback.
        if (callback != null) {
            callback.callbackMethod(msg);
        }
    }

    public void open(Activity activity, FreeChargeConfiguration freeChargeConfig, CallbackEvent cb) {
        // A null configuration is reported to the callback, and the previous callback and
        // configuration stay in place.
        if (freeChargeConfig == null) {
            Log.e(TAG, "configuration is null.");

            if (cb != null) {
                cb.callbackMethod("configuration is null.");
            }

            return;
        }
        
        callback = cb;
        
        FreeChargeManager.freeChargeConfiguration = freeChargeConfig;
        
        startFreeChargeActivity(activity);
    }
    
    /**
     * open
     * 
     * @param activity - Activity
     * @param settingsJson - String
     * @param cb - CallbackEvent set
     */
    public void open(Activity activity, String settingsJson, CallbackEvent cb) {
        // An empty or null string returns before the callback is stored, and no one is notified.
        if (settingsJson == null || settingsJson.equals("")) {
            Log.e(TAG, "json is null.");
            return;
        }

        // The callback is replaced before parsing, so it stays registered even when the JSON fails
        // to parse.
        callback = cb;
        try {
            // All eight keys must be present with suitable types. Any missing key throws
            // JSONException, and then the configuration is left unchanged and no activity starts.
            JSONObject jsonObject = new JSONObject(settingsJson);
            // FreeChargeManager 초기화
            FreeChargeManager.freeChargeConfiguration = new FreeChargeConfiguration.Builder().setUserID(jsonObject.getString("userId"))
                                                                                             .setPaycoMode(jsonObject.getBoolean("paycoMode"))
                                                                                             .setAuth_yn(jsonObject.getBoolean("auth_yn"))
                                                                                             .setNe_game_no(jsonObject.getString("ne_game_no"))
                                                                                             .setDebugMode(jsonObject.getBoolean("debugMode"))
                                                                                             .setVideoMode(jsonObject.getBoolean("videoMode"))
                                                                                             .setFlexOffercode(jsonObject.getString("flexOffercode"))
                                                                                             .setFlexcode(jsonObject.getString("flexCode"))
                                                                                             .build();
            startFreeChargeActivity(activity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setOpenTab(int tab) {
        openTab = tab;
    }
}
