/*
 * Decides whether a column is an identity column by delegating entirely to the Informix datatype
 * rules in TsInformixDatatypes.
 */
package com.galtetix.ts.target.apply.informix;

import com.galtetix.ts.datatype.TsInformixDatatypes;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.apply.IdentityInfo;

public class TsInformixIdentityInfo extends IdentityInfo {

	/**
	 * @see IdentityInfo#isIdentity(ColumnIF)
	 */
	@Override
	public boolean isIdentity(ColumnIF column) {
		return TsInformixDatatypes.isIdentity(column);
	}
}
