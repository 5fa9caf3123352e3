/*
 * Runs a lock-screen activity that shows a clock, the current track and playback controls, and
 * drives a music service it binds to in onCreate. onResume starts a timer task that fires a second
 * after resume and then every minute, registers a receiver for play-state, metadata and queue
 * broadcasts, and posts a full refresh. onPause undoes all three. Progress is shown by a loop on
 * the handler: each UPDATE_PROGRESS message runs refreshProgress, whose result is the delay before
 * the next message, or -1 to stop. Static fields such as queueIds, queuePosition and lastAlbumId
 * hold state beyond a single instance.
 */
package com.mimevex.wiizmmusicplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;
import com.mimevex.wiizmmusicplayer.custom.view.PanelVisibilityCallback;
import com.mimevex.wiizmmusicplayer.custom.view.SeekBarListener;
import com.mimevex.wiizmmusicplayer.custom.view.SlidingAnimationBar;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements MessageCallback so that messages sent through handler are handled in onMessage. The
 * touch and long-click callbacks return false, so they consume nothing.
 */
public class PlaybackLockScreen extends LockScreen implements View.OnTouchListener, View.OnLongClickListener, MessageCallback {
    /**
     * Message codes for onMessage. UPDATE_PROGRESS drives the progress loop. SERVICE_START_FAILED
     * is sent from onCreate when binding returns no token.
     */
    private static final int UPDATE_PROGRESS = 1;
    private static final int SERVICE_START_FAILED = 2;
    /**
     * Methods that talk to the service do nothing while this is null.
     */
    MusicPlaybackInterface musicService = null;
    /**
     * Static cache of the queue's track ids. updateAlbumArt fills it when null, onCreate restores
     * it from saved state and onDestroy clears it.
     */
    static long[] queueIds;
    
    private LandscapeModeSeekBar seekBar;
    private TextView trackNameText;
    private TextView artistNameText;
    private TextView albumNameText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView weekText;
    private TextView amPmText;
    private TextView hourText;
    private TextView minuteText;
    private TextView monthText;
    private TextView dayText;
    
    private Typeface typeface;
    
    private LinearLayout backgroundLayer;
    
    ImageButton prevButton;
    ImageButton shuffleButton;
    ImageButton repeatButton;
    ImageButton nextButton;
    ImageButton togglePlaybackButton;
    private Button touchUnlockButton;
    
    ImageButton unlockLeftButton;
    ImageButton unlockRightButton;
    private SlidingAnimationBar slidingBar;
    View rootView;
    
    private ImageView albumImageView;
    
    int screenWidth;
    int screenHeight;
    /**
     * Track length in milliseconds, set by updateTrackInfo and used by refreshProgress both as the
     * seek-bar scale and as the pacing base.
     */
    long trackDuration;
    long lastSeekTime;
    /**
     * When zero or more, refreshProgress shows this position instead of asking the service; -1
     * means there is no override.
     */
    long positionOverride = -1L;
    boolean touchActive = false;
    
    /**
     * Zero until updateAlbumArt computes it once from the screen width.
     */
    int albumArtSize = 0;
    /**
     * Carries the progress loop and the posted UI runnables. onPause removes everything queued on
     * it.
     */
    WeakMessageHandler handler = new WeakMessageHandler(this);
    private ContextHolder serviceToken;
    private TimerTask clockTask;
    private Timer clockTimer;
    static boolean pendingRefresh = false;
    /**
     * Set by buildDateStrings to the time at which it last built the strings.
     */
    static long lastClockMillis;
    private Calendar calendar;
    /**
     * True between onPause and onResume; while set, scheduleRefresh sends nothing, so the progress
     * loop cannot restart.
     */
    private boolean paused;
    static int screenIndex = 0;

    /**
     * A play position rather than a queue index; -1 until it is read from the service.
     */
    static int queuePosition = -1;
    
    private Toast toast;
    
    /**
     * -2 means no album art has been handled yet. onPause resets it to this value so that art
     * loads again after resume.
     */
    private static long lastAlbumId = -2L;
    
    static float seekRatio = -1.0f;
    
    private BroadcastReceiver playbackReceiver = new PlaybackStateReceiver(this);
    private ServiceConnection serviceConnection = new LockScreenServiceConnection(this);
    private View.OnClickListener playbackClickListener = new PlayerButtonClickListener(this);
    private View.OnClickListener modeClickListener = new ModeClickListener(this);
    
    private SeekBarListener seekListener = new SeekPositionListener(this);
    private PanelVisibilityCallback slidingListener = new UnlockListener(this);
    
    
    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a localized name; any
     * other value gives an empty string.
     */
    private String getWeekdayName(final int position) {
        String weekdayName = "";
        switch (position) {
        case 1:
            weekdayName = getResources().getString(R.string.date_week_sunday);
            break;
        case 2:
            weekdayName = getResources().getString(R.string.date_week_monday);
            break;
        case 3:
            weekdayName = getResources().getString(R.string.date_week_tuesday);
            break;
        case 4:
            weekdayName = getResources().getString(R.string.date_week_wednesday);
            break;
        case 5:
            weekdayName = getResources().getString(R.string.date_week_thursday);
            break;
        case 6:
            weekdayName = getResources().getString(R.string.date_week_friday);
            break;
        case 7:
            weekdayName = getResources().getString(R.string.date_week_saturday);
            break;
        }
        return weekdayName;
    }

    /**
     * Only Calendar.AM and Calendar.PM have names; any other value gives an empty string.
     */
    private String getAmPmName(final int position) {
        String amPmName = "";
        switch (position) {
        case Calendar.AM:
            amPmName = getResources().getString(R.string.date_am);
            break;
        case Calendar.PM:
            amPmName = getResources().getString(R.string.date_pm);
            break;
        }
        return amPmName;
    }
    
    /**
     * Calendar.MONTH counts from zero (JANUARY is 0), and each constant maps to a localized name;
     * values outside the twelve give an empty string.
     */
    private String getMonthName(final int position) {
        String month = "";
        switch (position) {
        case Calendar.JANUARY:
            month = getResources().getString(R.string.date_month_january);
            break;
        case Calendar.FEBRUARY:
            month = getResources().getString(R.string.date_month_february);
            break;
        case Calendar.MARCH:
            month = getResources().getString(R.string.date_month_march);
            break;
        case Calendar.APRIL:
            month = getResources().getString(R.string.date_month_april);
            break;
        case Calendar.MAY:
            month = getResources().getString(R.string.date_month_may);
            break;
        case Calendar.JUNE:
            month = getResources().getString(R.string.date_month_june);
            break;
        case Calendar.JULY:
            month = getResources().getString(R.string.date_month_july);
            break;
        case Calendar.AUGUST:
            month = getResources().getString(R.string.date_month_august);
            break;
        case Calendar.SEPTEMBER:
            month = getResources().getString(R.string.date_month_september);
            break;
        case Calendar.OCTOBER:
            month = getResources().getString(R.string.date_month_october);
            break;
        case Calendar.NOVEMBER:
            month = getResources().getString(R.string.date_month_november);
            break;
        case Calendar.DECEMBER:
            month = getResources().getString(R.string.date_month_december);
            break;
        }
        return month;
    }
    
    /**
     * Pads a one-character text with a leading zero, so 7 becomes "07" while 12 and 45 stay as
     * they are.
     */
    private String padTwoDigits(Object digit) {
        String dateStr = digit.toString();
        return dateStr.length() == 1 ? "0" + dateStr : dateStr;
    }
    
    /**
     * Returns null unless holdable is strictly earlier than now. Otherwise it records now in
     * lastClockMillis and returns six strings in this order: month name plus a space, day plus the
     * day suffix, weekday, AM/PM name, hour plus ":", and minute. Calendar.HOUR is the 12-hour
     * field, 0 to 11, so 12:30 PM gives "00:" and "30" with the PM name.
     */
    String[] buildDateStrings(final long holdable) {
        String[] dateStr = null;
        
        long now = System.currentTimeMillis();
        if (holdable < now) {
            lastClockMillis = now;
            // Reuses the single Calendar made in onCreate, so this must not run before onCreate.
            calendar.setTimeInMillis(now);
            
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            final int week = calendar.get(Calendar.DAY_OF_WEEK);
            final int amPm = calendar.get(Calendar.AM_PM);
            final int hour = calendar.get(Calendar.HOUR);
            final int minute = calendar.get(Calendar.MINUTE);
            final int seconds = calendar.get(Calendar.SECOND);
            
            final String monthName = getMonthName(month);
            final String weekdayName = getWeekdayName(week);
            final String amPmName = getAmPmName(amPm);
            
            dateStr = new String[] { 
                new StringBuilder(monthName).append(" ").toString(),
                new StringBuilder().append(day).append(getResources().getString(R.string.date_day_str)).toString(), 
                weekdayName,
                amPmName, 
                new StringBuilder().append(padTwoDigits(hour)).append(":").toString(),
                padTwoDigits(minute)
            };
        }
        return dateStr;
    }
    
    /**
     * Replaces any pending UPDATE_PROGRESS message with one delayed by delay milliseconds, so only
     * one progress loop is ever queued. The message is obtained before removeMessages, but it is
     * not queued yet, so the removal does not affect it.
     */
    void scheduleRefresh(final long delay) {
        if (!paused) {
            Message msg = handler.obtainMessage(UPDATE_PROGRESS);
            handler.removeMessages(UPDATE_PROGRESS);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Expects the non-null six-element array from buildDateStrings. The weekday turns red when it
     * matches the localized name for Sunday.
     */
    void updateDateViews(final String[] dateStr) {
        if (dateStr[2].equals(getResources().getString(R.string.date_week_sunday))) {
            weekText.setTextColor(getResources().getColor(R.color.red));
        }
        weekText.setText(dateStr[2]);
        amPmText.setText(dateStr[3]);
        hourText.setText(dateStr[4]);
        minuteText.setText(dateStr[5]);
        
        monthText.setText(dateStr[0]);
        dayText.setText(dateStr[1]);
    }
    
    /**
     * Re-syncs the play/pause icon with the service's current state.
     */
    final void refreshPlayButton() {
        updateTogglePlaybackButton(false);
    }
    
    /**
     * Posts the full refresh runnable only while a service reference is held; onResume relies on
     * this to catch up after a pause.
     */
    final void refreshUi() {
        if (musicService != null) {
            handler.post(new LockScreenRefreshRunnable(this));
        }
    }
    
    /**
     * Pausing fades out when the SOUND_PLAY_PAUSE_FADE_EFFECT preference is on, which is its
     * default. A single refreshProgress call updates the display right away; its returned delay is
     * dropped, so the loop is not restarted here. A RemoteException is swallowed, and the display
     * is then not refreshed.
     */
    final void togglePlayback() {
        try {
            if (musicService != null) {
                if (musicService.isPlaying()) {
                    if (MusicUtils.getBooleanPreference(this, PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true)) {
                        musicService.pauseWithFade();
                    } else {
                        musicService.pause();
                    }
                } else {
                    musicService.play();
                }
                refreshProgress();
            }
        } catch (RemoteException ex) {
        }
    }
    
    /**
     * Cycles the mode from 0 to 2 to 1 and back to 0. By updateRepeatButton's icons, that means
     * off, then repeat all, then repeat one. An unknown mode is logged and left unchanged, but the
     * button update is still posted.
     */
    final void cycleRepeatMode() {
        if (musicService != null) {
            try {
                final int mode = musicService.getRepeatMode();
                if (mode == 0) {
                    musicService.setRepeatMode(2);
                } else if (mode == 2) {
                    musicService.setRepeatMode(1);
                } else if (mode == 1) {
                    musicService.setRepeatMode(0);
                } else {
                    Log.e("PlaybackLockScreen", "Invalid repeat mode: " + mode);
                }
                handler.post(new UpdateRepeatButtonRunnable(this));
            } catch (RemoteException e) {
                Log.e("PlaybackLockScreen", new StringBuilder("changeRepeatMode 예외 발생~!!").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Any mode other than 1 or 2 shows the repeat-off icon and message. The toast appears only
     * when showToast is true.
     */
    void updateRepeatButton(final boolean showToast) {
        if (musicService != null) {
            try {
                switch (musicService.getRepeatMode()) {
                case 2:
                    repeatButton.setImageResource(R.drawable.ic_av_repeat);
                    if (showToast) {
                        MusicUtils.showToast(this, toast, R.string.repeat_all_notif);
                    }
                    break;
                case 1:
                    repeatButton.setImageResource(R.drawable.ic_av_repeat_one);
                    if (showToast) {
                        MusicUtils.showToast(this, toast, R.string.repeat_current_notif);
                    }
                    break;
                default:
                    repeatButton.setImageResource(R.drawable.ic_av_repeat_none);
                    if (showToast) {
                        MusicUtils.showToast(this, toast, R.string.repeat_off_notif);
                    }
                    break;
                }
            } catch (RemoteException e) {
                Log.e("PlaybackLockScreen", new StringBuilder("updateRepeatBtnImg 예외 발생~!!").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Mode 3 is on and mode 0 is off, matching updateShuffleButton's icons. Any value other than 0
     * or 3 switches to 3. The second argument is always false here.
     */
    final void toggleShuffle() {
        if (musicService != null) {
            try {
                final int shuffle = musicService.getShuffleMode();
                if (shuffle == 0) {
                    musicService.setShuffleMode(3, false);
                } else if (shuffle == 3) {
                    musicService.setShuffleMode(0, false);
                } else {
                    musicService.setShuffleMode(3, false);
                }
                handler.post(new UpdateShuffleButtonRunnable(this));
            } catch (RemoteException e) {
                Log.e("PlaybackLockScreen", new StringBuilder("changeShuffleMode 예외 발생~!!").append(e.getMessage()).toString());
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    void updateShuffleButton(final boolean showToast) {
        if (musicService != null) {
            try {
                switch (musicService.getShuffleMode()) {
                case 3:
                    shuffleButton.setImageResource(R.drawable.ic_av_shuffle);
                    if (showToast) {
                        MusicUtils.showToast(this, toast, R.string.shuffle_on_notif);
                    }
                    break;
                case 0:
                    shuffleButton.setImageResource(R.drawable.ic_av_shuffle_none);
                    if (showToast) {
                        MusicUtils.showToast(this, toast, R.string.shuffle_off_notif);
                    }
                    break;
                default:
                    shuffleButton.setImageResource(R.drawable.ic_av_shuffle_none);
                    if (showToast) {
                        MusicUtils.showToast(this, toast, R.string.shuffle_off_notif);
                    }
                    break;
                }
            } catch (RemoteException e) {
                Log.e("PlaybackLockScreen", new StringBuilder("updateShuffleBtnImg 예외 발생~!!").append(e.getMessage()).toString());
            }
        }
    }
    
    /**
     * Returns milliseconds until the next refresh, or -1 to stop the loop. The default of 500 is
     * returned when nothing is bound, while buffering, or while paused. Seek-bar progress is on a
     * 0 to 1000 scale; for example, 61300 ms of a 240000 ms track gives 1000 × 61300 / 240000 =
     * 255.
     */
    final long refreshProgress() {
        long remaining = 500;
        if (musicService != null && seekBar != null) {
            try {
                long currentPos = positionOverride < 0 ? musicService.getPosition() : positionOverride;
                // Within the last second of the track, including a zero duration at position 0,
                // the bar is shown full and -1 ends the loop in onMessage.
                if (trackDuration - currentPos <= 1000) {
                    currentTimeText.setText(MusicUtils.makeTimeString(this, currentPos / 1000));
                    seekBar.setProgress(1000);
                    remaining = -1;
                } else {
                    if (!musicService.isBuffering()) {
                        // The position is read again after the buffering check, so the shown time
                        // matches the state just checked.
                        currentPos = positionOverride < 0 ? musicService.getPosition() : positionOverride;
    
                        if (currentPos >= 0 && trackDuration > 0 && currentPos <= trackDuration) {
                            currentTimeText.setText(MusicUtils.makeTimeString(this, currentPos / 1000));
                            final int progress = (int) (1000 * currentPos / trackDuration);
                            seekBar.setProgress(progress);
                            if (musicService.isPlaying()) {
                                currentTimeText.setVisibility(View.VISIBLE);
                            } else {
                                // blink the current time while paused
                                int cpVisibility = currentTimeText.getVisibility();
                                // While paused, visibility flips on each call and 500 is returned,
                                // so the time blinks every half second.
                                currentTimeText.setVisibility(cpVisibility == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                                return remaining;
                            }
                        } else {
                            // A position outside 0 to trackDuration shows "--:--" and a full bar,
                            // but the pacing below is still computed.
                            currentTimeText.setText("--:--");
                            seekBar.setProgress(1000);
                        }
    
                        // calculate the number of millisecond 
                        // until the next refresh should happen
                        long untilNextSecond = 1000 - currentPos % 1000;
                        // approximate how often we would need to
                        // refresh the slider to move it one pixel
                        int width = seekBar.getWidth();
                        if (width == 0) {
                            width = 320;
                        }
                        // Aims for a refresh per pixel of movement, capped at the next whole
                        // second and never faster than 20 ms. For a 240000 ms track on a 480-pixel
                        // bar at 61300 ms, the gap to the next second is 700, and 240000 / 480 =
                        // 500, so 500 is kept. A 5000 ms track gives 10, which is raised to 20.
                        remaining = trackDuration / width;
    
                        if (remaining > untilNextSecond) {
                            remaining = untilNextSecond;
                        } else if (remaining < 20) {
                            remaining = 20; 
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception is logged, and whatever delay was computed so far is still
                // returned.
                Log.e("PlaybackLockScreen", new StringBuilder("invoke error on refreshNow() call <<<<<<<<<<<<<<<<<<<<<<<< ").append(ex.getMessage()).toString());
            }
        }
        return remaining;
    }
    
    /**
     * Finishes the activity when the service reports no file path, or when any call throws. Track,
     * artist and album texts change only when there is an audio id or the path is not an http URL,
     * so an http stream without an id keeps the previous texts. The duration and total time are
     * always updated.
     */
    final void updateTrackInfo() {
        if (musicService != null) {
            try {
                String path = musicService.getFilePath();
                if (path == null) {
                    finish();
                    return;
                }
                
                if (musicService.getAudioId() >= 0 || !path.toLowerCase().startsWith("http://")) {
                    String artistName = musicService.getArtistName();
                    // Replaces the literal "<unknown>" artist with the localized unknown-artist
                    // text.
                    if ("<unknown>".equals(artistName)) {
                        artistName = getString(R.string.unknown_artist_name);
                    }
                    artistNameText.setText(artistName);
                    String album = musicService.getAlbumName();
                    albumNameText.setText(album);
                    trackNameText.setText(musicService.getTrackName());
                }
                trackDuration = musicService.getDuration();
                totalTimeText.setText(MusicUtils.makeTimeString(this, trackDuration / 1000));
            } catch (final Exception ex) {
                Log.e("PlaybackLockScreen", new StringBuilder("updateTrackInfo 예외 발생~!!").append(ex.getMessage()).toString());
                finish();
            }
        }
    }
    
    final void updateQueuePosition() {
        if (musicService != null) {
            try {
                // The position is read through MusicUtils.playbackService, not musicService. The art
                // update that follows indexes the cached queue with it.
                queuePosition = MusicUtils.playbackService.getQueuePosition();
                // If reading the position throws, the exception is logged and the art is not
                // updated.
                updateAlbumArt();
            } catch (RemoteException e) {
                Log.e("PlaybackLockScreen", "MusicPlayerUtils.sService.getQueuePosition() 호출시 예외 발생~!!", e);
            }
        }
    }
    
    /**
     * Loads album art for the track at queuePosition, but only when the service's album id differs
     * from lastAlbumId or lastAlbumId is -2. Tracks from the same album therefore keep the art
     * already shown.
     */
    private void updateAlbumArt() {
        if (musicService != null) {
            try {
                if (queueIds == null) {
                    queueIds = MusicUtils.playbackService.getQueue();
                    queuePosition = MusicUtils.playbackService.getQueuePosition();
                }
                // An empty queue skips the art update entirely.
                if (queueIds.length > 0) {
                    // queuePosition is a play position: the play order maps it to the queue
                    // index, so it must stay within the queue length.
                    String trackIdStr = String.valueOf(queueIds[MusicUtils.playbackService.getShuffleOrder()[queuePosition]]);
                    
                    if (albumArtSize == 0) {
                        // Half the screen width minus 20dp; on a 1080-pixel-wide screen where 20dp
                        // is 60 pixels, that is 540 − 60 = 480.
                        albumArtSize = (screenWidth >> 1) - UiUtil.dpToPx(this, 20);
                    }
                    if (lastAlbumId == -2 || (lastAlbumId != MusicUtils.playbackService.getAlbumId())) {
                        lastAlbumId = MusicUtils.playbackService.getAlbumId();
                        
                        // With the LOCKSCREEN_ALBUMART_VISIBLE preference off, the image is hidden
                        // and the clock container is centred. The fixed 30/70 sp sizes replace the
                        // density-based sizes set in onCreate.
                        if (MusicUtils.getBooleanPreference(getApplicationContext(), PreferenceKey.LOCKSCREEN_ALBUMART_VISIBLE.getKey(), true)) {
                            new LockScreenAlbumArtLoader(this, albumImageView).execute(trackIdStr);
                        } else {
                            albumImageView.setVisibility(View.GONE);
                            LinearLayout clockcontainer = (LinearLayout) findViewById(R.id.screenImageAndTrackInfo);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clockcontainer.getLayoutParams();
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            clockcontainer.setLayoutParams(params);
                            amPmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                            hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
                            minuteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
                        }
                    }
                    
                }
            } catch (RemoteException e) {
                Log.e("PlaybackLockScreen", "mService.getQueue() or mService.getQueuePosition() 예외 발생~!!" + e.getMessage());
            }
        }
    }
    
    /**
     * Shows the pause icon while playing and the play icon otherwise, so the button offers the
     * opposite action. The remotely flag does not affect the result.
     */
    private void updateTogglePlaybackButton(final boolean remotely) {
        try {
            if (musicService != null) {
                if (musicService.isPlaying()) {
                    togglePlaybackButton.setImageResource(R.drawable.ic_av_pause);
                } else {
                    togglePlaybackButton.setImageResource(R.drawable.ic_av_play);
                }
            }
        } catch (RemoteException e) {
            Log.e("PlaybackLockScreen", new StringBuilder("updateTogglePlaybackBtnImg 예외 발생~!!").append(e.getMessage()).toString());
        }
    }
    
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        case UPDATE_PROGRESS:
            long next = refreshProgress();
            if (next == -1) {
                handler.removeMessages(UPDATE_PROGRESS);
            } else {
                scheduleRefresh(next);
            }
            break;
        case SERVICE_START_FAILED:
            new AlertDialog.Builder(this).setTitle(R.string.service_start_error_title).setMessage(
                    R.string.service_start_error_msg).setPositiveButton(R.string.service_start_error_button,
                    new DialogDismissListener(this)).setCancelable(false).show();
            break;
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        // Screen size is read before super.onCreate and kept in fields for sizing the album art
        // later.
        DisplayMetrics metrics = UiUtil.getDisplayMetrics(this);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        
        super.onCreate(icicle);
        setContentView(R.layout.lockscreen_main);
        // Binding happens before the views are found. A failure is reported through the handler,
        // so the dialog is built from the message queue rather than inside onCreate.
        serviceToken = MusicUtils.bindToService(this, this.serviceConnection);
        if (serviceToken == null) {
            handler.sendEmptyMessage(SERVICE_START_FAILED);
        }

        rootView = findViewById(R.id.lockscreen_main);
        
        backgroundLayer = (LinearLayout) findViewById(R.id.sub_background_layer);
        
        // Drawable alpha runs from 0 to 255, and the default of 0 leaves the background layer
        // fully transparent.
        int alphaBackground = MusicUtils.getIntPreference(this, PreferenceKey.LOCKSCREEN_BACKGROUND_ALPHA.getKey(), 0);
        backgroundLayer.getBackground().setAlpha(alphaBackground);
        
        if (icicle != null) {
            MusicUtils.logBundle("PlaybackLockScreen", "onCreate() ", icicle);
            queueIds = icicle.getLongArray("queueList");
        }

        calendar = Calendar.getInstance();
        // Integer division by 12, capped at 20 sp, with the large digits 2.5 times bigger. At 160
        // dpi this gives 13 and Math.round(32.5) = 33; at 480 dpi it gives 40, capped to 20, and
        // 50 for the large digits.
        int clockSize = Math.round(metrics.densityDpi / 12);
        if (clockSize > 20) {
            clockSize = 20;
        }
        int largeClockSize = Math.round((float) (clockSize * 2.5));
        weekText = (TextView) findViewById(R.id.week);
        amPmText = (TextView) findViewById(R.id.apm);
        amPmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize);
        hourText = (TextView) findViewById(R.id.hour);
        hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeClockSize);
        minuteText = (TextView) findViewById(R.id.minute);
        minuteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeClockSize);
        
        monthText = (TextView) findViewById(R.id.month);
        monthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize);
        dayText = (TextView) findViewById(R.id.day);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize);
        
        typeface = ThemeConstants.createTypeface(this, "Roboto-Regular.ttf");
        
        hourText.setTypeface(typeface);
        minuteText.setTypeface(typeface);
        
        albumImageView = (ImageView) findViewById(R.id.album_imageview);
        
        // Initialize playback control buttons
        togglePlaybackButton = (ImageButton) findViewById(R.id.togglePlaybackBtn);
        prevButton = (ImageButton) findViewById(R.id.prePlayBtn);
        nextButton = (ImageButton) findViewById(R.id.nextPlayBtn);
        repeatButton = (ImageButton) findViewById(R.id.repeatBtn);
        shuffleButton = (ImageButton) findViewById(R.id.shuffleBtn);
        
        togglePlaybackButton.requestFocus();
        togglePlaybackButton.setOnClickListener(playbackClickListener);
        prevButton.setOnClickListener(playbackClickListener);
        nextButton.setOnClickListener(playbackClickListener);
        
        repeatButton.setOnClickListener(modeClickListener);
        shuffleButton.setOnClickListener(modeClickListener);
        
        // Initialize playback progress seekBar
        seekBar = (LandscapeModeSeekBar) findViewById(R.id.playerSeekBar);
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setMaxProgress(1000);
        seekBar.setBarHeight(UiUtil.dpToPx(this, 15));

        currentTimeText = (TextView) findViewById(R.id.currentTime);
        totalTimeText = (TextView) findViewById(R.id.totalTime);
        trackNameText = (TextView) findViewById(R.id.playbackTrackName);
        // Selected text views can scroll their text when the layout sets marquee ellipsizing.
        trackNameText.setSelected(true);
        artistNameText = (TextView) findViewById(R.id.playbackArtistName);
        artistNameText.setSelected(true);
        albumNameText = (TextView) findViewById(R.id.playbackAlbumName);
        albumNameText.setSelected(true);
        
        // Only the views of the chosen unlock style are set up. In touch mode slidingBar and the
        // unlock buttons stay null; in sliding mode touchUnlockButton stays null.
        boolean unlockSlidingEnabled = MusicUtils.getBooleanPreference(getApplicationContext(), PreferenceKey.LOCKSCREEN_UNLOCK_TYPE.getKey(), true);
        if (unlockSlidingEnabled) {
            findViewById(R.id.slidingbar_layer).setVisibility(View.VISIBLE);
            slidingBar = (SlidingAnimationBar) findViewById(R.id.unlock_bar);
            slidingBar.setSlidingStateListener(slidingListener);
            
            unlockLeftButton = (ImageButton) findViewById(R.id.unlock_left);
            unlockRightButton = (ImageButton) findViewById(R.id.unlock_right);
        } else {
            findViewById(R.id.touchbar_layer).setVisibility(View.VISIBLE);
            touchUnlockButton = (Button) findViewById(R.id.touch_unlock_btn);
            touchUnlockButton.setOnClickListener(new UnlockClickListener(this));
        }
    }
    
    @Override
    public void onDestroy() {
        // Uses the token from onCreate, which is null if binding failed. Clearing the static
        // queueIds makes the next instance fetch the queue again.
        MusicUtils.unbindFromService(serviceToken);
        
        queueIds = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keycode, final KeyEvent event) {
        boolean handled = true;
        final AudioManager audioManager = ContextUtil.getAudioManager(this);
        switch (keycode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            break;
        default:
            handled = super.onKeyDown(keycode, event);
            break;
        }
        return handled;
    }
    
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        final AudioManager audioManager = ContextUtil.getAudioManager(this);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            // ADJUST_SAME with FLAG_SHOW_UI shows the volume panel without changing the level, and
            // the key-up is consumed so it matches onKeyDown.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            break;
        default:
            handled = super.onKeyUp(keyCode, event);
            break;
        }
        return handled;
    }
    
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
    
    @Override
    public void onNewIntent(final Intent intent) {
        // Stores the new intent so that later getIntent calls return it instead of the launching
        // one.
        this.setIntent(intent);
    }
    
    @Override
    protected void onPause() {
        // Drops the progress loop and any posted refresh runnables; paused then blocks
        // scheduleRefresh until onResume.
        handler.removeCallbacksAndMessages(null);
        // Registered again in onResume.
        unregisterReceiver(playbackReceiver);
        paused = true;
        lastAlbumId = -2L;
        // A cancelled java.util.Timer cannot schedule again, so onResume makes a new one.
        clockTimer.cancel();
        clockTimer = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cleared first so that the refresh posted below can restart the progress loop.
        paused = false;
        
        // Runs on a daemon thread, first one second after resume and then every 60 seconds.
        clockTimer = new Timer(true);
        clockTask = new TextUpdateTask(this);
        clockTimer.scheduleAtFixedRate(clockTask, 1000, 60000);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
        intentFilter.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
        intentFilter.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
        registerReceiver(playbackReceiver, new IntentFilter(intentFilter));
        
        // Resets the shared static screen state each time the screen becomes visible again.
        screenIndex = 0;
        pendingRefresh = false;
        // The changes broadcast while paused were not received, so the screen is brought up to date.
        refreshUi();
        super.onResume();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Nothing is retained across configuration changes.
        return null;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outcicle) {
        // Saved under the key that onCreate reads back; the array may be null.
        outcicle.putLongArray("queueList", queueIds);
        super.onSaveInstanceState(outcicle);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Returning false lets the touched view handle the event itself.
        return false;
    }

}
