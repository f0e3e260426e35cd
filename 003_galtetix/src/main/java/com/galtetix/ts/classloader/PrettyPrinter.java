package com.galtetix.ts.classloader;

public class PrettyPrinter {

	/**
	 * Turns an identifier into spaced title case. "getRowCount" gives "Row Count", and "max_value"
	 * gives "Max Value". A "get" prefix is stripped only when more characters follow it.
	 */
	public static String prettyPrintTitleCase(String name) {
		if (name.startsWith("get") && name.length() > 3)
			name = name.substring("get".length());

		boolean lowerCase = true;
		StringBuilder buf = new StringBuilder(name.length());

		// name must be non-null and non-empty, otherwise charAt(0) throws.
		char c = name.charAt(0);
		if ('a' <= c && 'z' >= c)
			c = Character.toUpperCase(c);
		buf.append(c);
		for (int i = 1; i < name.length(); i++) {
			c = name.charAt(i);

			if ('_' == c || ' ' == c) {
				buf.append(' ');
				// The separator and the character after it are consumed together, so the loop
				// resumes after both.
				i++;

				// the character after a separator is upper-cased;
				// a trailing separator is appended as is
				if (i < name.length()) {
					c = name.charAt(i);
					c = Character.toUpperCase(c);
				}
				buf.append(c);
				continue;
			}

			if ('A' <= c && 'Z' >= c && lowerCase) {
				buf.append(' ');
				lowerCase = false;

				// find the end of the uppercase sequence, if any
				int j = i + 1;
				for (; j < name.length(); j++) {
					char cc = name.charAt(j);

					if ('A' > cc || 'Z' < cc)
						break;
				}

				// The run is split before its last capital, which starts the next word.
				if (--j > i) {
					// found uppercase chars
					// merge them together and repeat from outer loop
					for (; i < j; i++)
						buf.append(name.charAt(i));

					buf.append(' ');
					buf.append(name.charAt(i));
					lowerCase = true;
					continue;
				}
			} else
				// other characters are appended as is
				lowerCase = true;

			buf.append(c);
		}

		return buf.toString();
	}
}
