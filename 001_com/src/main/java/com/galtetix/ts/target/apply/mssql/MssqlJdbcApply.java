/*
 * Adapts the generic JDBC apply to SQL Server by writing each statement parameter as a typed
 * placeholder of the form " CAST ( ? AS TYPE(args) )" and by sorting SQLExceptions by vendor error
 * code. The public appendSqlParameter override picks one of three casts: a SMALLINT cast for
 * summarized TINYINT columns, a cast built from the base type of the row's SQL_VARIANT value, or a
 * cast to the column's declared type. Two private builders produce these casts, and each ends the
 * placeholder with " )". The class also keeps SQL_VARIANT columns out of search conditions,
 * creates the SQL Server batch, and supplies empty or pass-through hooks for refresh, lock errors
 * and DDL.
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

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class MssqlJdbcApply extends JdbcApply
{
	/**
	 * Passes every argument unchanged to JdbcApply; this subclass keeps no state of its own.
	 */
	public MssqlJdbcApply(String aSubName, TargetPublisherProxy aPublisherProxy, boolean isForRefresh, TargetApplyNode aTargetNode)
	{
		super(aSubName, aPublisherProxy, isForRefresh, aTargetNode);
	}

	/**
	 * Only vendor error codes 2601 and 2627 count as a duplicate key, and every other code gives
	 * false, so the base class's duplicate-key handling sees no other SQLException.
	 */
	@Override
	protected boolean isDuplicateKeyException(SQLException e)
	{
		int sqlErrCode = e.getErrorCode();
		return ((2601 == sqlErrCode) || (2627 == sqlErrCode));
	}

	/**
	 * Builds the cast for a column's declared type. For example, an NVARCHAR column of length 50
	 * gives " CAST ( ? AS NVARCHAR(50) )" and a DECIMAL column of length 10 and scale 2 gives "
	 * CAST ( ? AS DECIMAL(10, 2) )".
	 */
	private void appendSqlParameter(StringBuilder buffer, NativeColumnIF aTargetColumn)
	{
		TsDatatype datatype = aTargetColumn.getTsDatatype();

		// The leading space lets the placeholder follow other SQL text directly, and the closing "
		// )" is appended at the end of the method.
		buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

		// Identity variants are written with the name of their plain type, because the cast only
		// fixes the value's type.
		switch (datatype.getId())
		{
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
		case TsMssqlDatatypes.GEOGRAPHY:
			buffer.append("GEOGRAPHY");
			break;
		case TsMssqlDatatypes.GEOMETRY:
			buffer.append("GEOMETRY");
			break;
		default:
			// Any type id not listed stops SQL building with an AssertionError that carries the
			// English text of the unsupported-type message, so no incomplete cast is returned.
			throw new AssertionError(new LocalizableString(ResourceKey.JdbcApply_UnsupportDataType, new Object[]{datatype.getName()}).getEnglishString());
		}

		// A second pass over the same id adds arguments only for the listed types, so types such
		// as INT, MONEY or XML get no parentheses.
		switch (datatype.getId())
		{
			// SQL Server only allows length, precision and scale on some of the data types
			case TsMssqlDatatypes.NCHAR:
			case TsMssqlDatatypes.BINARY:
			case TsMssqlDatatypes.CHAR:
			case TsMssqlDatatypes.VARCHAR:
			case TsMssqlDatatypes.VARBINARY:
			case TsMssqlDatatypes.NVARCHAR:
			case TsMssqlDatatypes.DATETIME2:
			case TsMssqlDatatypes.DATETIMEOFFSET:
			case TsMssqlDatatypes.TIME:
				// For DATETIME2, DATETIMEOFFSET and TIME the column length becomes the single
				// argument as well, which gives, for example, "TIME(7)" for a length of 7.
				int len = aTargetColumn.getLength();
				buffer.append('(').append(len).append(')');
				break;
			case TsMssqlDatatypes.DECIMAL:
			case TsMssqlDatatypes.NUMERIC:
			case TsMssqlDatatypes.DECIMAL_IDENTITY:
			case TsMssqlDatatypes.NUMERIC_IDENTITY:
				// Precision is taken from getLength and scale from getScale, and the two are
				// written with ", " between them.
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
	 * Builds the cast from the metadata of the SQL_VARIANT value itself, not from the column, so
	 * two rows of one column can produce different SQL text.
	 */
	private void appendSqlVariantParameter(StringBuilder buffer, SqlVariantDataMetaInfo dataMetaInfo)
	{
		TsDatatype datatype = dataMetaInfo.getBaseType();

		buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");

		switch (datatype.getId())
		{
		case TsMssqlDatatypes.NCHAR:
			buffer.append("NCHAR");
			break;
		case TsMssqlDatatypes.BINARY:
			buffer.append("BINARY");
			break;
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
		case TsMssqlDatatypes.VARCHAR:
			buffer.append("VARCHAR");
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
			// A base type outside this list, identity types other than BIGINT_IDENTITY among them,
			// fails with an AssertionError that names the type.
			throw new AssertionError("Unknown datatype as base data type for SQL_VARIANT: " + datatype.getName());
		}

		switch (datatype.getId())
		{
			// SQL Server only allows length, precision and scale on some of the data types
			case TsMssqlDatatypes.NCHAR:
				// The max length is halved for the two Unicode types, so a value with max length
				// 20 becomes NCHAR(10). Integer division drops any odd byte.
				buffer.append('(').append(dataMetaInfo.getMaxLength()/2).append(')');
				break;
			case TsMssqlDatatypes.NVARCHAR:
				buffer.append('(').append(dataMetaInfo.getMaxLength()/2).append(')');
				break;
			case TsMssqlDatatypes.BINARY:
				// Binary and non-Unicode character types use the max length as it stands, for
				// example VARBINARY(16) for a max length of 16.
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case TsMssqlDatatypes.VARBINARY:
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case TsMssqlDatatypes.CHAR:
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case TsMssqlDatatypes.VARCHAR:
				buffer.append('(').append(dataMetaInfo.getMaxLength()).append(')');
				break;
			case TsMssqlDatatypes.DATETIME2:
				// The date and time types take the scale as their single argument, for example
				// DATETIME2(3) for a scale of 3.
				buffer.append('(').append(dataMetaInfo.getScale()).append(')');
				break;
			case TsMssqlDatatypes.DATETIMEOFFSET:
				buffer.append('(').append(dataMetaInfo.getScale()).append(')');
				break;
			case TsMssqlDatatypes.TIME:
				buffer.append('(').append(dataMetaInfo.getScale()).append(')');
				break;
			case TsMssqlDatatypes.DECIMAL:
			case TsMssqlDatatypes.NUMERIC:
				// Unlike the column-based builder, there is no space after the comma, which gives
				// "DECIMAL(10,2)".
				buffer.append('(').append(dataMetaInfo.getPrecision()).append(',').append(dataMetaInfo.getScale()).append(')');
				break;
			default:
				break;
		}

		buffer.append(' ').append(')');
	}

	/**
	 * Chooses the kind of cast for one parameter. The dmlOp and imageType are read only for a
	 * SQL_VARIANT column that is not a summarization column.
	 */
	@Override
	protected void appendSqlParameter(StringBuilder buffer, Column targetColumn, TargetDmlOpIf dmlOp, ImageType imageType, boolean isSummarizationColumn)
	{
		// For summarization columns the row value is never read, and only the column type decides
		// the cast.
		if (isSummarizationColumn)
		{
			TsDatatype datatype = targetColumn.getTsDatatype();

			switch (datatype.getId())
			{
				case TsMssqlDatatypes.TINYINT:
				case TsMssqlDatatypes.TINYINT_IDENTITY:
					// summarized TINYINT values are cast to SMALLINT
					buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ");
					// A SMALLINT cast accepts values outside TINYINT's 0 to 255 range, such as
					// negatives.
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
				// A SQL_VARIANT column needs the current row's value before the SQL text can be
				// written, because the cast depends on that value's base type.
				case TsMssqlDatatypes.SQL_VARIANT:
					// The wrapper comes from the pipeline thread's context and is indexed by
					// column index for this image type. readReusableDataWrapper then overwrites it
					// with this operation's value, so its contents are valid only until the next
					// read.
					ReusableDataWrapper reusableDataWrapper = (ReusableDataWrapper) dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext()
							.getDataWrappers(imageType).get(targetColumn.getColumnIndex());
					dmlOp.readReusableDataWrapper(targetColumn.getColumnIndex(), imageType, reusableDataWrapper);
					SqlVariantDataWrapper sqlVariantData = (SqlVariantDataWrapper) reusableDataWrapper;
					// A non-null value is cast to its own base type. A null value falls back to
					// the column cast, which for SQL_VARIANT writes "SQL_VARIANT" with no
					// arguments.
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
					// Every other column type gets the cast for its declared type.
					appendSqlParameter(buffer, targetColumn);
					break;
			}
		}
	}

	/**
	 * SQL_VARIANT columns always return false here, even when they are in tableKey. All other
	 * columns follow the base class's rule.
	 */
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
		// batchLimit is the inherited setting, and the batch receives the inverse of the
		// optimistic-apply flag.
		return new MssqlJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
	}

	/**
	 * There is no work to do after a table refresh for this target, so the hook is left empty.
	 */
	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException
	{
	}

	@Override
	protected boolean isDatabaseLockException(SQLException e)
	{
		// No SQLException is treated as a database lock error for this target, whatever its code.
		return false;
	}

	@Override
	protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
	{
		// Runs the DDL text as it is, through Statement.execute, with no extra handling.
		stmt.execute(sql);
	}
}
