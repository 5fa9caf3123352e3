/*
 * Configuration screen shown when a music widget is placed. It reads the widget id from the
 * launching intent, sets a canceled result and binds to the playback service. Once the service
 * connects, it inflates a live preview of the 4x1, 2x2 or 4x4 layout, chosen by the provider
 * label, and fills it with the current track, queue position and album art. Seek bars and a font
 * color picker adjust the preview through listener classes. saveWidgetConfig writes the chosen
 * values to private shared preferences, under keys built from the widget id.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.ContextHolder;
import com.mimevex.wiizmmusicplayer.custom.dialog.OnColorSelectedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class MusicAppWidgetConfigure extends Activity
    implements ServiceConnection
{

    /**
     * Alpha from 0 to 255. It sets the solid background preview on 4x1 and 2x2 and is their
     * starting background seek value; 4x4 starts at 255 instead.
     */
    private static int defaultAlpha = 120;
    /**
     * Static and rebuilt on each onCreate. Both loadAlbumArt and drawBackground use it.
     */
    private static DisplayImageOptions displayOptions;
    public static int defaultFontColor = Color.WHITE;
    ImageView albumArt;
    private LinearLayout albumLayout;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    SeekBar albumAlphaSeek;
    /**
     * -1 means no album id, which makes the art URI fall back to the per-track path built from
     * mediaId.
     */
    private long albumId;
    OnColorSelectedListener fontColorListener;
    SeekBar bgAlphaSeek;
    private String label;
    private View.OnClickListener clickListener;
    SeekBar controllerAlphaSeek;
    ImageView controlNext;
    ImageView controlPlay;
    ImageView controlPrev;
    ImageView controlRepeat;
    ImageView controlShuffle;
    private CheckBox editAlbumUse;
    AppWidgetManager widgetManager;
    private AppWidgetProviderInfo providerInfo;
    private ContextHolder serviceHelper;
    Intent resultIntent;
    private View.OnClickListener saveListener;
    private CompoundButton.OnCheckedChangeListener albumUseListener;
    ImageView backView;
    private CharSequence title;
    TextView titleView;
    private CharSequence artist;
    TextView artistView;
    private String queueInfo;
    private TextView queueInfoView;
    int appWidgetId;
    /**
     * These are zero until onServiceConnected reads them from the dimensions of the chosen layout.
     */
    private int widgetWidth;
    private int widgetHeight;
    private int thumbnailSize;
    private long mediaId;
    private ImageLoader imageLoader;

    /**
     * Each listener receives this activity, so it can work on the preview views and seek bars held
     * in the package-visible fields.
     */
    public MusicAppWidgetConfigure()
    {
        imageLoader = ImageLoader.getInstance();
        albumId = -1L;
        mediaId = -1L;
        albumUseListener = new ConfigureVisibilityListener(this);
        seekBarListener = new ConfigureSeekBarListener(this);
        clickListener = new ConfigureClickListener(this);
        fontColorListener = new ConfigureColorListener(this);
        saveListener = new ConfigureDoneListener(this);
        // onCreate finishes when the intent does not supply a real id.
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    /**
     * The default thumbnail shows while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk, decoded at power-of-two sample sizes in RGB_565 after a 100 ms
     * delay, and delivered through a Handler created on the calling thread, which is the main
     * thread since onCreate calls this.
     */
    private void initDisplayOptions()
    {
        displayOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).showStubImage(R.drawable.ic_default_songs_thumbnail).showImageForEmptyUri(R.drawable.ic_default_songs_thumbnail).showImageOnFail(R.drawable.ic_default_songs_thumbnail).resetViewBeforeLoading(true).delayBeforeLoading(100).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
    }

    /**
     * Loads a square thumbnail of thumbnailSize pixels. radiusX and radiusY pass through to the
     * loader along with border = radiusY + 1, e.g. 8 gives 9.
     */
    private void loadAlbumArt(float radiusX, float radiusY)
    {
        int size = thumbnailSize;
        float border = radiusY + 1.0F;
        String uri;
        if (albumId < 0L)
            uri = (new StringBuilder("content://media/external/audio/media//")).append(mediaId).append("/albumart").toString();
        else
            uri = (new StringBuilder("content://media/external/audio/albumart/")).append(albumId).toString();
        ImageSize imagesize = new ImageSize(size, size);
        // The image arrives asynchronously at ConfigurePreviewLoader, which also receives the
        // size, radii and border.
        imageLoader.loadImage(uri, imagesize, displayOptions, new ConfigurePreviewLoader(this, size, radiusX, radiusY, border));
    }

    /**
     * Keys carry the widget id. For example, widget 7 gives appwidget7_configured and
     * widgetconfig_7editBgAlpha, so several widgets keep separate settings in one preferences
     * file. commit writes synchronously before returning.
     */
    void saveWidgetConfig(Context context, int widgetId)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("com.mimevex.wiizmmusicplayer.widget.MusicAppWidgetConfigure", Context.MODE_PRIVATE).edit();
        editor.putBoolean((new StringBuilder("appwidget")).append(String.format("%d_configured", new Object[] {
            Integer.valueOf(widgetId)
        })).toString(), true);
        // On 4x4, onCreate never assigns editAlbumUse or albumAlphaSeek, so those two values are
        // stored only for the other layouts.
        if (!hasLabel(R.string.label_appwidget_4x4))
        {
            editor.putBoolean((new StringBuilder("widgetconfig_")).append(widgetId).append("editAlbumUse").toString(), editAlbumUse.isChecked());
            editor.putInt((new StringBuilder("widgetconfig_")).append(widgetId).append("editAlbumAlpha").toString(), albumAlphaSeek.getProgress());
        }
        editor.putInt((new StringBuilder("widgetconfig_")).append(widgetId).append("editBgAlpha").toString(), bgAlphaSeek.getProgress());
        editor.putInt((new StringBuilder("widgetconfig_")).append(widgetId).append("editControllerAlpha").toString(), controllerAlphaSeek.getProgress());
        // The font color is read back from the preview's title text, not from a separate field.
        editor.putInt((new StringBuilder("widgetconfig_")).append(widgetId).append("fontColor").toString(), titleView.getCurrentTextColor());
        editor.commit();
    }

    /**
     * Layouts are told apart by comparing the provider label with the label strings. A null label
     * gives false, because TextUtils.equals accepts null and getString returns text.
     */
    final boolean hasLabel(int labelResId)
    {
        return TextUtils.equals(label, getResources().getString(labelResId));
    }

    /**
     * On 4x4, the album art is loaded at full widget size and handed to ConfigureBackgroundLoader
     * as the background. The other layouts paint a solid color bitmap, round its corners through
     * MusicUtils and show it at defaultAlpha.
     */
    private void drawBackground(float radiusX, float radiusY)
    {
        int width = widgetWidth;
        int height = widgetHeight;
        float border = radiusY + 1.0F;
        if (hasLabel(R.string.label_appwidget_4x4))
        {
            String uri;
            if (albumId < 0L)
                uri = (new StringBuilder("content://media/external/audio/media//")).append(mediaId).append("/albumart").toString();
            else
                uri = (new StringBuilder("content://media/external/audio/albumart/")).append(albumId).toString();
            ImageSize imagesize = new ImageSize(width, height);
            imageLoader.loadImage(uri, imagesize, displayOptions, new ConfigureBackgroundLoader(this, width, height, radiusX, radiusY, border));
        } else
        {
            // Bitmap.createBitmap throws IllegalArgumentException for zero width or height, so
            // widgetWidth and widgetHeight must already be set, as onServiceConnected does before
            // calling this.
            Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(getResources().getColor(R.color.main_divider_deepdark));
            bitmap = MusicUtils.createRoundCornerBitmap(width, height, radiusX, radiusY, border, Color.BLACK, bitmap);
            backView.setImageBitmap(bitmap);
            // ImageView.setAlpha(int) takes 0 to 255, so 120 gives about 47% opacity.
            backView.setAlpha(defaultAlpha);
        }
    }

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display options are built before any image can load, and the content view is set before
		// any findViewById.
		initDisplayOptions();
		setContentView(R.layout.appwidget_configure_layout);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			MusicUtils
					.logBundle("MusicAppWidgetConfigure", "위젯 컨피그 onCreate() 호출, 번들 정보:", extras);
			// Stays invalid when the extra is absent.
			appWidgetId = extras.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
			widgetManager = AppWidgetManager.getInstance(this);
			providerInfo = widgetManager.getAppWidgetInfo(appWidgetId);
			// The label picks the layout in every later hasLabel check, in this method,
			// onServiceConnected and saveWidgetConfig.
			label = providerInfo.label;
			resultIntent = new Intent();
			resultIntent.putExtra("appWidgetId", appWidgetId);
			// RESULT_CANCELED is set up front so that leaving without saving cancels the
			// placement, and the host reads appWidgetId from the result.
			setResult(RESULT_CANCELED, resultIntent);
		}
		// finish() does not return from this method, so onCreate returns itself: there is no
		// widget to configure.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			super.finish();
			return;
		}
		// The preview is not built here. It waits for the binding to complete in
		// onServiceConnected, which reads the track details.
		serviceHelper = MusicUtils.bindToService(this, this);
		int bgAlpha = defaultAlpha;
		// The album checkbox and album alpha only apply where the art is a thumbnail. On 4x4 the
		// art is the background, so the background seek starts fully opaque at 255.
		if (!hasLabel(R.string.label_appwidget_4x4)) {
			editAlbumUse = (CheckBox) findViewById(R.id.edit_album_use);
			editAlbumUse.setVisibility(View.VISIBLE);
			editAlbumUse.setChecked(true);
			editAlbumUse.setOnCheckedChangeListener(albumUseListener);
			findViewById(R.id.edit_album_alpha_item).setVisibility(
					View.VISIBLE);
			albumAlphaSeek = (SeekBar) findViewById(R.id.edit_album_alpha);
			// Every seek bar runs from 0 to 255 to match the alpha range. The album and controller
			// bars start fully opaque.
			albumAlphaSeek.setMax(0xff);
			albumAlphaSeek.setProgress(0xff);
			albumAlphaSeek.setOnSeekBarChangeListener(seekBarListener);
		} else {
			bgAlpha = 0xff;
		}
		bgAlphaSeek = (SeekBar) findViewById(R.id.edit_bg_alpha);
		bgAlphaSeek.setMax(0xff);
		bgAlphaSeek.setProgress(bgAlpha);
		bgAlphaSeek.setOnSeekBarChangeListener(seekBarListener);
		controllerAlphaSeek = (SeekBar) findViewById(R.id.edit_controller_alpha);
		controllerAlphaSeek.setMax(0xff);
		controllerAlphaSeek.setProgress(0xff);
		controllerAlphaSeek.setOnSeekBarChangeListener(seekBarListener);
		findViewById(R.id.save_button).setOnClickListener(saveListener);
		findViewById(R.id.edit_font_color).setOnClickListener(clickListener);
	}

    protected void onDestroy()
    {
        // Releases the binding made through the token returned by bindToService.
        MusicUtils.unbindFromService(serviceHelper);
        super.onDestroy();
    }

	/**
	 * Runs on the main thread once the binding completes. By then onCreate has set the label, so
	 * the branches below can choose the preview layout.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
        Resources resources;
        ImageView imageview;
        RelativeLayout relativelayout;
        ViewGroup.LayoutParams layoutparams;
        View view;
        resources = getResources();
        imageview = (ImageView)findViewById(R.id.appwidget_wallpaper);
        // The current home wallpaper sits behind the preview, so the chosen alphas can be judged
        // against it.
        imageview.setImageDrawable(getWallpaper());
        relativelayout = (RelativeLayout)findViewById(R.id.preview_frame);
        if(hasLabel(R.string.label_appwidget_4x1))
        {
            view = LayoutInflater.from(this).inflate(R.layout.appwidget_layout_4x1, null);
            widgetWidth = resources.getDimensionPixelSize(R.dimen.widget_width_for_4x1);
            widgetHeight = resources.getDimensionPixelSize(R.dimen.widget_height_for_4x1);
            thumbnailSize = resources.getDimensionPixelSize(R.dimen.widget_thumbnail_size_for_4x1);
        } else
        if(hasLabel(R.string.label_appwidget_2x2))
        {
            view = LayoutInflater.from(this).inflate(R.layout.appwidget_layout_2x2, null);
            widgetWidth = resources.getDimensionPixelSize(R.dimen.widget_width_for_2x2);
            widgetHeight = resources.getDimensionPixelSize(R.dimen.widget_height_for_2x2);
            thumbnailSize = resources.getDimensionPixelSize(R.dimen.widget_thumbnail_size_for_2x2);
        } else
        if(hasLabel(R.string.label_appwidget_4x4))
        {
            view = LayoutInflater.from(this).inflate(R.layout.appwidget_layout_4x4, null);
            widgetWidth = resources.getDimensionPixelSize(R.dimen.widget_width_for_4x4);
            widgetHeight = resources.getDimensionPixelSize(R.dimen.widget_height_for_4x4);
            thumbnailSize = resources.getDimensionPixelSize(R.dimen.widget_thumbnail_size_for_4x4);
        } else
        {
            view = null;
        }
        // Width and height come from the chosen layout's dimensions, so the preview is laid out at
        // the widget's pixel size.
        layoutparams = new ViewGroup.LayoutParams(widgetWidth, widgetHeight);
        try
        {
        title = MusicUtils.playbackService.getTrackName();
        artist = MusicUtils.playbackService.getArtistName();
        albumId = MusicUtils.playbackService.getAlbumId();
        mediaId = MusicUtils.playbackService.getAudioId();
        int queueSize = MusicUtils.playbackService.getQueueSize();
        int queuePosition = MusicUtils.playbackService.getQueuePosition();
        // queuePosition is zero-based, so position 0 in a queue of 12 shows 1/12.
        queueInfo = (new StringBuilder(String.valueOf(queuePosition + 1))).append("/").append(String.valueOf(queueSize)).toString();
        } catch (RemoteException remoteexception)
        {
        // When a remote call fails, default strings replace the title, artist and queue text.
        // albumId and mediaId keep whatever was read before the failure, or -1 if nothing was
        // read.
        title = resources.getString(R.string.appwidget_default_title);
        artist = resources.getString(R.string.appwidget_default_artist);
        queueInfo = resources.getString(R.string.appwidget_default_queueinfo);
        Log.e("MusicAppWidgetConfigure", (new StringBuilder("service get method error : ")).append(remoteexception.getMessage()).toString(), remoteexception);
        }
        albumLayout = (LinearLayout)view.findViewById(R.id.album_appwidget);
        titleView = (TextView)view.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        artistView = (TextView)view.findViewById(R.id.artist);
        artistView.setVisibility(View.VISIBLE);
        artistView.setText(artist);
        queueInfoView = (TextView)view.findViewById(R.id.queue_info);
        queueInfoView.setVisibility(View.VISIBLE);
        queueInfoView.setText(queueInfo);
        albumArt = (ImageView)view.findViewById(R.id.albumart);
        // On 4x4, drawBackground loads the art as the background, so no thumbnail is loaded.
        if(!hasLabel(R.string.label_appwidget_4x4))
            loadAlbumArt(5F, 8F);
        backView = (ImageView)view.findViewById(R.id.widget_background);
        // Radii 5 and 8 give a border of 8 + 1 = 9, the same values the thumbnail uses.
        drawBackground(5F, 8F);
        controlPlay = (ImageView)view.findViewById(R.id.control_play);
        controlPrev = (ImageView)view.findViewById(R.id.control_prev);
        controlNext = (ImageView)view.findViewById(R.id.control_next);
        controlShuffle = (ImageView)view.findViewById(R.id.control_shuffle);
        controlRepeat = (ImageView)view.findViewById(R.id.control_repeat);
        // The inflated view is added last, once its fields are filled, and placed in the frame at
        // the widget's pixel size.
        relativelayout.addView(view, layoutparams);
	}

	public void onServiceDisconnected(ComponentName name) {
		// The preview depends on the playback service, so losing the service closes the screen
		// with whatever result was last set.
		super.finish();
	}

}
