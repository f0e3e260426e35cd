/*
 * Package-wide values; BANBEN is overwritten by ExprAuidtor.check from the license edition.
 */
package com.galtetix.dbxml.xtrans.common;

final class Version {
	static final int prodID = 1;
	static int BANBEN = 5671;
}
