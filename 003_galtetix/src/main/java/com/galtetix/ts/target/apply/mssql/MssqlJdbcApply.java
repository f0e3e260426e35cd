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
        // SQL Server error numbers 2601 and 2627 are duplicate-key violations of a unique index
        // and of a unique or primary key constraint.
        int sqlErrCode = e.getErrorCode();
        return ((2601 == sqlErrCode) || (2627==sqlErrCode));
    }
    
    
    /**
     * Every parameter is wrapped in an explicit CAST, giving for example " CAST ( ? AS
     * NVARCHAR(20) )". An unmapped datatype id throws AssertionError, which a catch of Exception
     * does not intercept.
     */
    private void appendSqlParameter(StringBuilder buffer, NativeColumnIF aTargetColumn) {
        TsDatatype datatype = aTargetColumn.getTsDatatype();

        buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

        switch (datatype.getId()) {
            case 1:
                buffer.append("NCHAR");
                break;
            case 2:
                buffer.append("NTEXT");
                break;
            case 3:
                buffer.append("BINARY");
                break;
            case 4:
                buffer.append("IMAGE");
                break;
            case 5:
            case 11:
            case 18:
                buffer.append("VARBINARY");
                break;
            case 6:
                buffer.append("TEXT");
                break;
            case 7:
                buffer.append("DATETIME");
                break;
            case 8:
                buffer.append("FLOAT");
                break;
            case 9:
            case 30:
                buffer.append("INT");
                break;
            case 10:
            case 29:
                buffer.append("DECIMAL");
                break;
            case 12:
            case 31:
                buffer.append("NUMERIC");
                break;
            case 13:
                buffer.append("BIT");
                break;
            case 14:
            case 33:
                buffer.append("TINYINT");
                break;
            case 15:
            case 32:
                buffer.append("SMALLINT");
                break;
            case 16:
            case 28:
                buffer.append("BIGINT");
                break;
            case 17:
                buffer.append("REAL");
                break;
            case 19:
                buffer.append("NVARCHAR");
                break;
            case 21:
                buffer.append("MONEY");
                break;
            case 22:
                buffer.append("SMALLDATETIME");
                break;
            case 23:
                buffer.append("SMALLMONEY");
                break;
            case 24:
                buffer.append("SQL_VARIANT");
                break;
            case 25:
                buffer.append("ROWVERSION");
                break;
            case 26:
                buffer.append("UNIQUEIDENTIFIER");
                break;
            case 27:
                buffer.append("XML");
                break;
            case 34:
                buffer.append("VARBINARY(MAX)");
                break;
            case 35:
                buffer.append("VARCHAR(MAX)");
                break;
            case 36:
                buffer.append("NVARCHAR(MAX)");
                break;
            case 37:
                buffer.append("DATE");
                break;
            case 38:
                buffer.append("DATETIME2");
                break;
            case 39:
                buffer.append("DATETIMEOFFSET");
                break;
            case 40:
                buffer.append("TIME");
                break;

            default:
                throw new AssertionError(new LocalizableString(ResourceKey.JdbcApply_UnsupportDataType,
                                new Object[] {datatype.getName()}).getLocalizedString(TSUtils.getEnglishResourceBundle()));
        }

        // Ids without a case here get the bare type name. Ids 34 to 36 already carry (MAX) from
        // the switch above.
        switch (datatype.getId()) {
            case 1:
            case 3:
            case 5:
            case 11:
            case 18:
            case 19:
            case 38:
            case 39:
            case 40:
                int len = aTargetColumn.getLength();
                buffer.append('(').append(len).append(')');
                break;
            case 10:
            case 12:
            case 29:
            case 31:
                // Precision comes from the column length. Length 10 with scale 2 gives "(10, 2)".
                int precision = aTargetColumn.getLength();
                int scale = aTargetColumn.getScale();
                buffer.append('(').append(precision).append(',').append(' ').append(scale).append(')');
                break;

        }
        buffer.append(' ').append(')');
    }

    /**
     * Casts a SQL_VARIANT value to the base type of the value actually present. Sizes come from
     * the value's metadata, not from the column definition.
     */
    private void appendSqlVariantParameter(StringBuilder buffer, SqlVariantDataMetaInfo dataMetaInfo) {
        TsDatatype datatype = dataMetaInfo.getBaseType();

        buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

        switch (datatype.getId()) {
            case 1:
                buffer.append("NCHAR");
                break;
            case 3:
                buffer.append("BINARY");
                break;
            case 5:
                buffer.append("CHAR");
                break;
            case 7:
                buffer.append("DATETIME");
                break;
            case 8:
                buffer.append("FLOAT");
                break;
            case 9:
                buffer.append("INT");
                break;
            case 10:
                buffer.append("DECIMAL");
                break;
            case 11:
                buffer.append("VARCHAR");
                break;
            case 12:
                buffer.append("NUMERIC");
                break;
            case 13:
                buffer.append("BIT");
                break;
            case 14:
                buffer.append("TINYINT");
                break;
            case 15:
                buffer.append("SMALLINT");
                break;
            case 16:
            case 28:
                buffer.append("BIGINT");
                break;
            case 17:
                buffer.append("REAL");
                break;
            case 18:
                buffer.append("VARBINARY");
                break;
            case 19:
                buffer.append("NVARCHAR");
                break;
            case 21:
                buffer.append("MONEY");
                break;
            case 22:
                buffer.append("SMALLDATETIME");
                break;
            case 23:
                buffer.append("SMALLMONEY");
                break;
            case 26:
                buffer.append("UNIQUEIDENTIFIER");
                break;
            case 37:
                buffer.append("DATE");
                break;
            case 38:
                buffer.append("DATETIME2");
                break;
            case 39:
                buffer.append("DATETIMEOFFSET");
                break;
            case 40:
                buffer.append("TIME");
                break;

            default:
                throw new AssertionError("Unknown datatype as base data type for SQL_VARIANT: " + datatype.getName());
        }

        switch (datatype.getId()) {
            case 1:
            case 19:
                // max length is in bytes, two bytes per national character
                buffer.append('(').append(dataMetaInfo.getMaxLength() / 2).append(')');
                break;
            case 3:
            case 5:
            case 11:
            case 18:
                buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
                break;
            case 10:
            case 12:
                buffer.append('(').append(dataMetaInfo.getPrecision()).append(',').append(dataMetaInfo.getScale())
                                .append(')');
                break;
            // The temporal types take only the scale, as in DATETIME2(7).
            case 38:
            case 39:
            case 40:
                buffer.append('(').append(dataMetaInfo.getScale()).append(')');

        }
        buffer.append(' ').append(')');
    }

    @Override
    protected void appendSqlParameter(StringBuilder buffer, Column targetColumn, TargetDmlOpIf dmlOp, ImageType imageType,
                    boolean isSummarizationColumn) {
        // Summarization columns with ids 14 and 33 are cast to SMALLINT rather than the TINYINT
        // the column-based cast would give. Every other id uses the column-based cast.
        if (isSummarizationColumn) {
            TsDatatype datatype = targetColumn.getTsDatatype();
            switch (datatype.getId()) {
                case 14:
                case 33:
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
                // For a SQL_VARIANT column, the row's value for this image is read while the SQL
                // text is built. The cast therefore depends on the current value, and a null value
                // falls back to a plain SQL_VARIANT cast.
                case 24:
                    ReusableDataWrapper reusableDataWrapper =
                                    dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType)
                                                    .get(targetColumn.getColumnIndex());
                    dmlOp.readReusableDataWrapper(targetColumn.getColumnIndex(), imageType, reusableDataWrapper);
                    SqlVariantDataWrapper sqlVariantData = (SqlVariantDataWrapper) reusableDataWrapper;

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
        // SQL_VARIANT columns are never searchable, whatever the superclass would decide.
        if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
            return false;
        }
        return super.isColumnSearchable(mappingContext, targetColumn, tableKey);
    }    
    @Override
    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically){
        // LOBs are closed after execute only when the unit of work is not applied optimistically.
        return new MssqlJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
    }

    @Override
    protected boolean isDatabaseLockException(SQLException e) {
        // No SQL Server error is ever classified as a lock error.
        return false;
    }

    @Override
    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException {
        // The DDL text is executed as given.
        stmt.execute(sql);
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {
    }
}
