/*
 * Implements MediaScanCallback with empty bodies, so a scan can run with every event ignored.
 */
package com.mimevex.wiizmmusicplayer.service;

class MediaScanNoOpCallback
    implements MediaScanCallback
{

    final MediaScanService service;

    MediaScanNoOpCallback(MediaScanService mediascanservice)
    {
        super();
        service = mediascanservice;
    }

    public void onFileScanned(String message)
    {
    }

    public void onProgress(int total)
    {
    }

    public void onScanFinished()
    {
    }
}
