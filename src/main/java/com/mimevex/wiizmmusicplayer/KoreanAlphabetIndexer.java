package com.mimevex.wiizmmusicplayer;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

import java.text.Collator;
import java.util.Locale;

// Extending AlphabetIndexer to index Hangul syllables by their initial consonant
public class KoreanAlphabetIndexer extends AlphabetIndexer
{
	private static final char[]	initials;
	private Collator			collator	= Collator.getInstance(Locale.US); // US

	static
	{
		/**
		 * Hangul compatibility jamo for the 19 initial consonants:
		 * ㄱ, ㄲ, ㄴ, ㄷ, ㄸ, ㄹ, ㅁ, ㅂ, ㅃ, ㅅ, ㅆ, ㅇ, ㅈ, ㅉ, ㅊ, ㅋ, ㅌ, ㅍ, ㅎ
		 */
		initials = new char[] { (char) 0x3131, (char) 0x3132, (char) 0x3134, (char) 0x3137, (char) 0x3138, (char) 0x3139, (char) 0x3141, (char) 0x3142, (char) 0x3143, (char) 0x3145, (char) 0x3146, (char) 0x3147, (char) 0x3148, (char) 0x3149, (char) 0x314A, (char) 0x314B, (char) 0x314C, (char) 0x314D, (char) 0x314E
		};
	}

	public KoreanAlphabetIndexer(Cursor cursor, int sortedColumnIndex, CharSequence alphabet)
	{
		super(cursor, sortedColumnIndex, alphabet);
		this.collator.setStrength(Collator.PRIMARY); // PRIMARY=0; SECONDARY=1;TERTIARY=2;
										// QUATERNARY=3; IDENTICAL=4;
	}

	@Override
	protected int compare(String word, String letter)
	{
		// Reduces the word to the initial consonant of its first character before comparing it
		// with the section letter.
		return this.collator.compare(String.valueOf(firstInitial(word)), letter);
	}

	/**
	 * get initial sound value
	 * 
	 * @param s
	 * @return
	 */
	public static char firstInitial(String s)
	{
		// Null or empty input returns the '\0' character.
		char initial = '\000';
		if (s != null && s.length() != 0)
		{
			initial = toInitial(s.charAt(0));
		}

		return initial;
	}

	/**
	 * return specific sound value of character
	 * 
	 * @param ch
	 * @return
	 */
	public static char toInitial(char ch)
	{
		// Characters outside the Hangul syllable block are returned unchanged.
		char initial = ch;
		if (isHangulSyllable(ch))
		{
			// Each initial heads 588 syllables (21 vowels times 28 finals), so the index stays
			// within 0 to 18. For example, '까' (U+AE4C) is 588 past '가' and maps to ㄲ.
			initial = initials[((ch - '가') / 588)];
		}

		return initial;
	}
	
	public static boolean isHangulSyllable(char ch)
	{
		return (ch >= '가') && (ch <= '힣');
	}

}
