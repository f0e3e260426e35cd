/*
 * Extends the DB2 binding with Timestamp12 support, carrying picosecond precision through the
 * driver's DBTimestamp type in both directions. Arguments are converted before binding, still at
 * position i + 2. Results whose declared type is TIMESTAMP are read with getDBTimestamp and
 * wrapped back as Timestamp12. DECFLOAT handling matches the parent class.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.target.publication.userexit.Decfloat;
import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.ibm.db2.jcc.DB2CallableStatement;
import com.ibm.db2.jcc.DBTimestamp;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

public class DEDb2Timestamp12StoredProcedureFunction extends
        DEDb2StoredProcedureFunction {

    private final static int TIMESTAMP_TYPE = Types.TIMESTAMP;

    /**
     * The Decfloat branch repeats the parent's logic rather than delegating to it, so a change
     * there must be made in both classes.
     */
    protected void setStatementParameter(
            Object[] parameterList,
            CallableStatement callableStatement,
            int i,
            ParameterInfo parameterInfo)
            throws SQLException {
        
        Object object = parameterList[i];
        if(object instanceof Timestamp12) {
            Timestamp12 ts12obj = (Timestamp12)object;
            // getTime supplies the millisecond instant, and setPicos then stores the sub-second
            // part at picosecond precision.
            DBTimestamp dBTimestamp = new DBTimestamp(ts12obj.getTime());
            dBTimestamp.setPicos(ts12obj.getPicos());
            callableStatement.setTimestamp(i + 1 + 1, dBTimestamp);
        }
        else if(object instanceof Decfloat) {
            Object bigDecimalObj = ((Decfloat)object).convertToBigDecimalOrString();
            if(bigDecimalObj instanceof String) {
                callableStatement.setString(i + 1 + 1, (String)bigDecimalObj);
            }
            else {
                callableStatement.setBigDecimal(i + 1 + 1, (BigDecimal)bigDecimalObj);
            }
        }
        else {
            callableStatement.setObject(i + 1 + 1, object);
        }
    }

    protected Object getReturnValue(CallableStatement callableStatement,
            ParameterInfo outputParmInfo) throws SQLException {
            
    	Object returnObject = null;
    	// TIMESTAMP outputs are read with the driver-specific getDBTimestamp, which needs the
    	// statement to be a DB2CallableStatement; any other implementation makes the cast throw
    	// ClassCastException.
    	if(outputParmInfo.getParameterType() == TIMESTAMP_TYPE) {
            returnObject = ((DB2CallableStatement)callableStatement).getDBTimestamp(1);
        }
        else {
        	returnObject = callableStatement.getObject(1);
            if(
            	returnObject != null &&
            	outputParmInfo.getParameterType() == Types.OTHER &&
            	outputParmInfo.getParameterTypeName().equalsIgnoreCase(
            		"DECFLOAT")) {

                return Decfloat.convertStringToDecfloat(
                        returnObject.toString());
            }
        }
        // A DBTimestamp result from either branch becomes a Timestamp12 built from its time and
        // picos; a null result falls through and is returned as null.
        if(returnObject instanceof DBTimestamp) {
            DBTimestamp dBTimestamp = (DBTimestamp)returnObject;
            return new Timestamp12(
                    dBTimestamp.getTime(), dBTimestamp.getPicos());
        }
        return returnObject;
    }
}
