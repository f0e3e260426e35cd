/*
 * Immutable node of a RAC cluster, keyed by its redo thread id. parse builds nodes from a
 * delimited string. Equality, hash and toString use only the thread id, so toString prints just
 * the number.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A RAC node, identified by the redo thread id it writes. Equality and hash use the thread id.
 */
public class RacNode {
	private final int threadId;

	public RacNode(int threadId) {
		this.threadId = threadId;
	}

	public final int getThreadId() {
		return threadId;
	}

	/**
	 * Parses a list of thread ids split by the given regular expression, e.g. "1, 3" with "[,]"
	 * gives nodes 1 and 3. Blank entries are skipped; an entry that is not a number throws
	 * NumberFormatException.
	 */
	public static List<RacNode> parse(String nodeList, String separatorRegex) {
		List<RacNode> nodes = new ArrayList<RacNode>();
		// String.split drops trailing empty entries, and the trim and length check skip inner
		// blank ones. So "1,,3," with "," gives nodes 1 and 3, and an empty string gives an empty
		// list.
		for (String entry : nodeList.split(separatorRegex)) {
			String trimmed = entry.trim();
			if (trimmed.length() > 0) {
				// Integer.parseInt also accepts a leading sign, so "-1" and "+2" are taken as
				// thread ids.
				nodes.add(new RacNode(Integer.parseInt(trimmed)));
			}
		}
		return nodes;
	}

	@Override
	public int hashCode() {
		return threadId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return threadId == ((RacNode) obj).threadId;
	}

	@Override
	public String toString() {
		return String.valueOf(threadId);
	}
}
