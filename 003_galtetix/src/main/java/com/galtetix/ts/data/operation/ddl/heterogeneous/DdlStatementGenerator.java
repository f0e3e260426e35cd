/*
 * Base for database-specific DDL generators. toDdl dispatches on the column's DDL type to the
 * subclass's add or alter method and turns the returned statement list into an array. Subclasses
 * supply their own StatementBuilder and type rendering, while datatype resolution goes through the
 * shared datatype registry.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;

import java.util.List;

public abstract class DdlStatementGenerator
{

	public String[] toDdl(DdlColumnMetaInfo ddlColumnMetainfoToBeApplied, DdlColumnMetaInfo detectedDdlColumnMetaInfo)
	{
		List<String> ddlStatements = null;

		TsDdlStatementTypes ddlType = ddlColumnMetainfoToBeApplied.getDdlType();

		// Only ADD_COLUMN and ALTER_COLUMN are handled. Any other type throws NecessityException,
		// and a null type makes the switch throw NullPointerException.
		switch (ddlType)
		{
		case ADD_COLUMN:
			ddlStatements = toAddColumnDdl(ddlColumnMetainfoToBeApplied);
			break;

		case ALTER_COLUMN:
			ddlStatements = toAlterColumnDdl(ddlColumnMetainfoToBeApplied);
			break;
			
		default:
			throw new NecessityException("Add support for DDL type: " + ddlType);

		}

		return ddlStatements.toArray(new String[0]);
	}

	/**
	 * Binds the new column info to this generator, so that its generateDdl calls come back here.
	 */
	public DdlColumnMetaInfo newColumnMetainfo()
	{
		return new DdlColumnMetaInfo(this);
	}


	protected TsDatatype selectTargetDataType(int networkDataType, int length, String nativeType)
	{
		return TsDatatypeRegistry.findDatatype(networkDataType, nativeType, length);
	}

	protected abstract StatementBuilder newStatementBuilder();

	protected abstract List<String> toAddColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo);
	
	protected abstract List<String> toAlterColumnDdl(DdlColumnMetaInfo ddlColumnMetaInfo);

	public abstract String toTypeDdl(TsDatatype dataType, int length, int scale, boolean nullable);
}
