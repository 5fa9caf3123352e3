/*
 * Lets a scanner report each scanned file, its progress and the end of the scan to a listener.
 */
package com.mimevex.wiizmmusicplayer.service;

public interface MediaScanCallback
{

    public abstract void onFileScanned(String message);

    public abstract void onProgress(int total);

    public abstract void onScanFinished();
}
