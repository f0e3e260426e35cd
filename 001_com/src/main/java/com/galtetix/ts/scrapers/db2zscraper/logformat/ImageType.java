package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * UPDATE statements sometimes contain both the BEFORE image and the AFTER image which
 * are both handlable by {@link Db2zDataImageRegion}s.
 * <br>
 * With this enumerator, we identify which of these two potential regions we want to access,
 * when reading the UPDATE records which contain two images.
 * <ul>
 *  <li>BEFORE. Before a column was modified in a UPDATE statement, we refer to the fact as the BEFORE image.
 *  <li>AFTER. After a column was modified in a UPDATE statement, we refer to the fact as the AFTER image.
 * </ul>
 */
public enum ImageType {
	/**
	 * Only these two values exist. Db2zUpdateVarn9Region throws for anything else, including null.
	 */
	BEFORE,
	AFTER
}
