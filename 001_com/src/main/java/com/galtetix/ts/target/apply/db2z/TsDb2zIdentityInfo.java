/*
 * Reports no column as an identity column: isIdentity returns false for every ColumnIF passed in,
 * including null.
 */
package com.galtetix.ts.target.apply.db2z;

import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.apply.IdentityInfo;

public class TsDb2zIdentityInfo extends IdentityInfo {

	    @Override
	    public boolean isIdentity(ColumnIF col) {
	        boolean notImplemented = true;
	        return false;
	    }

}
