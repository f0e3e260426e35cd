/*
 * Runs a user exit as an expression function. The className argument is used as the user exit id
 * looked up through the data source, and the parameter list is passed to its invoke unchanged.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;

public class DEJavaFunction implements DEUserExitFunctionIF  {
    public Object execute(
        DEEvaluateDataSourceIF ds, 
        String className, 
        Object[] parameterList)
         throws 
            UserExitInvalidArgumentException, 
            UserExitInvokeException, 
            LocalizableUserExitException {

        DEUserExitIF userExit = ds.getUserExit(className);
        // A missing user exit becomes a LocalizableUserExitException naming the id, instead of a
        // NullPointerException at invoke.
        if(userExit == null) {
            throw new LocalizableUserExitException(
                new LocalizableString(
                    ResourceKey.DEJavaFunction_CantFindUserExitId, 
                    new Object[] { className }));
        }
        return userExit.invoke(parameterList);
    }
}
