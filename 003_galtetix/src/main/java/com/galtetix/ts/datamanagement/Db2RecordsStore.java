/*
 * Specializes equality predicates for DB2 by writing special DECFLOAT values into the SQL text as
 * literals.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.sql.SQLException;

public class Db2RecordsStore extends RecordsStore {

    @Override
    protected boolean buildWhereColEqualPred(final StringBuilder buffer,
        final Object currVal) throws SQLException {

        if (currVal != null && currVal instanceof BigDecimalDecfloat) {
            BigDecimalDecfloat bddf = (BigDecimalDecfloat) currVal;
            // A special value is written as = CAST('value' AS DECFLOAT), and false is returned
            // without calling the superclass. Every other value goes to the inherited handling.
            if (bddf.isSpecial()) {
                // Special DECFLOAT values are written into the predicate as a literal cast
                buffer.append(" = CAST").append('(').append("'").append(bddf.toString()).append(
                    "' AS DECFLOAT").append(')');
                return false;
            }
        }

        return super.buildWhereColEqualPred(buffer, currVal);
    }
}
