// Stand-in for MobileAppTracker's install referrer receiver (an outside SDK): prints the broadcast
// it takes.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Tracker referrer=" + intent.getStringExtra("referrer"));
    }
}
