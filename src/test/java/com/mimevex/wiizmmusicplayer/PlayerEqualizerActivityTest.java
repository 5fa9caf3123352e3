/*
 * Tests the equalizer screen against the app's SQLite preset tables and its shared Equalizer and
 * NoiseSuppressor. Setup stores three presets (Flat, Pop, Rock) with one row per band, zeroes the
 * five equalizer bands, binds a play service, and opens the screen. Opening waits until the
 * fragment has loaded the presets off the main thread. Tests then choose, add or delete presets
 * through the spinner, the menu and its dialogs. They check the equalizer's band levels, the
 * spinner's items and the table rows. Reopening the screen shows what loads back from the
 * database.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.mimevex.wiizmmusicplayer.custom.view.PortraitSeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioEffect;

@RunWith(RobolectricTestRunner.class)
public class PlayerEqualizerActivityTest {
	/**
	 * These are Rock's levels for bands 0 to 4, in the equalizer's millibel units. Flat and Pop
	 * store 0 for every band.
	 */
	private static final int[] ROCK = { 500, 300, -100, 200, 400 };

	private MusicApplication app;
	private PlayerEqualizerActivity activity;

	@Before
	public void openWithThreePresets() throws Exception {
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		SQLiteDatabase db = app.getDatabase().database;
		String[] names = { "Flat", "Pop", "Rock" };
		for (int id = 0; id < names.length; id++) {
			ContentValues preset = new ContentValues();
			// A preset's _id is also its spinner position (0, 1, 2). The band rows point back to
			// it with the same _id.
			preset.put("_id", id);
			preset.put("preset", names[id]);
			db.insert("equalizer", null, preset);
			for (int band = 0; band < 5; band++) {
				ContentValues level = new ContentValues();
				level.put("_id", id);
				level.put("band", band);
				level.put("progress", id == 2 ? ROCK[band] : 0);
				db.insert("equalizer_presetband", null, level);
			}
		}
		// Robolectric's equalizer has no band levels until they are set (a device reports its own)
		for (short band = 0; band < 5; band++) {
			app.getEqualizer().setBandLevel(band, (short) 0);
		}
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				Robolectric.setupService(MusicPlayService.class).onBind(null));
		activity = open();
	}

	@Test
	public void choosingAPresetSetsTheEqualizerBandsToItsLevels() throws Exception {
		EqualizerFragment fragment = fragment(activity);
		// Position 2 is Rock, the preset with levels other than zero.
		fragment.presetSpinner.setSelection(2);
		await(() -> {
			// the sliders hand their levels on when the screen draws them
			Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
			for (PortraitSeekBar slider : fragment.bandSliders) {
				slider.draw(canvas);
			}
			// Band 0 reaching 500 shows the levels have been pushed, and the loop below then
			// checks all five bands.
			return app.getEqualizer().getBandLevel((short) 0) == ROCK[0];
		});
		for (short band = 0; band < 5; band++) {
			assertEquals(ROCK[band], app.getEqualizer().getBandLevel(band));
		}
	}

	@Test
	public void aNewPresetIsListedAfterAReload() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_equalizer_add_preset);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Mine");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// open() builds a new activity, so these names come from a fresh load of the table with
		// "Mine" last.
		assertEquals(Arrays.asList("Flat", "Pop", "Rock", "Mine"), names(fragment(open())));
	}

	@Test
	public void aDeletedMiddlePresetLeavesTheListAndTheTable() throws Exception {
		// Position 1 is Pop, the middle preset, which the delete menu item acts on after the
		// dialog is confirmed.
		fragment(activity).presetSpinner.setSelection(1);
		shadowOf(activity).clickMenuItem(R.id.menu_equalizer_delete_preset);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("Flat", "Rock"), names(fragment(activity)));
		Cursor rows = app.getDatabase().getEqualizerPresets();
		// Two rows left shows the preset row was removed from the table, not only from the
		// spinner.
		assertEquals(2, rows.getCount());
		rows.close();
		assertEquals(Arrays.asList("Flat", "Rock"), names(fragment(open())));
	}

	@Test
	public void theSwitchTurnsTheServiceEqualizerOnAndOff() throws Exception {
		// The switch acts through the bound service, so the test waits until the binding has set
		// musicService.
		await(() -> activity.musicService != null);
		activity.eqSwitch.performClick();
		assertTrue(app.getEqualizer().getEnabled());
		activity.eqSwitch.performClick();
		assertFalse(app.getEqualizer().getEnabled());
	}

	@Test
	public void theNoiseSuppressorBoxIsEnabledWhereTheHostMakesOneAndTickingItTurnsItOn() throws Exception {
		// An NS descriptor is registered before the screen is built. The host then reports a noise
		// suppressor and the box starts out enabled.
		ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_NS.toString(),
				UUID.randomUUID().toString(), AudioEffect.EFFECT_INSERT, "ns", "host"));
		ActivityController<PlayerEqualizerActivity> screen = Robolectric.buildActivity(PlayerEqualizerActivity.class).setup();
		CheckBox box = screen.get().noiseSuppressorCheckBox;
		assertTrue(box.isEnabled());
		box.performClick();
		// After the pause, both the effect and the stored preference read true.
		screen.pause();
		assertTrue(app.getNoiseSuppressor().getEnabled());
		assertTrue(MusicUtils.getBooleanPreference(app, "pref_equalizer_noise", false));
	}

	private PlayerEqualizerActivity open() throws Exception {
		PlayerEqualizerActivity opened = Robolectric.buildActivity(PlayerEqualizerActivity.class).setup().visible().get();
		await(() -> fragment(opened).presets != null && !fragment(opened).presets.isEmpty());
		return opened;
	}

	private static EqualizerFragment fragment(PlayerEqualizerActivity activity) {
		// This returns null until the activity has added the fragment under the "equalizer" tag.
		return (EqualizerFragment) activity.getSupportFragmentManager().findFragmentByTag("equalizer");
	}

	private static List<String> names(EqualizerFragment fragment) {
		SpinnerAdapter adapter = fragment.presetSpinner.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).toString());
		}
		return names;
	}

	/** Runs the main looper until the condition holds; the preset loader works on its own thread. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// This runs at most 100 rounds, each with 50 ms of looper time and 20 ms of real sleep for
		// the loader thread. If the condition still fails, the assertTrue below fails.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
