/*
 * Declares the binder interface through which clients drive the playback service: queue editing,
 * transport control, shuffle and repeat modes, equalizer switching and reading the current track's
 * details. As an IInterface, every method is declared to throw RemoteException, which a call into
 * another process can raise, so callers must handle it.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Queue methods take int positions into the queue, while track lookups use long ids;
 * getQueueIndexById and removeTrack take an id and return an int.
 */
public interface MusicPlaybackInterface extends IInterface {
    int getShuffleMode() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    long[] getQueue() throws RemoteException;

    int[] getShuffleOrder() throws RemoteException;


    long seekTo(long position) throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    void setRepeatMode(int mode) throws RemoteException;

    void moveQueueItem(int from, int to) throws RemoteException;

    /**
     * Takes the target queue index, a seek position and whether playback should start.
     */
    void setQueuePosition(int index, int seekPosition, boolean play) throws RemoteException;

    void setMuted(int index, boolean muted) throws RemoteException;

    void openFile(String path) throws RemoteException;

    void setShuffleMode(int mode, boolean flag) throws RemoteException;

    /**
     * Takes an array of track ids and an int position code.
     */
    void enqueue(long[] ids, int position) throws RemoteException;

    boolean isRepeating() throws RemoteException;

    int getQueueIndexById(long id) throws RemoteException;

    void removeQueueItem(int index) throws RemoteException;

    void removeQueueRange(int first, int last) throws RemoteException;

    void setEqualizerEnabled(boolean enabled) throws RemoteException;

    void insertIntoQueue(long[] ids, int position) throws RemoteException;

    boolean isStreaming() throws RemoteException;

    int computeNextIndex(int start, int end) throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    void play() throws RemoteException;

    void stopAndRelease() throws RemoteException;

    long getPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    String getTrackName() throws RemoteException;

    long getAlbumId() throws RemoteException;

    long[] getAllIds() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    String getArtistName() throws RemoteException;

    long getArtistId() throws RemoteException;

    String getAlbumName() throws RemoteException;

    long getAudioId() throws RemoteException;

    String getFilePath() throws RemoteException;

    String getAlbumArtPath() throws RemoteException;

    boolean isFavorite() throws RemoteException;

    long getLastPlayed() throws RemoteException;

    int getRepeatMode() throws RemoteException;

    int getBufferedPercent() throws RemoteException;

    int getErrorCode() throws RemoteException;

    void open(long[] list, int position) throws RemoteException;

    void pauseWithFade() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    int removeTrack(long id) throws RemoteException;

    int getQueueSize() throws RemoteException;

}
