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

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL Server flavour of JdbcApply: every statement parameter is wrapped in an explicit CAST built
 * from the target column's type, and duplicate keys are recognised by vendor error code.
 */
public class MssqlJdbcApply extends JdbcApply
{
	public MssqlJdbcApply(String aSubName, TargetPublisherProxy aPublisherProxy, boolean isForRefresh, TargetApplyNode aTargetNode)
	{
		super(aSubName, aPublisherProxy, isForRefresh, aTargetNode);
	}

	@Override
	protected boolean isDuplicateKeyException(SQLException e)
	{
		int sqlErrCode = e.getErrorCode();
		// Only these two vendor codes count as a duplicate key; the SQLState is not consulted.
		return ((2601 == sqlErrCode) || (2627 == sqlErrCode));
	}

	/**
	 * Appends " CAST ( ? AS <type> )" for one column, e.g. " CAST ( ? AS NCHAR(10) )" for an id-1
	 * column of length 10. The TsDatatype id must be one listed in the first switch.
	 */
	private void appendSqlParameter(StringBuilder buffer, NativeColumnIF aTargetColumn)
	{
		TsDatatype datatype = aTargetColumn.getTsDatatype();

		buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

		switch (datatype.getId())
		{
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
		case 42:
			buffer.append("GEOGRAPHY");
			break;
		case 43:
			buffer.append("GEOMETRY");
			break;
		default:
			// Any id without a case here, such as 20 or 41, stops statement building with an
			// AssertionError rather than emitting an uncast marker.
			throw new AssertionError(new LocalizableString(ResourceKey.JdbcApply_UnsupportDataType, new Object[]{datatype.getName()}).getEnglishString());
		}

		// The ids 34 to 36 already carry (MAX) in the type name, so adding them here would append
		// a second length.
		switch (datatype.getId())
		{
			// SQL Server only allows length, precision and scale on some of the data types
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
				// For these ids the column length is used as the precision: length 10 and scale 2
				// give DECIMAL(10, 2).
				int precision = aTargetColumn.getLength();
				int scale = aTargetColumn.getScale();
				buffer.append('(').append(precision).append(',').append(' ').append(scale).append(')');
				break;
			default:
				break;
		}

		buffer.append(' ').append(')');
	}

	/**
	 * Like the column overload, but the cast follows the base type recorded with one SQL_VARIANT
	 * value, so the same column can get a different cast on each row.
	 */
	private void appendSqlVariantParameter(StringBuilder buffer, SqlVariantDataMetaInfo dataMetaInfo)
	{
		TsDatatype datatype = dataMetaInfo.getBaseType();

		buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

		switch (datatype.getId())
		{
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
		case 11:
			buffer.append("VARCHAR");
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

		switch (datatype.getId())
		{
			// SQL Server only allows length, precision and scale on some of the data types
			case 1:
				// maxLength is a byte count while NCHAR and NVARCHAR lengths count two-byte
				// characters, so 20 becomes NCHAR(10); integer division rounds an odd count down.
				buffer.append('(').append(dataMetaInfo.getMaxLength()/2).append(')');
				break;
			case 19:
				buffer.append('(').append(dataMetaInfo.getMaxLength()/2).append(')');
				break;
			case 3:
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case 18:
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case 5:
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case 11:
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case 38:
				// Only the scale is emitted for these types, e.g. DATETIME2(7) for a scale of 7.
				buffer.append('(').append(dataMetaInfo.getScale()).append(')');
				break;
			case 39:
				buffer.append('(').append(dataMetaInfo.getScale()).append(')');
				break;
			case 40:
				buffer.append('(').append(dataMetaInfo.getScale()).append(')');
				break;
			case 10:
			case 12:
				// Unlike the column overload, no space follows the comma: DECIMAL(18,4).
				buffer.append('(').append(dataMetaInfo.getPrecision()).append(',').append(dataMetaInfo.getScale()).append(')');
				break;
			default:
				break;
		}

		buffer.append(' ').append(')');
	}

	/**
	 * Only summarization columns and SQL_VARIANT columns differ from the plain column cast.
	 */
	@Override
	protected void appendSqlParameter(StringBuilder buffer, Column targetColumn, TargetDmlOpIf dmlOp, ImageType imageType, boolean isSummarizationColumn)
	{
		if (isSummarizationColumn)
		{
			TsDatatype datatype = targetColumn.getTsDatatype();

			switch (datatype.getId())
			{
				case 14:
				case 33:
					// summarized TINYINT values are cast to SMALLINT
					buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");
					buffer.append("SMALLINT");
					buffer.append(' ').append(')');
					break;
				default:
					appendSqlParameter(buffer, targetColumn);
					break;
			}
		}
		else
		{
			TsDatatype datatype = targetColumn.getTsDatatype();

			switch (datatype.getId())
			{
				case 24:
					// The SQL text depends on the value, so the current row image must be read
					// into the thread's reusable wrapper before the cast is chosen; the wrapper at
					// this column index must be a SqlVariantDataWrapper or the cast below fails.
					ReusableDataWrapper reusableDataWrapper = (ReusableDataWrapper) dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext()
							.getDataWrappers(imageType).get(targetColumn.getColumnIndex());
					dmlOp.readReusableDataWrapper(targetColumn.getColumnIndex(), imageType, reusableDataWrapper);
					SqlVariantDataWrapper sqlVariantData = (SqlVariantDataWrapper) reusableDataWrapper;
					if (!sqlVariantData.isNull())
					{
						appendSqlVariantParameter(buffer, ((SqlVariantDataWrapper) reusableDataWrapper).getMetaInfo());
					}
					else
					{
						// null value: cast to the column's own SQL_VARIANT type
						appendSqlParameter(buffer, targetColumn);
					}
					break;
				default:
					appendSqlParameter(buffer, targetColumn);
					break;
			}
		}
	}

	@Override
	protected boolean isColumnSearchable(TargetMappingContext mappingContext, Column targetColumn, int[] tableKey)
	{
		TsDatatype tsDatatype = targetColumn.getTsDatatype();
		if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT)
		{
			// SQL_VARIANT columns are never used in search conditions
			return false;
		}
		return super.isColumnSearchable(mappingContext, targetColumn, tableKey);
	}

	@Override
	protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically)
	{
		// The batch gets the inverse of the optimistic-apply flag, and its size limit is the
		// inherited batchLimit.
		return new MssqlJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
	}

	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException
	{
	}

	@Override
	protected boolean isDatabaseLockException(SQLException e)
	{
		// No SQLException is classified as a database lock failure for this target.
		return false;
	}

	@Override
	protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
	{
		stmt.execute(sql);
	}
}
