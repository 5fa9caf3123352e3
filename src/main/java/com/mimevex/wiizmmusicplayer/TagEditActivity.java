/*
 * Loads the tag fields of one audio file into edit boxes and writes them back on save. keys,
 * editIds and TagInfoData.fields are parallel arrays: index i ties a tag field to its box and to
 * its saved text. onCreate reads the tag once. saveTags rereads the file, copies each box into the
 * tag and the fields array, then commits. TagInfoData carries the fields and a preset through a
 * Parcel.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.util.AudioTagUtil;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Edits the tag of the audio file whose path comes in the "currentSongData" extra.
 */
public class TagEditActivity extends Activity {

	private static final FieldKey[] keys = { FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM,
			FieldKey.GENRE, FieldKey.YEAR, FieldKey.TRACK, FieldKey.LYRICS };
	private static final int[] editIds = { R.id.tag_title, R.id.tag_artist, R.id.tag_album,
			R.id.tag_genre, R.id.tag_year, R.id.tag_track, R.id.tag_lyrics };

	String filePath;
	TagInfoData tagInfo = new TagInfoData();
	private EditText[] edits = new EditText[editIds.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_edit);
		filePath = getIntent().getStringExtra("currentSongData");
		try {
			Tag tag = AudioTagUtil.readAudioFile(filePath).getTag();
			// A file with no tag leaves every field null, which setText shows as an empty box.
			for (int i = 0; tag != null && i < keys.length; i++) {
				tagInfo.fields[i] = tag.getFirst(keys[i]);
			}
		} catch (Exception e) {
			Log.e("TagEditActivity", "read failed: " + e.getMessage());
		}
		for (int i = 0; i < editIds.length; i++) {
			edits[i] = (EditText) findViewById(editIds[i]);
			edits[i].setText(tagInfo.fields[i]);
		}
		Spinner presetSpinner = (Spinner) findViewById(R.id.tag_preset);
		presetSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item_text, MediaScanService.presetNames));
		presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));
		findViewById(R.id.tag_save).setOnClickListener(new SaveClickListener(this));
		findViewById(R.id.tag_close).setOnClickListener(new CloseClickListener(this));
	}

	/** Writes the edited fields into the file's tag; false when the file cannot be read or written. */
	boolean saveTags() {
		try {
			AudioFile audioFile = AudioTagUtil.readAudioFile(filePath);
			// Creates a default tag when the file has none, so saving also works on untagged
			// files.
			Tag tag = audioFile.getTagOrCreateAndSetDefault();
			for (int i = 0; i < keys.length; i++) {
				String value = edits[i].getText().toString();
				tagInfo.fields[i] = value;
				// An empty box removes the field instead of writing an empty value.
				if (value.length() == 0) {
					tag.deleteField(keys[i]);
				} else {
					tag.setField(keys[i], value);
				}
			}
			// Edits exist only in memory until commit writes the file.
			audioFile.commit();
			return true;
		} catch (Exception e) {
			Log.e("TagEditActivity", "save failed: " + e.getMessage());
			return false;
		}
	}

	/** The edited fields, in the order of keys, and the chosen preset. */
	static class TagInfoData implements Parcelable {
		public static final Parcelable.Creator CREATOR = new TagInfoDataCreator();

		String[] fields = new String[keys.length];
		String preset;

		TagInfoData() {
		}

		TagInfoData(Parcel in) {
			// Reads in the order writeToParcel writes. readStringArray fills the already sized
			// fields array, so the count must be keys.length.
			in.readStringArray(fields);
			preset = in.readString();
		}

		void setPreset(String preset) {
			this.preset = preset;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeStringArray(fields);
			out.writeString(preset);
		}
	}
}
