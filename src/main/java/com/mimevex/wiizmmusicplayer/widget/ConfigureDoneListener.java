/*
 * Finishes widget setup when the done button is pressed. It saves the settings for the widget
 * being configured. It then picks the provider class whose label matches this activity, checking
 * 4x1, then 2x2, then 4x4. Every instance of that provider without a configured flag has its id
 * deleted through an AppWidgetHost. If at least one instance is flagged, an update broadcast goes
 * to that provider with all its ids. The activity then returns RESULT_OK with its own widget id,
 * which the launcher needs in order to keep the new widget.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.mimevex.wiizmmusicplayer.R;

class ConfigureDoneListener implements View.OnClickListener {
	final MusicAppWidgetConfigure configure;

	ConfigureDoneListener(MusicAppWidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public void onClick( View v ) {
		final Context context = configure;

		// Save the configuration values to sharedPrefs
		configure.saveWidgetConfig( context, configure.appWidgetId );

		// Both stay null if no label matches.
		Class cls = null;
		ComponentName componentName = null;
		if (configure.hasLabel( R.string.label_appwidget_4x1 ) ) {
			cls = MusicAppWidgetProvider4x1.class;
			componentName = new ComponentName( context.getPackageName(), MusicAppWidgetProvider4x1.class.getName() );
		} else if ( configure.hasLabel( R.string.label_appwidget_2x2 ) ) {
			cls = MusicAppWidgetProvider2x2.class;
			componentName = new ComponentName( context.getPackageName(), MusicAppWidgetProvider2x2.class.getName() );
		} else if ( configure.hasLabel( R.string.label_appwidget_4x4 ) ) {
			cls = MusicAppWidgetProvider4x4.class;
			componentName = new ComponentName( context.getPackageName(), MusicAppWidgetProvider4x4.class.getName() );
		}

		final Intent resultIntent = new Intent( context, cls );

		final int[] appWidgetIds = configure.widgetManager.getAppWidgetIds( componentName );
		// This is the preferences file the providers read their settings from. An instance counts
		// as finished when its key is true, for example appwidget42_configured for id 42.
		final SharedPreferences sp = context.getSharedPreferences( "com.mimevex.wiizmmusicplayer.widget.MusicAppWidgetConfigure", Context.MODE_PRIVATE );
		// The host here is used only to release ids, and 1 is its host id.
		final AppWidgetHost host = new AppWidgetHost( context, 1 );

		boolean isAlreadyConfigured = false;
		for ( int appWidgetId : appWidgetIds ) {
			final String name = String.format( "appwidget%d_configured", appWidgetId );
			final boolean configured = sp.getBoolean( name, false );
			if ( configured ) {
				isAlreadyConfigured = true;
			} else {
				// Delete widgets that are not properly configured.
				host.deleteAppWidgetId( appWidgetId );
			}
		}

		// Only send an update if some widget is already configured
		if ( isAlreadyConfigured ) {
			resultIntent.setAction( AppWidgetManager.ACTION_APPWIDGET_UPDATE );
			resultIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds );
			context.sendBroadcast( resultIntent );
		}

		// The result must carry the id being configured, and setResult must come before finish so
		// the launcher receives it.
		configure.resultIntent = new Intent();
		configure.resultIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, configure.appWidgetId );
		configure.setResult( Activity.RESULT_OK, configure.resultIntent );
		configure.finish();
	}
}
