/*
 * Binds a SQL Server sql_variant value. It unwraps the base value, creates on each call a setter
 * matching that base value's type, and lets that setter bind the base value at the same position.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

public class MssqlSqlVariantDataSetter extends DataSetter {

    /**
     * Passed to the date, time and zone-less timestamp delegates, the same way the factory passes
     * it to column setters.
     */
    private Calendar cal;

    MssqlSqlVariantDataSetter(Calendar calendar) {
        cal = calendar;
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException, IOException {
        // The cast comes before the null test, so the wrapper must be a SqlVariantDataWrapper even
        // when its value is null.
        SqlVariantDataWrapper svdw = (SqlVariantDataWrapper) dw;

        if (dw.isNull()) {
            // A null variant is bound typed as VARBINARY, whatever its base type would have been.
            stmt.setNull(position, Types.VARBINARY);
        } else {

            DataSetter dataSetter = null;

            ReusableDataWrapper baseValue = svdw.getBaseType();

            switch (baseValue.getType()) {

            case BINARY:
                dataSetter = new BinaryDataSetter();
                break;

            case BOOLEAN:
                dataSetter = new BooleanDataSetter();
                break;

            case DATE:
                dataSetter = new DateDataSetter(cal);
                break;

            case DECIMAL:
                dataSetter = new DecimalDataSetter();
                break;

            case DOUBLE:
                dataSetter = new DoubleDataSetter();
                break;

            case FLOAT:
                dataSetter = new FloatDataSetter();
                break;

            case INT:
                dataSetter = new IntDataSetter();
                break;

            case LONG:
                dataSetter = new LongDataSetter();
                break;

            case SHORT:
                dataSetter = new ShortDataSetter();
                break;

            case STRING:
                dataSetter = new StringDataCharSetter();
                break;

            case TIME:
                dataSetter = new TimeDataSetter(cal);
                break;

            case TIMESTAMP:
                // The zone-less case uses the calendar, while the offset case takes its scale from
                // the variant's meta info because no column scale applies.
                TimestampDataWrapper tsWrapper = (TimestampDataWrapper) svdw.getBaseType();
                // an offset of 6000 means the timestamp has no time zone offset
                if (tsWrapper.getOffset() == 6000) {
                    dataSetter = new TimestampDataSetter(cal);
                } else {
                    SqlVariantDataMetaInfo metaInfo = svdw.getMetaInfo();
                    dataSetter = new TimestampOffsetDataSetter(metaInfo.getScale());
                }
                break;

            default:
                // The message names the base value's wrapper class rather than its type.
                throw new NecessityException("Unsupported sql_variant base type: "
                        + baseValue.getClass().getName());
            }
            // The delegate receives the base value, not the variant wrapper, so the delegate's own
            // null test and cast apply to that inner value.
            dataSetter.setStatementParameter(stmt, svdw.getBaseType(), position);
        }
    }
}
