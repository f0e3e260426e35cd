/*
 * Joins list entries with a single comma and no spaces, so ["a","b","c"] gives "a,b,c" and an
 * empty list gives "".
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import java.util.List;

/**
 * Oracle: Combine strings.
 */
public class StringListConcatination {

	public String commaSeparate(List<String> entries) {
		StringBuilder b = new StringBuilder();
		int numEntries = entries.size();
		for (int i = 0; i < numEntries; i++) {
			if (i != 0) {
				b.append(',');
			}
			// A null entry is appended as the text "null" by StringBuilder.
			String s = entries.get(i);
			b.append(s);
		}
		return b.toString();
	}
}
