/*
 * Exception raised when user-exit wrapper settings cannot be parsed, such as a wrong token count,
 * a wrapper of the wrong kind, or an unreadable structure, JDBC URL or instance name. Each
 * constant selects a localized message key. The four constructors pass that key, optional message
 * parameters and an optional cause straight to CdcException.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;

public class UserExitWrapperParseException extends CdcException {

    private static final long serialVersionUID = 1L;

    /**
     * Callers pass one of these keys to a constructor to choose the message; each is an alias of a
     * ResourceKey value.
     */
    public static final ModuleResourceKey WRONG_NUMBER_OF_TOKENS_ERROR = ResourceKey.UserExitWrapperParseException_WrongTokenNumber;

    public static final ModuleResourceKey NOT_DLL_WRAPPER_TYPE_ERROR = ResourceKey.UserExitWrapperParseException_NotDLL;

    public static final ModuleResourceKey NOT_COM_WRAPPER_TYPE_ERROR = ResourceKey.UserExitWrapperParseException_NotCOM;

    public static final ModuleResourceKey NOT_STORED_PROCEDURE_WRAPPER_TYPE_ERROR = ResourceKey.UserExitWrapperParseException_NotStoredProc;

    public static final ModuleResourceKey FAIL_TO_PARSE_DTS_USER_EXIT_DATA = ResourceKey.UserExitWrapperParseException_ParseStructureFailure;

    public static final ModuleResourceKey FAIL_TO_PARSE_JDBC_URL = ResourceKey.UserExitWrapperParseException_PareseURLFailure;

    public static final ModuleResourceKey FAIL_TO_GET_INSTANCE_NAME = ResourceKey.UserExitWrapperParseException_GetInstanceNameFailure;

    public UserExitWrapperParseException(ModuleResourceKey rkey, Object[] parms, Throwable t) {
        super(rkey, parms, t);

    }

    public UserExitWrapperParseException(ModuleResourceKey rkey, Object[] parms) {
        super(rkey, parms);

    }

    public UserExitWrapperParseException(ModuleResourceKey rkey, Throwable t) {
        super(rkey, t);

    }

    public UserExitWrapperParseException(ModuleResourceKey rkey) {
        super(rkey);

    }

}
