// Stand-in for the Unity engine's UnityPlayer: the engine is the host of these plug-ins and is not
// rebuilt here. It keeps the current activity and prints and records each UnitySendMessage.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the engine, as "object.method(message)", for the host's part to read. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String sent = object + "." + method + "(" + message + ")";
        messages.add(sent);
        System.out.println("UnitySendMessage " + sent);
    }
}
