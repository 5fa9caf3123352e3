/*
 * Checks KoreanAlphabetIndexer over an in-memory cursor of five album names, sorted by initial
 * consonant, with three single-jamo sections, and checks that firstInitial returns a Hangul
 * initial or a Latin first letter.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KoreanAlphabetIndexerTest {

	@Test
	public void sectionsFollowTheInitialConsonant() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "album" });
		String[] albums = { "가을", "강", "나무", "나비", "다리" };
		for (int i = 0; i < albums.length; i++) {
			cursor.addRow(new Object[] { i, albums[i] });
		}
		KoreanAlphabetIndexer indexer = new KoreanAlphabetIndexer(cursor, 1, "\u3131\u3134\u3137");
		assertEquals(0, indexer.getPositionForSection(0));
		assertEquals(2, indexer.getPositionForSection(1));
		assertEquals(4, indexer.getPositionForSection(2));
		// Row 3 shares its initial with row 2, so it falls in section 1.
		assertEquals(1, indexer.getSectionForPosition(3));
		// The doubled consonant is not one of the sections, but firstInitial still returns it
		// as-is.
		assertEquals('\u3132', KoreanAlphabetIndexer.firstInitial("까치"));
		assertEquals('A', KoreanAlphabetIndexer.firstInitial("Abba"));
	}
}
