/*
 * Bridges Unity script calls to FreeChargeManager. open saves the activity and the target Unity
 * object and method names in static fields, then passes the shared callback to the manager. That
 * callback sends each event string back to Unity through UnitySendMessage. The other methods
 * forward tab and version calls to the manager singleton. Events arriving before the first open
 * would find these fields still null.
 */
package com.ixrorio.android.freechargesdk.unityplugin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ixrorio.android.freechargesdk.CallbackEvent;
import com.ixrorio.android.freechargesdk.FreeChargeManager;
import com.unity3d.player.UnityPlayer;

public class FreeChargeSDKUnityPlugin {

    private final static String TAG = FreeChargeSDKUnityPlugin.class.getSimpleName();

    private static Activity activity;
    private static String unityObjectName;
    private static String unityMethodName;

    /**
     * Every open call reuses this one callback, so events go to the object, method and activity
     * from the latest open. In debug mode each event also shows as a short toast.
     */
    private static CallbackEvent callback = new CallbackEvent() {
        @Override
        public void callbackMethod(String event) {
            if (FreeChargeManager.freeChargeConfiguration.getDebugMode()) {
                Toast.makeText(activity, event, Toast.LENGTH_SHORT).show();
            }
            UnityPlayer.UnitySendMessage(unityObjectName, unityMethodName, event);
        }
    };

    public static int getOpenTab() {
        return FreeChargeManager.getInstance().getOpenTab();
    }

    public static String getVersion() {
        return FreeChargeManager.getInstance().getVersion();
    }

    public static void open(Activity activity, String settingsJson, String unityObjectName, String unityMethodName) {
        FreeChargeSDKUnityPlugin.activity = activity;
        FreeChargeSDKUnityPlugin.unityObjectName = unityObjectName;
        FreeChargeSDKUnityPlugin.unityMethodName = unityMethodName;
        Log.d(TAG, settingsJson);
        FreeChargeManager.getInstance().open(FreeChargeSDKUnityPlugin.activity, settingsJson, callback);
    }

    public static void setOpenTab(int openTab) {
        FreeChargeManager.getInstance().setOpenTab(openTab);
    }
}
