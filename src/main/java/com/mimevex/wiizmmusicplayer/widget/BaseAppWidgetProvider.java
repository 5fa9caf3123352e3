/*
 * Shared base for the app's home-screen widget providers. updateLayout builds an idle RemoteViews
 * from a layout, lets the subclass fill it through updateViews, then pushes it with updateWidgets.
 * updateFromService looks up the placed widgets of a provider class and passes their ids and a
 * Bundle to the subclass's onServiceUpdate.
 */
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

public abstract class BaseAppWidgetProvider extends AppWidgetProvider
{

    public BaseAppWidgetProvider()
    {
    }

    /**
     * Returns true when the host has at least one widget of providerClass placed. An empty id
     * array gives false.
     */
    public static boolean hasInstances(Context context, Class providerClass)
    {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, providerClass)).length > 0;
    }

    /**
     * Subclasses set their own views and actions on remoteviews. updateLayout calls this with
     * isPlaying false, before the views are pushed.
     */
    protected abstract void updateViews(Context context, RemoteViews remoteviews, boolean isPlaying, int appWidgetIds[]);

    protected void updateWidgets(Context context, int appWidgetIds[], RemoteViews remoteviews, Class providerClass)
    {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        // With ids given, only those widgets change. With null, every widget of providerClass gets
        // the same views.
        if (appWidgetIds != null)
            appwidgetmanager.updateAppWidget(appWidgetIds, remoteviews);
        else
            appwidgetmanager.updateAppWidget(new ComponentName(context, providerClass), remoteviews);
    }

    /**
     * Title and queue_info are hidden and artist shows the initial text, so an idle widget shows a
     * single line over the gradient background.
     */
    public void updateLayout(Context context, int appWidgetIds[], Class providerClass, int layoutId)
    {
        Resources resources = context.getResources();
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), layoutId);
        remoteviews.setViewVisibility(R.id.title, View.GONE);
        remoteviews.setTextViewText(R.id.artist, resources.getText(R.string.widget_initial_text));
        remoteviews.setViewVisibility(R.id.queue_info, View.GONE);
        remoteviews.setImageViewResource(R.id.widget_background, R.drawable.bg_rect_dark_gradient_radial);
        updateViews(context, remoteviews, false, appWidgetIds);
        updateWidgets(context, appWidgetIds, remoteviews, providerClass);
    }

    /**
     * The ids are read from the host on each call, so widgets added or removed since the last
     * update are included.
     */
    public void updateFromService(MusicPlayService musicplayservice, Class providerClass, Bundle bundle)
    {
        int appWidgetIds[] = AppWidgetManager.getInstance(musicplayservice).getAppWidgetIds(new ComponentName(musicplayservice, providerClass));
        onServiceUpdate(musicplayservice, appWidgetIds, bundle);
    }

    public abstract void onServiceUpdate(MusicPlayService musicplayservice, int appWidgetIds[], Bundle bundle);

    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appwidgetmanager, int appWidgetId, Bundle bundle)
    {
    }

    public void onDeleted(Context context, int appWidgetIds[])
    {
        super.onDeleted(context, appWidgetIds);
    }
}
