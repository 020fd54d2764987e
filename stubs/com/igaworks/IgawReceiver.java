// Stand-in for IGAWorks' install referrer receiver (an outside SDK): prints the broadcast it takes.
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IgawReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("IgawReceiver referrer=" + intent.getStringExtra("referrer"));
    }
}
