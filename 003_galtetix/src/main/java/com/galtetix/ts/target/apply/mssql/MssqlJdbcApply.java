/*
 * Adapts the generic JDBC applier to SQL Server by writing every bound parameter as "CAST ( ? AS
 * type )". The type comes from the target column's datatype. For SQL_VARIANT columns with a
 * non-null value, it comes instead from the base type in that value's metadata, and summarization
 * on TINYINT columns casts to SMALLINT. The class also adds several SQL Server rules. It detects
 * duplicate keys by native error code and excludes SQL_VARIANT columns from search conditions. It
 * builds MssqlJdbcBatch batches and never reports lock exceptions. It runs DDL unchanged and does
 * nothing after a table refresh.
 */
package com.galtetix.ts.target.apply.mssql;

import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.TSUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MssqlJdbcApply: JDBC applier implementation for MSSQL. Only overrides methods as 
 * necessary from super class JdbcApply.
 *
 */
public class MssqlJdbcApply extends JdbcApply {
    ExtendedDateFormat timestampTZFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNn T");

    public MssqlJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh, TargetApplyNode node) {
        super (subName, targetInfo, isForRefresh, node);
    }

    @Override
    protected boolean isDuplicateKeyException(SQLException e) {
        // SQL Server reports 2601 for a duplicate key in a unique index and 2627 for a primary key
        // or unique constraint violation. Both are treated as duplicate keys.
        int sqlErrCode = e.getErrorCode();
        return ((2601 == sqlErrCode) || (2627==sqlErrCode));
    }
    
    
    /**
     * Builds the cast from the column's declared type in two passes. The first switch writes the
     * type name and rejects any unlisted type id with an AssertionError whose message is rendered
     * in English. The second switch appends a size only for the types that take one. Types such as
     * INT or MONEY, and the (MAX) types, get no suffix.
     */
    private void appendSqlParameter(StringBuilder buffer, NativeColumnIF aTargetColumn) {
        TsDatatype datatype = aTargetColumn.getTsDatatype();

        buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

        switch (datatype.getId()) {
            case TsMssqlDatatypes.NCHAR:
                buffer.append("NCHAR");
                break;
            case TsMssqlDatatypes.NTEXT:
                buffer.append("NTEXT");
                break;
            case TsMssqlDatatypes.BINARY:
                buffer.append("BINARY");
                break;
            case TsMssqlDatatypes.IMAGE:
                buffer.append("IMAGE");
                break;
            // CHAR and VARCHAR columns are cast as VARBINARY, not as character types.
            case TsMssqlDatatypes.CHAR:
            case TsMssqlDatatypes.VARCHAR:
            case TsMssqlDatatypes.VARBINARY:
                buffer.append("VARBINARY");
                break;
            case TsMssqlDatatypes.TEXT:
                buffer.append("TEXT");
                break;
            case TsMssqlDatatypes.DATETIME:
                buffer.append("DATETIME");
                break;
            case TsMssqlDatatypes.FLOAT:
                buffer.append("FLOAT");
                break;
            case TsMssqlDatatypes.INT:
            case TsMssqlDatatypes.INT_IDENTITY:
                buffer.append("INT");
                break;
            case TsMssqlDatatypes.DECIMAL:
            case TsMssqlDatatypes.DECIMAL_IDENTITY:
                buffer.append("DECIMAL");
                break;
            case TsMssqlDatatypes.NUMERIC:
            case TsMssqlDatatypes.NUMERIC_IDENTITY:
                buffer.append("NUMERIC");
                break;
            case TsMssqlDatatypes.BIT:
                buffer.append("BIT");
                break;
            case TsMssqlDatatypes.TINYINT:
            case TsMssqlDatatypes.TINYINT_IDENTITY:
                buffer.append("TINYINT");
                break;
            case TsMssqlDatatypes.SMALLINT:
            case TsMssqlDatatypes.SMALLINT_IDENTITY:
                buffer.append("SMALLINT");
                break;
            case TsMssqlDatatypes.BIGINT:
            case TsMssqlDatatypes.BIGINT_IDENTITY:
                buffer.append("BIGINT");
                break;
            case TsMssqlDatatypes.REAL:
                buffer.append("REAL");
                break;
            case TsMssqlDatatypes.NVARCHAR:
                buffer.append("NVARCHAR");
                break;
            case TsMssqlDatatypes.MONEY:
                buffer.append("MONEY");
                break;
            case TsMssqlDatatypes.SMALLDATETIME:
                buffer.append("SMALLDATETIME");
                break;
            case TsMssqlDatatypes.SMALLMONEY:
                buffer.append("SMALLMONEY");
                break;
            case TsMssqlDatatypes.SQL_VARIANT:
                buffer.append("SQL_VARIANT");
                break;
            case TsMssqlDatatypes.ROWVERSION:
                buffer.append("ROWVERSION");
                break;
            case TsMssqlDatatypes.UNIQUEIDENTIFIER:
                buffer.append("UNIQUEIDENTIFIER");
                break;
            case TsMssqlDatatypes.XML:
                buffer.append("XML");
                break;
            // The MAX variants carry their size in the name, so the second switch leaves them
            // alone.
            case TsMssqlDatatypes.VARBINARY_MAX:
                buffer.append("VARBINARY(MAX)");
                break;
            case TsMssqlDatatypes.VARCHAR_MAX:
                buffer.append("VARCHAR(MAX)");
                break;
            case TsMssqlDatatypes.NVARCHAR_MAX:
                buffer.append("NVARCHAR(MAX)");
                break;
            case TsMssqlDatatypes.DATE:
                buffer.append("DATE");
                break;
            case TsMssqlDatatypes.DATETIME2:
                buffer.append("DATETIME2");
                break;
            case TsMssqlDatatypes.DATETIMEOFFSET:
                buffer.append("DATETIMEOFFSET");
                break;
            case TsMssqlDatatypes.TIME:
                buffer.append("TIME");
                break;

            default:
                throw new AssertionError(new LocalizableString(ResourceKey.JdbcApply_UnsupportDataType,
                                new Object[] {datatype.getName()}).getLocalizedString(TSUtils.getEnglishResourceBundle()));
        }

        switch (datatype.getId()) {
            case TsMssqlDatatypes.NCHAR:
            case TsMssqlDatatypes.BINARY:
            case TsMssqlDatatypes.CHAR:
            case TsMssqlDatatypes.VARCHAR:
            case TsMssqlDatatypes.VARBINARY:
            case TsMssqlDatatypes.NVARCHAR:
            case TsMssqlDatatypes.DATETIME2:
            case TsMssqlDatatypes.DATETIMEOFFSET:
            case TsMssqlDatatypes.TIME:
                // The column length becomes the single argument. An NVARCHAR column of length 50
                // yields " CAST ( ? AS NVARCHAR(50) )". For DATETIME2, DATETIMEOFFSET and TIME the
                // same length value is used.
                int len = aTargetColumn.getLength();
                buffer.append('(').append(len).append(')');
                break;
            case TsMssqlDatatypes.DECIMAL:
            case TsMssqlDatatypes.NUMERIC:
            case TsMssqlDatatypes.DECIMAL_IDENTITY:
            case TsMssqlDatatypes.NUMERIC_IDENTITY:
                // The column length serves as the precision. DECIMAL with length 10 and scale 2
                // yields " CAST ( ? AS DECIMAL(10, 2) )".
                int precision = aTargetColumn.getLength();
                int scale = aTargetColumn.getScale();
                buffer.append('(').append(precision).append(',').append(' ').append(scale).append(')');
                break;

        }
        buffer.append(' ').append(')');
    }

    /**
     * Same two-pass shape as the column version, but driven by the runtime base type of a
     * SQL_VARIANT value. It accepts a narrower set of types: only BIGINT_IDENTITY among identity
     * types, and none of the text, image or XML types. Any other base type throws an
     * AssertionError naming it.
     */
    private void appendSqlVariantParameter(StringBuilder buffer, SqlVariantDataMetaInfo dataMetaInfo) {
        TsDatatype datatype = dataMetaInfo.getBaseType();

        buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

        switch (datatype.getId()) {
            case TsMssqlDatatypes.NCHAR:
                buffer.append("NCHAR");
                break;
            case TsMssqlDatatypes.BINARY:
                buffer.append("BINARY");
                break;
            // Unlike the column cast, CHAR and VARCHAR keep their character type here.
            case TsMssqlDatatypes.CHAR:
                buffer.append("CHAR");
                break;
            case TsMssqlDatatypes.DATETIME:
                buffer.append("DATETIME");
                break;
            case TsMssqlDatatypes.FLOAT:
                buffer.append("FLOAT");
                break;
            case TsMssqlDatatypes.INT:
                buffer.append("INT");
                break;
            case TsMssqlDatatypes.DECIMAL:
                buffer.append("DECIMAL");
                break;
            case TsMssqlDatatypes.VARCHAR:
                buffer.append("VARCHAR");
                break;
            case TsMssqlDatatypes.NUMERIC:
                buffer.append("NUMERIC");
                break;
            case TsMssqlDatatypes.BIT:
                buffer.append("BIT");
                break;
            case TsMssqlDatatypes.TINYINT:
                buffer.append("TINYINT");
                break;
            case TsMssqlDatatypes.SMALLINT:
                buffer.append("SMALLINT");
                break;
            case TsMssqlDatatypes.BIGINT:
            case TsMssqlDatatypes.BIGINT_IDENTITY:
                buffer.append("BIGINT");
                break;
            case TsMssqlDatatypes.REAL:
                buffer.append("REAL");
                break;
            case TsMssqlDatatypes.VARBINARY:
                buffer.append("VARBINARY");
                break;
            case TsMssqlDatatypes.NVARCHAR:
                buffer.append("NVARCHAR");
                break;
            case TsMssqlDatatypes.MONEY:
                buffer.append("MONEY");
                break;
            case TsMssqlDatatypes.SMALLDATETIME:
                buffer.append("SMALLDATETIME");
                break;
            case TsMssqlDatatypes.SMALLMONEY:
                buffer.append("SMALLMONEY");
                break;
            case TsMssqlDatatypes.UNIQUEIDENTIFIER:
                buffer.append("UNIQUEIDENTIFIER");
                break;
            case TsMssqlDatatypes.DATE:
                buffer.append("DATE");
                break;
            case TsMssqlDatatypes.DATETIME2:
                buffer.append("DATETIME2");
                break;
            case TsMssqlDatatypes.DATETIMEOFFSET:
                buffer.append("DATETIMEOFFSET");
                break;
            case TsMssqlDatatypes.TIME:
                buffer.append("TIME");
                break;

            default:
                throw new AssertionError("Unknown datatype as base data type for SQL_VARIANT: " + datatype.getName());
        }

        switch (datatype.getId()) {
            case TsMssqlDatatypes.NCHAR:
            case TsMssqlDatatypes.NVARCHAR:
                // max length is in bytes, two bytes per national character
                buffer.append('(').append(dataMetaInfo.getMaxLength() / 2).append(')');
                break;
            case TsMssqlDatatypes.BINARY:
            case TsMssqlDatatypes.CHAR:
            case TsMssqlDatatypes.VARCHAR:
            case TsMssqlDatatypes.VARBINARY:
                // A VARCHAR value with max length 20 yields "VARCHAR(20)"; an NCHAR value with max
                // length 20 yields "NCHAR(10)" through the halving above.
                buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
                break;
            case TsMssqlDatatypes.DECIMAL:
            case TsMssqlDatatypes.NUMERIC:
                // No space after the comma here: precision 10 and scale 2 give "DECIMAL(10,2)".
                buffer.append('(').append(dataMetaInfo.getPrecision()).append(',').append(dataMetaInfo.getScale())
                                .append(')');
                break;
            case TsMssqlDatatypes.DATETIME2:
            case TsMssqlDatatypes.DATETIMEOFFSET:
            case TsMssqlDatatypes.TIME:
                // The time types take the value's scale, so a DATETIME2 value with scale 7 gives
                // "DATETIME2(7)".
                buffer.append('(').append(dataMetaInfo.getScale()).append(')');

        }
        buffer.append(' ').append(')');
    }

    @Override
    protected void appendSqlParameter(StringBuilder buffer, Column targetColumn, TargetDmlOpIf dmlOp, ImageType imageType,
                    boolean isSummarizationColumn) {
        // In summarization, TINYINT is widened to SMALLINT so the parameter can carry values
        // outside TINYINT's 0–255 range. Every other type uses the ordinary column cast.
        if (isSummarizationColumn) {
            TsDatatype datatype = targetColumn.getTsDatatype();
            switch (datatype.getId()) {
                case TsMssqlDatatypes.TINYINT:
                case TsMssqlDatatypes.TINYINT_IDENTITY:
                    buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");
                    buffer.append("SMALLINT");
                    buffer.append(' ').append(')');
                    break;

                default:
                    appendSqlParameter(buffer, targetColumn);
            }
        }

        else {
            TsDatatype datatype = targetColumn.getTsDatatype();
            switch (datatype.getId()) {
                case TsMssqlDatatypes.SQL_VARIANT:
                    // The wrapper comes from per-thread storage and is reused across columns and
                    // operations, so it holds only the value just read for this column and image.
                    ReusableDataWrapper reusableDataWrapper =
                                    dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType)
                                                    .get(targetColumn.getColumnIndex());
                    // This reads the value from the operation's chosen image, so the generated
                    // cast can differ from one operation to the next for the same column.
                    dmlOp.readReusableDataWrapper(targetColumn.getColumnIndex(), imageType, reusableDataWrapper);
                    SqlVariantDataWrapper sqlVariantData = (SqlVariantDataWrapper) reusableDataWrapper;

                    // A non-null value is cast to its own base type. A null value has no base
                    // type, so it falls back to the column cast, which gives SQL_VARIANT.
                    if (!sqlVariantData.isNull()) {
                        appendSqlVariantParameter(buffer, ((SqlVariantDataWrapper) reusableDataWrapper).getMetaInfo());
                    } else {
                        appendSqlParameter(buffer, targetColumn);
                    }
                    break;
                default:
                    appendSqlParameter(buffer, targetColumn);
            }
        }
    }

    @Override
    protected boolean isColumnSearchable(TargetMappingContext mappingContext, Column targetColumn, int[] tableKey) {
        TsDatatype tsDatatype = targetColumn.getTsDatatype(); 
        // SQL_VARIANT columns never take part in search conditions, whatever the key; all other
        // columns follow the superclass rules.
        if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
            return false;
        }
        return super.isColumnSearchable(mappingContext, targetColumn, tableKey);
    }    
    @Override
    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically){
        // LOBs are closed after execution only when the unit of work is not applied
        // optimistically; the batch size comes from the inherited batchLimit.
        return new MssqlJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
    }

    @Override
    protected boolean isDatabaseLockException(SQLException e) {
        // No SQLException is classed as a lock exception by this applier.
        return false;
    }

    @Override
    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException {
        // The DDL text runs unchanged in a single execute call on the given statement.
        stmt.execute(sql);
    }

    /**
     * No step runs after a table refresh for this target.
     */
    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {
    }
}
