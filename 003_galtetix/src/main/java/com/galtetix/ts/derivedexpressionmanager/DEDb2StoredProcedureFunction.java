/*
 * Binds stored procedure arguments and reads the result for DB2. Decfloat arguments are turned
 * into BigDecimal or String on the way in, and DECFLOAT results are turned back into Decfloat on
 * the way out. Both methods override hooks of DEStoredProcedureFunction. Statement slot 1 holds
 * the result, so arguments start at slot 2.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.target.publication.userexit.Decfloat;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

public class DEDb2StoredProcedureFunction extends DEStoredProcedureFunction {
    /**
     * Argument i is bound at JDBC position i + 2, because positions count from 1 and position 1 is
     * read back as the result; so i = 0 binds at 2. A Decfloat that converts to a String is bound
     * as text, otherwise as a BigDecimal.
     */
    protected void setStatementParameter(
            Object[] parameterList,
            CallableStatement callableStatement,
            int i,
            ParameterInfo parameterInfo)
            throws SQLException {
        
        Object object = parameterList[i];
        
        if(object instanceof Decfloat) {
            object = ((Decfloat)object).convertToBigDecimalOrString();
            if(object instanceof String) {
                callableStatement.setString(i + 1 + 1, (String)object);
            }
            else {
                callableStatement.setBigDecimal(i + 1 + 1, (BigDecimal)object);
            }
        }
        else {
            callableStatement.setObject(i + 1 + 1, object);
        }
    }

    protected Object getReturnValue(
    		CallableStatement callableStatement, ParameterInfo outputParmInfo)
    		throws SQLException {
        
        Object returnObject = callableStatement.getObject(1);

        // Only a non-null result reported as Types.OTHER with type name DECFLOAT is rebuilt from
        // its string form; anything else is returned as the driver gave it.
        if(
            returnObject != null &&
            outputParmInfo.getParameterType() == Types.OTHER && 
            outputParmInfo.getParameterTypeName().equalsIgnoreCase(
            	"DECFLOAT")) {

            return Decfloat.convertStringToDecfloat(
                    returnObject.toString());
        }

        return returnObject;
    }
}
