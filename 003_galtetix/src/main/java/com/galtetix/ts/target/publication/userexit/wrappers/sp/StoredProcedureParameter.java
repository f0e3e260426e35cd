/*
 * Holds one stored procedure parameter: its position, SQL type code and TsDatatype, plus a
 * category and data value taken from its name. parse has to run before the getters return
 * meaningful values. Until then tsDatatype is null, so getNetworkDatatype would throw
 * NullPointerException.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * Used to manage all the information regarding the stored procedure
 * parameter. Most of the information is derived from parsing the
 * parameters name of the actual stored procedure
 *
 */
public class StoredProcedureParameter
{
	private static final String SEPARATOR_STRING = "$";
	private static final char IGNORE_FIRST_CHARACTER = '@';

	private int parameterOrder;
	private int sqlDataType;
	private String parameterName;
	private int category;
	private String dataValue;
	private TsDatatype tsDatatype;

	public StoredProcedureParameter()
	{
		this.parameterOrder = 0;
		this.sqlDataType = 0;
		this.parameterName = "";
		this.category = 0;
		this.dataValue = "";
	}

	/**
	 * Parse the parameters name to extract the category and data value.
	 */
	public void parse(String parameterName, int parameterOrder, int sqlDataType, TsDatatype tsDatatype) throws StoredProcedureException
	{
		this.parameterOrder = parameterOrder;
		this.sqlDataType = sqlDataType;
		// The name is stored before any leading '@' is removed, so getParameterName returns it
		// exactly as given.
		this.parameterName = parameterName;
		this.tsDatatype = tsDatatype;

		// An empty name throws StringIndexOutOfBoundsException at charAt(0).
		if (parameterName.charAt(0) == IGNORE_FIRST_CHARACTER)
		{
			parameterName = parameterName.substring(1);
		}

		// Only the first '$' splits the name. For example, "@A$SALARY" gives category
		// getCategory("A") = 7 and data value "SALARY", while "B$X$Y" keeps "X$Y" as its data
		// value.
		int separatorPosition = parameterName.indexOf(SEPARATOR_STRING);
		if (separatorPosition != -1)
		{
			this.category = StoredProcedureParameterCategory.getCategory(parameterName.substring(0, separatorPosition));
			this.dataValue = parameterName.substring(separatorPosition+1);
		}
		else
		{
			// With no '$', the whole name is the category text, e.g. "RESULT" gives 1 and "result"
			// gives 1 too, because getCategory uppercases. The data value is then empty, and an
			// unrecognised prefix gives category 0.
			this.category = StoredProcedureParameterCategory.getCategory(parameterName);
			this.dataValue = "";
		}
	}

	public String getParameterName()
	{
		return this.parameterName;
	}

	public int getParameterOrder()
	{
		return this.parameterOrder;
	}

	public int getSqlDataType()
	{
		return this.sqlDataType;
	}
	
	public int getNetworkDatatype()
	{
		return tsDatatype.getNetworkDatatype(MbcsAutoMapping.EITHER, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
	}
	
	public int getCategory()
	{
		return this.category;
	}
	
	public String getDataValue()
	{
		return this.dataValue;
	}

	protected TsDatatype getTsDatatype()
	{
		return tsDatatype;
	}
}
