/*
 * Shows the equalizer screen: it binds to the playback service, hosts a presets fragment tagged
 * "equalizer" and a volume fragment tagged "volume", and connects a reverb spinner, a virtualizer
 * seek bar and a noise suppressor checkbox to audio effect objects held by the application.
 * Presets come from loader id 0, and onLoadFinished hands the list to updateFragments, which keeps
 * it and pushes it to both fragments. savePreset writes that same list into two SQLite tables in
 * one transaction. Effect settings are read from preferences when the screen is built and written
 * back in onPause.
 */
package com.mimevex.wiizmmusicplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.audiofx.NoiseSuppressor;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;
import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(9)
public class PlayerEqualizerActivity extends BaseFragmentActivity implements LoaderCallbacks {

    private static final int themeResId = ThemeConstants.defaultTheme;

    /**
     * Static, so a value resolved by an earlier instance carries over; onCreate tries the platform
     * attribute first and the app's own attribute only while this is still 0.
     */
    private static int actionBarSize;

    /**
     * Assigned only in setupServiceEnabled on API 16 and above. onCreate tests it before that
     * call, so on a new instance the checkbox starts disabled and is enabled later if the effect
     * is available.
     */
    NoiseSuppressor noiseSuppressor;

    PresetReverb presetReverb;

    /**
     * EqualizerParcelable items. Set to an empty list in onCreateLoader, replaced in
     * updateFragments, nulled in onLoaderReset; savePreset writes whatever it holds.
     */
    List presets;

    Spinner presetReverbSpinner;

    /**
     * Range 0 to 1000; its progress is stored under pref_equalizer_virtualizer in onPause and
     * restored in setupReverbAndVirtualizer.
     */
    LandscapeModeSeekBar virtualizerSeekBar;

    Virtualizer virtualizer;

    MusicApplication musicApplication;

    private MjPlayerDatabase playerDatabase;

    CheckBox noiseSuppressorCheckBox;
    ImageButton eqSwitch;
    ContextHolder serviceHolder = null;
    MusicPlaybackInterface musicService;

    /**
     * Passed to bindToService in onCreate; the returned token is kept in serviceBinding.
     */
    private ServiceConnection serviceConnection = new EqualizerServiceConnection(
            this);

    /**
     * Token from bindToService, handed back to unbindFromService in onDestroy.
     */
    private ContextHolder serviceBinding;

    /**
     * Runs setupServiceEnabled first so the effect fields are assigned before the listeners are
     * attached. It needs presetReverbSpinner to be set already. The spinner's position is what
     * onPause stores, so the stored value 0 means "NONE" and 3 means "MEDIUMHALL"; reordering this
     * list changes the meaning of values already saved.
     */
    @TargetApi(16)
    private void setupReverbAndVirtualizer() {
        setupServiceEnabled();

        ArrayList<String> reverbs = new ArrayList<String>();
        reverbs.add("NONE");
        reverbs.add("PLATE");
        reverbs.add("LARGEHALL");
        reverbs.add("MEDIUMHALL");
        reverbs.add("LARGEROOM");
        reverbs.add("MEDIUMROOM");
        reverbs.add("SMALLROOM");
        presetReverbSpinner.setAdapter(new ArrayAdapter<String>(this,
                R.layout.spinner_item_text, reverbs));
        presetReverbSpinner
                .setOnItemSelectedListener(new ReverbSelectListener(this));
        presetReverbSpinner.setSelection(MusicUtils.getIntPreference(this,
                "pref_equalizer_preset_reverb", 0));

        virtualizerSeekBar = (LandscapeModeSeekBar) findViewById(R.id.virtualizer_seekbar);
        virtualizerSeekBar.setVisibility(View.VISIBLE);
        virtualizerSeekBar.setBarHeight(UiUtil.dpToPx(this, 12));
        // The listener is attached only after the stored progress is applied, so restoring the bar
        // does not go through VirtualizerSeekListener.
        virtualizerSeekBar.setMaxProgress(1000);
        virtualizerSeekBar.setProgress(MusicUtils.getIntPreference(this,
                "pref_equalizer_virtualizer", 0));
        virtualizerSeekBar
                .setOnSeekBarChangeListener(new VirtualizerSeekListener(this));
    }

    /**
     * Gets the virtualizer, noise suppressor and preset reverb from the application. Virtualizer
     * and reverb follow pref_equalizer_enable, which defaults to false. The noise suppressor is
     * switched on whenever it is available and the checkbox exists, whatever the stored
     * preference. If the application is null, the screen closes. A runtime exception from any
     * effect call is logged, and the steps after it are skipped.
     */
    @TargetApi(16)
    private void setupServiceEnabled() {
        try {
            if (musicApplication == null) {
                finish();
            } else {
                virtualizer = musicApplication.getVirtualizer();
                if (virtualizer != null)
                    virtualizer.setEnabled(MusicUtils.getBooleanPreference(this,
                            "pref_equalizer_enable", false));
                // NoiseSuppressor exists only from API 16, while the class targets API 9, so this
                // runtime check keeps older devices from reaching it.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    noiseSuppressor = musicApplication.getNoiseSuppressor();
                    if (noiseSuppressor != null
                            && NoiseSuppressor.isAvailable() == true) {
                        if (noiseSuppressorCheckBox != null) {
                            noiseSuppressor.setEnabled(true);
                            noiseSuppressorCheckBox.setEnabled(true);
                        }
                    } else {
                        // Uses the checkbox directly; onCreate looks it up before calling
                        // setupReverbAndVirtualizer.
                        noiseSuppressorCheckBox.setEnabled(false);
                    }
                }
                presetReverb = musicApplication.getPresetReverb();
                if (presetReverb != null)
                    presetReverb.setEnabled(MusicUtils.getBooleanPreference(this,
                            "pref_equalizer_enable", false));
            }
        } catch (IllegalStateException e) {
            Log.e("PlayerEqualizerActivity",
                    "setupServiceEnabled IllegalStateException error :  "
                            + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e("PlayerEqualizerActivity",
                    "setupServiceEnabled IllegalArgumentException error :  "
                            + e.getMessage());
        } catch (UnsupportedOperationException e) {
            Log.e("PlayerEqualizerActivity",
                    "setupServiceEnabled UnsupportedOperationException error :  "
                            + e.getMessage());
        } catch (RuntimeException e) {
            Log.e("PlayerEqualizerActivity",
                    "setupServiceEnabled RuntimeException error :  "
                            + e.getMessage());
        }

    }

    /**
     * Writes each preset as one "equalizer" row (id, name) plus one "equalizer_presetband" row per
     * band, using CONFLICT_REPLACE so a row that clashes on a key is replaced. All inserts share
     * one transaction. setTransactionSuccessful is reached only if no insert throws, and
     * endTransaction in finally then commits or rolls back everything. The user sees a success or
     * failure toast either way.
     */
    final void savePreset() {
        try {
            playerDatabase.database.beginTransaction();
            for (Iterator iterator = presets.iterator(); iterator.hasNext();) {
                EqualizerParcelable preset = (EqualizerParcelable) iterator
                        .next();
                ContentValues presetValues = new ContentValues();
                presetValues.put("_id", Integer.valueOf(preset.getId()));
                presetValues.put("preset", preset.getName());
                playerDatabase.database.insertWithOnConflict("equalizer", null,
                        presetValues, SQLiteDatabase.CONFLICT_REPLACE);
                int bands[] = preset.getBandIndices();
                int progresses[] = preset.getBandLevels();
                ContentValues bandValues = new ContentValues();
                // One ContentValues is reused across bands: _id stays fixed while band and
                // progress are overwritten. With id 3, bands {0,1} and levels {500,-300}, the rows
                // are (3,0,500) and (3,1,-300). A levels array shorter than bands throws inside
                // the try, so the whole save rolls back.
                bandValues.put("_id", Integer.valueOf(preset.getId()));
                // One row per band of the preset
                for (int i = 0; i < bands.length; i++) {
                    bandValues.put("band", Integer.valueOf(bands[i]));
                    bandValues.put("progress", Integer.valueOf(progresses[i]));
                    playerDatabase.database.insertWithOnConflict(
                            "equalizer_presetband", null, bandValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            playerDatabase.database.setTransactionSuccessful();
            Toast.makeText(this,
                    R.string.equalizer_save_complete_preset_dialog_msg, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Log.e("PlayerEqualizerActivity", "EXCEPTION " + e.getMessage());
            Toast.makeText(this,
                    R.string.equalizer_save_fail_preset_dialog_msg, Toast.LENGTH_SHORT).show();

        } finally {
            playerDatabase.database.endTransaction();
        }
    }

    /**
     * Does nothing if the new list equals the current one by List.equals. Because onCreateLoader
     * sets presets to an empty list, an empty load result leaves the fragments untouched.
     * Otherwise both fragments are found by tag, so both must already be added.
     */
    public void updateFragments(Loader loader, List newPresets) {
        if (newPresets.equals(presets))
            return;

        presets = newPresets;

        EqualizerFragment presetsFragment;
        VolumeControlFragment volumeFragment;
        presetsFragment = (EqualizerFragment) getSupportFragmentManager()
                .findFragmentByTag("equalizer");
        volumeFragment = (VolumeControlFragment) getSupportFragmentManager()
                .findFragmentByTag("volume");

        presetsFragment.setPresets(presets);
        volumeFragment.onPresetsChanged(presets);
    }

    @TargetApi(16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the layout inflates with it.
        setTheme(themeResId);
        // Force use of volume up/down buttons to affect media stream type
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        musicApplication = (MusicApplication) getApplicationContext();
        serviceBinding = MusicUtils.bindToService(this, serviceConnection);

        setContentView(R.layout.equalizer_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_equalizer);

        // Action bar height in pixels: the platform attribute is tried first, then the app's own
        // actionBarSize attribute if the result is still 0.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }
        if (actionBarSize == 0) {
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarSize = TypedValue.complexToDimensionPixelSize(
                        tv.data, getResources().getDisplayMetrics());
            }
        }

        playerDatabase = musicApplication.getDatabase();
        eqSwitch = (ImageButton) findViewById(R.id.eq_switch);
        // The enabled state is kept as a Boolean in the button's tag, and the on or off image is
        // chosen from it.
        eqSwitch.setTag(MusicUtils.getBooleanPreference(this,
                "pref_equalizer_enable", false));
        if ((Boolean) eqSwitch.getTag() == true) {
            eqSwitch.setImageResource(R.drawable.switch_light_on);
        } else {
            eqSwitch.setImageResource(R.drawable.switch_light_off);
        }
        eqSwitch.setOnClickListener(new EqualizerSwitchClickListener(this));

        EqualizerFragment presetsFragment;
        VolumeControlFragment volumeFragment;

        // Fragments are added only when none with that tag exists, so after recreation the ones
        // restored by the fragment manager are reused rather than added twice.
        volumeFragment = (VolumeControlFragment) getSupportFragmentManager()
                .findFragmentByTag("volume");

        if (getSupportFragmentManager().findFragmentByTag("equalizer") == null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            presetsFragment = new EqualizerFragment();
            transaction.replace(R.id.equalizer_layout, presetsFragment,
                    "equalizer");
            transaction.commit();
        }
        if (volumeFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            volumeFragment = new VolumeControlFragment();
            transaction.replace(R.id.volume_layout, volumeFragment,
                    "volume");
            transaction.commit();
        }

        // A loader already at id 0 that has been reset is restarted. Otherwise initLoader creates
        // one or reattaches to the existing one and its data.
        LoaderManager loaderManager = getSupportLoaderManager();
        if (loaderManager.getLoader(0) != null
                && loaderManager.getLoader(0).isReset()) {
            loaderManager.restartLoader(0, null, this);
        } else {
            loaderManager.initLoader(0, null, this);
        }

        noiseSuppressorCheckBox = (CheckBox) findViewById(R.id.noiseSuppressor);
        // On API 16 and above, the listener is attached before setChecked. If the stored value is
        // true, the change from unchecked goes through NoiseSuppressorCheckListener.
        if (android.os.Build.VERSION.SDK_INT >= 16) {

            if (noiseSuppressor != null) {
                noiseSuppressorCheckBox.setEnabled(true);
            } else {
                noiseSuppressorCheckBox.setEnabled(false);
            }
            noiseSuppressorCheckBox.setOnCheckedChangeListener(new
                    NoiseSuppressorCheckListener(this));
            noiseSuppressorCheckBox.setChecked(MusicUtils.getBooleanPreference(this,
                    "pref_equalizer_noise", false));

        }
        else
            noiseSuppressorCheckBox.setEnabled(false);

        // Must be found before setupReverbAndVirtualizer, which sets the adapter on it.
        presetReverbSpinner = (Spinner) findViewById(R.id.presetReverbSpinner);
        setupReverbAndVirtualizer();

    }

    /**
     * Resets presets to an empty list so updateFragments has something to compare against and
     * onLoaderReset has something to clear.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        presets = new ArrayList();
        return new EqualizerPresetLoader(this, playerDatabase);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.equalizer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(16)
    @Override
    protected void onDestroy() {
        MusicUtils.unbindFromService(serviceBinding);
        super.onDestroy();

    }

    /**
     * Volume keys change STREAM_MUSIC by one step and show the system volume UI. Then the volume
     * fragment's slider is set to the new level so it matches. Returning true stops the default
     * key handling from changing the volume a second time; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        AudioManager audioManager = ContextUtil.getAudioManager(this);
        VolumeControlFragment volumeFragment = (VolumeControlFragment) getSupportFragmentManager()
                .findFragmentByTag("volume");
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            volumeFragment
                    .setVolumeProgress(ContextUtil.getMusicVolume(this));
            handled = true;
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            volumeFragment
                    .setVolumeProgress(ContextUtil.getMusicVolume(this));
            handled = true;
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    /**
     * Matching volume key releases are consumed too; ADJUST_SAME leaves the level as it is and
     * only shows the volume UI.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        AudioManager audioManager = ContextUtil.getAudioManager(this);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);

            handled = true;
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);

            handled = true;
            break;
        default:
            handled = super.onKeyUp(keyCode, event);
            break;
        }
        return handled;
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        updateFragments(loader, (List) obj);
    }

    /**
     * Clears the list and drops it. The next onCreateLoader supplies a fresh empty list.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        presets.clear();
        presets = null;
    }

    /**
     * Add opens a dialog whose EditText is handed to AddPresetListener. Delete puts the selected
     * preset's name into the message with String.format and passes the fragment to
     * DeletePresetListener. Save runs savePreset directly, and Home closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {

        case R.id.menu_equalizer_add_preset:

            AlertDialog.Builder addBuilder = new AlertDialog.Builder(this);
            addBuilder.setTitle(getString(R.string.equalizer_add_preset));
            addBuilder
                    .setMessage(getString(R.string.equalizer_add_preset_title));
            final EditText txt = new EditText(this);
            addBuilder.setView(txt);
            addBuilder
                    .setPositiveButton("Ok", new AddPresetListener(this, txt));
            addBuilder.setNegativeButton("Cancel",
                    new AddPresetCancelListener(this));
            addBuilder.show();
            handled = true;
            break;
        case R.id.menu_equalizer_delete_preset:
            final EqualizerFragment presetsFragment = (EqualizerFragment) getSupportFragmentManager()
                    .findFragmentByTag("equalizer");
            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
            deleteBuilder.setTitle(getString(R.string.equalizer_delete_preset));
            deleteBuilder.setMessage(String.format(
                    getString(R.string.equalizer_delete_preset_dialog_msg),
                    presetsFragment.getSelectedPresetName()));
            deleteBuilder.setPositiveButton("Ok", new DeletePresetListener(
                    this, presetsFragment));
            deleteBuilder.setNegativeButton("Cancel",
                    new DeletePresetCancelListener(this));
            deleteBuilder.show();
            handled = true;
            break;
        case R.id.menu_equalizer_save_preset:
            savePreset();
            handled = true;
            break;
        case android.R.id.home:
            finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * Stores the reverb position, virtualizer progress and noise suppressor state under the same
     * keys onCreate and setupReverbAndVirtualizer read. pref_equalizer_enable is not written here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MusicUtils.putIntPreference(this,
                "pref_equalizer_preset_reverb",
                presetReverbSpinner.getSelectedItemPosition());
        MusicUtils.putIntPreference(this,
                "pref_equalizer_virtualizer",
                virtualizerSeekBar.getProgress());
        MusicUtils.setPreference(this,
                "pref_equalizer_noise",
                noiseSuppressorCheckBox.isChecked());
    }

}
