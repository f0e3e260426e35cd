package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.LocalizableUserExitException;

/**
 * Interface used to execute a user exit function call.
 *
 */
public interface DEUserExitFunctionIF {

    /**
     * This method is used to execute the specified stored procedure.
     *
     * @param deeDS The data source providing the user database connection.
     * @param call Database stored procedure qualified procedure name: schema/owner.procedurename
     * @param parameters Array of parameters from parm1 to parmN as required by this stored procedure.
     * @return the output parameter of the executed stored procedure.
     * @throws UserExitInvalidArgumentException in case of errors.
     * @throws UserExitInvokeException in case of failures
     * @throws LocalizableUserExitException in case of errors.
     */
    public Object execute(DEEvaluateDataSourceIF deeDS, String call, Object[] parameters) throws UserExitInvalidArgumentException, UserExitInvokeException,
            LocalizableUserExitException;

}
