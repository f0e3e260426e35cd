/*
 * Binds and reads timestamp stored procedure parameters through the DB2 JCC driver types so the
 * picosecond part is kept. setTimestamp reads a Timestamp12 from the record field named by the
 * parameter's data value and binds a DBTimestamp at the parameter's position, and getTimestamp
 * follows the same path in reverse. Both use the callableStatement inherited from StoredProcedure.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;
import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.ibm.db2.jcc.DB2CallableStatement;
import com.ibm.db2.jcc.DBTimestamp;

import java.sql.SQLException;

public class Db2UdbStoredProcedure extends StoredProcedure
{
	
	@Override
	protected void setTimestamp(DataRecordIF dataRecordIF, StoredProcedureParameter storedProcedureParameter) throws SQLException, DataTypeConversionException
	{
		Timestamp12 timestamp12 = dataRecordIF.getTimestamp12(storedProcedureParameter.getDataValue());
		DBTimestamp dbTimestamp = new DBTimestamp(timestamp12.getTime());
		// Building the DBTimestamp from milliseconds alone gives it no digits below the
		// millisecond, so the Timestamp12 picoseconds are copied in before binding.
		dbTimestamp.setPicos(timestamp12.getPicos());
		callableStatement.setTimestamp(storedProcedureParameter.getParameterOrder(), dbTimestamp);
	}

	@Override
	protected void getTimestamp(DataRecordIF dataRecordIF, StoredProcedureParameter storedProcedureParameter)
			throws DataTypeConversionException, InvalidSetDataException,
			SQLException
	{
		// The cast requires the statement to come from the DB2 JCC driver; any other
		// CallableStatement fails here with a ClassCastException.
		DB2CallableStatement db2CallableStatement = (DB2CallableStatement) callableStatement;
		DBTimestamp dbTimestamp = db2CallableStatement.getDBTimestamp(storedProcedureParameter.getParameterOrder());
		Timestamp12 timestamp12 = new Timestamp12(dbTimestamp.getTime(), dbTimestamp.getPicos()); 
		dataRecordIF.setTimestamp12(storedProcedureParameter.getDataValue(), timestamp12);
	}
}
