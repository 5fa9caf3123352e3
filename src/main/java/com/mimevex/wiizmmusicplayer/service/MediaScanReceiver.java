/*
 * Starts the service's waiting scan thread once the system media scanner reports that it has
 * finished. Before starting the thread, it sets MediaScanBroadcastReceiver.scanFinished.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mimevex.wiizmmusicplayer.MediaScanBroadcastReceiver;

class MediaScanReceiver extends BroadcastReceiver
{

    final MediaScanService service;

    MediaScanReceiver(MediaScanService mediascanservice)
    {
        super();
        service = mediascanservice;
    }

    public void onReceive(Context context, Intent intent)
    {
        intent.getAction().equals("android.intent.action.MEDIA_SCANNER_STARTED");
        // The NEW-state check makes a repeated finish broadcast harmless. A thread that has
        // already started is left alone, since calling start() on it again throws
        // IllegalThreadStateException.
        if (intent.getAction().equals("android.intent.action.MEDIA_SCANNER_FINISHED") && service.scanThread != null && service.scanThread.getState() == Thread.State.NEW)
        {
            MediaScanBroadcastReceiver.scanFinished = true;
            service.scanThread.start();
        }
    }
}
