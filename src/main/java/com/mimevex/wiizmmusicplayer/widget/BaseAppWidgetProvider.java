package com.mimevex.wiizmmusicplayer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.R;

/**
 * Shared widget update plumbing. Subclasses supply view binding through updateViews and the
 * reaction to service state through onServiceUpdate.
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider
{

    public BaseAppWidgetProvider()
    {
    }

    /**
     * True when at least one instance of the given provider class is currently placed.
     */
    public static boolean hasInstances(Context context, Class class1)
    {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, class1)).length > 0;
    }

    protected abstract void updateViews(Context context, RemoteViews remoteviews, boolean flag, int ai[]);

    /**
     * With null ids the views go to every instance of the provider class; otherwise they go only
     * to the listed ids.
     */
    protected void updateWidgets(Context context, int ai[], RemoteViews remoteviews, Class class1)
    {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        if (ai != null)
            appwidgetmanager.updateAppWidget(ai, remoteviews);
        else
            appwidgetmanager.updateAppWidget(new ComponentName(context, class1), remoteviews);
    }

    /**
     * Resets widgets to the idle look: title and queue info hidden, and the artist line shows the
     * initial prompt. Subclass views are filled before the update is pushed, because pushing sends
     * the views as built so far.
     */
    public void updateLayout(Context context, int ai[], Class class1, int i)
    {
        Resources resources = context.getResources();
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), i);
        remoteviews.setViewVisibility(R.id.title, View.GONE);
        remoteviews.setTextViewText(R.id.artist, resources.getText(R.string.widget_initial_text));
        remoteviews.setViewVisibility(R.id.queue_info, View.GONE);
        remoteviews.setImageViewResource(R.id.widget_background, R.drawable.bg_rect_dark_gradient_radial);
        updateViews(context, remoteviews, false, ai);
        updateWidgets(context, ai, remoteviews, class1);
    }

    public void updateFromService(MusicPlayService musicplayservice, Class class1, Bundle bundle)
    {
        // All current instance ids are looked up each time, so onServiceUpdate may receive an
        // empty array when no widget is placed.
        int ai[] = AppWidgetManager.getInstance(musicplayservice).getAppWidgetIds(new ComponentName(musicplayservice, class1));
        onServiceUpdate(musicplayservice, ai, bundle);
    }

    public abstract void onServiceUpdate(MusicPlayService musicplayservice, int ai[], Bundle bundle);

    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appwidgetmanager, int i, Bundle bundle)
    {
    }

    public void onDeleted(Context context, int ai[])
    {
        super.onDeleted(context, ai);
    }
}
