package com.mimevex.wiizmmusicplayer;

/**
 * Each constant wraps its string key. Renaming a constant keeps the key, but editing a string
 * means values saved under the old string are no longer found by getKey() lookups.
 */
public enum PreferenceKey
{
	BUY_PLAYER("buy_player"),
	VERSION("version"), 													/*music player version*/
	/**
	 * This key keeps a capital S, and string keys are case-sensitive, so it must match exactly
	 * wherever it is used.
	 */
	EQUALIZER_PREFERENCESCREEN("equalizer_preferenceScreen"), 							/*Equalizer Setting*/
	UI_PLAYER_FULLSCREEN_USE("ui_player_fullscreen_use"), 								/*full screen setting in now playing screen*/
	UI_LIBRARY_FULLSCREEN_USE("ui_library_fullscreen_use"), 							/*full screen setting in library screen*/
	UI_PLAYER_WAKELOCK_USE("ui_player_wakelock_use"),
	UI_LYRICVIEW_VISIBLE("ui_lyricview_visible"), 										/*display lyric view in now playing screen*/
	UI_CIRCLE_QUEUE_LIST_USE("ui_circle_queue_list_use"),
	UI_CIRCLE_QUEUE_LIST_SCROLL_SENSITIVITY("ui_circle_queue_list_scroll_sensitivity"),
	UI_CIRCLE_QUEUE_LIST_TOUCH_EFFECT("ui_circle_queue_list_touch_effect"),
	UI_NOTIFICATION_USE("ui_notification_use"), 										/*notification item setting*/
	UI_NOTIFICATION_EXPANDMODE_USE("ui_notification_expandmode_use"), 					/*notification item setting*/
	LIBRARY_LIST_ALBUM_CLICK_ACTION("library_list_album_click_action"),
	LIBRARY_LIST_TRACKINFO_CLICK_ACTION("library_list_trackinfo_click_action"), 		/*library item setting*/
	LIBRARY_QUEUE_ADD_ACTION("library_queue_add_action"),
	LIBRARY_CATEGORY_EDIT_ALBUM("library_category_edit_album"), 						/*category item hide setting*/
	LIBRARY_CATEGORY_EDIT_ARTIST("library_category_edit_artist"), 						/*category item hide setting*/
	LIBRARY_CATEGORY_EDIT_FOLDER("library_category_edit_folder"), 						/*category item hide setting*/
	LIBRARY_CATEGORY_EDIT_GENRE("library_category_edit_genre"), 						/*category item hide setting*/
	LIBRARY_CATEGORY_EDIT_PLAYLIST("library_category_edit_playlist"), 					/*category item hide setting*/
	LIBRARY_CATEGORY_EDIT_SONGS("library_category_edit_songs"), 						/*category item hide setting*/
	LIBRARY_CATEGORY_ALBUM_VIEW_TYPE("library_category_album_view_type"), 				/*category item view style setting*/
	LIBRARY_CATEGORY_ARTIST_VIEW_TYPE("library_category_artist_view_type"), 			/*category item view style setting*/
	LIBRARY_CATEGORY_FOLDER_VIEW_TYPE("library_category_folder_view_type"), 			/*category item view style setting*/
	LIBRARY_CATEGORY_GENRE_VIEW_TYPE("library_category_genre_view_type"), 				/*category item view style setting*/
	LIBRARY_FOLDER_BACKBUTTON_ACTION("library_folder_backbutton_action"), 				/*change back button action*/
	LIBRARY_FOLDER_PLAYING_ACTION("library_folder_playing_action"),
	LIBRARY_USE_FOLDER_CHOOSE("library_use_folder_choose"),
	LIBRARY_MEDIA_SCAN("library_media_scan"),
	LIBRARY_ALBUMART_CACHE_CLEAR("library_albumart_cache_clear"), 						/*call album art clear cache*/
	SOUND_ON_CALL_PAUSE("sound_on_call_pause"), 	/*pause if the phone gets ringing*/
	SOUND_AFTER_HANGUP_RESUME("sound_after_hangup_resume"), 	/*continue after the phone call is finished*/
	SOUND_PLAY_PAUSE_FADE_EFFECT("sound_play_pause_fade_effect"), 						/*add fade in/out effect when play and pause actions*/
	SOUND_PLAY_PAUSE_CROSSFADE_EFFECT("sound_play_pause_crossfade_effect"), 			/*add crossfade effect when music changes*/
	SOUND_PLAY_PAUSE_CROSSFADE_EFFECT_SENSITIVITY("sound_play_pause_crossfade_effect_sensitivity"),
	HEADSET_DISCONNECT_PAUSE("headset_disconnect_pause"), 								/*headset connect/disconnect setting*/
	HEADSET_CONNECT_AUTO_PLAY("headset_connect_auto_play"), 							/*headset connect/disconnect setting*/
	HEADSET_DISPATCHING("headset_dispatching"), 										/*headset dispatching setting*/
	HEADSET_BUTTON_TOUCH_EFFECT("headset_button_touch_effect"),
	LOCKSCREEN_USE("lockscreen_use"), 													/*list of lockscreen options*/
	LOCKSCREEN_UNLOCK_TYPE("lockscreen_unlock_type"), 									/*list of lockscreen options*/
	/**
	 * ibid refers to the lockscreen options comment above.
	 */
	LOCKSCREEN_BACKGROUND_ALPHA("lockscreen_background_alpha"), 						/*ibid*/
	LOCKSCREEN_BACKGROUND_EFFECT("lockscreen_background_effect"), 						/*ibid*/
	LOCKSCREEN_ALBUMART_VISIBLE("lockscreen_albumart_visible"), 						/*ibid*/
	LOCKSCREEN_VOLUMEKEY_EFFECT("lockscreen_volumekey_effect"), 						/*ibid*/
	LOCKSCREEN_GESTURE_EFFECT("lockscreen_gesture_effect"), 							/*ibid*/
	LOCKSCREEN_THEME("lockscreen_theme"), 												/*ibid*/
	TIMER_LISTPREFERENCE("timer_listpreference");

	private String key;

	PreferenceKey(String key)
	{
		this.key = key;
	}

	/**
	 * Returns the stored string, not name(). The two differ, e.g. BUY_PLAYER versus buy_player.
	 */
	public String getKey()
	{
		return key;
	}
}
