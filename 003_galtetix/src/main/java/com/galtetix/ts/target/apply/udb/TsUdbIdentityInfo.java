/*
 * Answers identity-column checks for the UDB applier by handing each column to TsUdbDatatypes,
 * keeping no state of its own.
 */
package com.galtetix.ts.target.apply.udb;

import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.apply.IdentityInfo;

/**
 * Identity column detection for the UDB applier.
 */
public class TsUdbIdentityInfo extends IdentityInfo {

    @Override
    public boolean isIdentity(ColumnIF column) {
        return TsUdbDatatypes.isIdentity(column);
    }

}
