package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.ResourceKey;

import java.util.HashMap;

/**
 * This is a simple character translation class used by derived column
 * expressions. Each character of the source String is mapped to the character
 * at the same position of the translation String. If the translation String
 * is not long enough, the remaining source characters are removed.
 * <p>
 * Unregistered characters are left unchanged.
 */
public class DETranslationMap {

	// ------------------------------------------------------------------------
	private final int srcLen;
	private final int txnLen;
	
	private final char[] srcSeq;
	private final char[] txnSeq;
	
	private HashMap txnMap;

	// ------------------------------------------------------------------------
	public DETranslationMap(String src, String txn) {
		super();
		
		srcSeq = src.toCharArray();
		txnSeq = txn.toCharArray();
		
		srcLen = srcSeq.length;
		txnLen = txnSeq.length;
		
		txnMap = new HashMap(srcLen);
		
		establishTxnMap();
	}

	// ------------------------------------------------------------------------
	/**
	 * Configure the translation map with the source and destination strings.
	 */
	protected void establishTxnMap() {
		// NUL marks a character for deletion, so a source character mapped to (char)0 in txn is
		// also deleted. A character listed twice in src throws DEException, even when both
		// mappings agree.
		Character NUL = new Character((char)0);
		txnMap.clear();
		// produce our lookup map
		for (int i=0; i<srcLen; i++) {
			Character cCurrent = new Character(srcSeq[i]);
			Object o;
			if (i < txnLen) {
				o = txnMap.put(cCurrent, new Character(txnSeq[i]));
			}
			else {
				o = txnMap.put(cCurrent, NUL);
			}
			if (o != null) {
				throw new DEException
					(ResourceKey.DETranslationMap_MappedTooManyTimes,
					 new String[]{String.valueOf(cCurrent)});
			}
		}
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Translate the String replacing all registered characters.
	 * 
	 * @param strOp	the source String
	 * 
	 * @return the translated String
	 */
	public String translateAll(String strOp) {
		// With src "abc" and txn "xy", a maps to x, b to y and c is deleted, so "cabz" gives
		// "xyz". The output is never longer than the input.
		char[] chars = strOp.toCharArray();
		int i=0;
		char[] newChars = new char[chars.length];
		int j=0;
		
		while (i < chars.length) {
			Character cCurrent = new Character(chars[i]);
			Character cResult = (Character) txnMap.get(cCurrent);
			// if unregistered original character is sent back.
			if (cResult == null) {
				cResult = cCurrent;
			}
			i++;
			// if the result value is zero then we skip this character
			char newC = cResult.charValue();
			if (newC == (char)0) {
				continue;
			}
			newChars[j++] = newC;
		}
		
		return new String(newChars, 0, j);
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Translate only the leading start of a String. Characters are
	 * translated as long as the sequence contains only registered characters.
	 * 
	 * @param strOp	the source String
	 * 
	 * @return the translated String
	 */
	public String translateLeading(String strOp) {
		char[] chars = strOp.toCharArray();
		int i=0;
		char[] newChars = new char[chars.length];
		int j=0;
		
		while (i < chars.length) {
			Character cCurrent = new Character(chars[i]);
			Character cResult = (Character) txnMap.get(cCurrent);
			// if unregistered original character send string back on its way
			if (cResult == null) {
				break;
			}
			i++;
			// if the result value is zero then we skip this character
			char newC = cResult.charValue();
			if (newC == (char)0) {
				continue;
			}
			newChars[j++] = newC;
		}
		
		// The untranslated rest is copied unchanged after the translated prefix: "abzab" gives
		// "xyzab".
		int newPos = i;
		i = chars.length - i;
		System.arraycopy(chars, newPos, newChars, j, i); 
		
		return new String(newChars, 0, i + j);
	}

	// ------------------------------------------------------------------------
	/**
	 * Translate only the trailing end of a String. Characters are
	 * translated as long as the sequence contains only registered characters.
	 * 
	 * @param strOp	the source String
	 * 
	 * @return the translated String
	 */
	public String translateTrailing(String strOp) {
		char[] chars = strOp.toCharArray();
		int i=chars.length;
		char[] newChars = new char[i];
		int j=i;
		
		while (i > 0) {
			Character cCurrent = new Character(chars[i - 1]);
			Character cResult = (Character) txnMap.get(cCurrent);
			// if unregistered original character send string back on its way
			if (cResult == null) {
				break;
			}
			i--;
			// if the result value is zero then we skip this character
			char newC = cResult.charValue();
			if (newC == (char)0) {
				continue;
			}
			newChars[--j] = newC;
		}

		// newChars holds the translated suffix right-aligned, ending at the array end. The
		// untouched prefix chars[0, i) is copied just before it, so both are contiguous from
		// newPos. Example: "zab" gives "zxy" and "zc" gives "z".
		int newPos = j - i;
		j = chars.length - j;
		System.arraycopy(chars, 0, newChars, newPos, i);
		
		return new String(newChars, newPos, i + j);
	}
	
}
