/*
 * Reports failures while parsing a user exit wrapper's parameters. Each error is identified by a
 * ResourceKey, and the constants collect the keys for wrong token counts, mismatched wrapper
 * types, unreadable data structures, unparsable JDBC URLs and a missing instance name. Each
 * constructor forwards the key, plus optional message arguments and a cause, unchanged to
 * CdcException.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;

public class UserExitWrapperParseException extends CdcException {

	private static final long	serialVersionUID								= 1L;

	public static final ResourceKey WRONG_NUMBER_OF_TOKENS_ERROR = ResourceKey
	.UserExitWrapperParseException_WrongTokenNumber;

	public static final ResourceKey	NOT_DLL_WRAPPER_TYPE_ERROR					= ResourceKey
																						.UserExitWrapperParseException_NotDLL;

	public static final ResourceKey	NOT_COM_WRAPPER_TYPE_ERROR					= ResourceKey
																						.UserExitWrapperParseException_NotCOM;
	public static final ResourceKey	NOT_STORED_PROCEDURE_WRAPPER_TYPE_ERROR		= ResourceKey
																						.UserExitWrapperParseException_NotStoredProc;

	public static final ResourceKey	FAIL_TO_PARSE_DTS_USER_EXIT_DATA			= ResourceKey
																						.UserExitWrapperParseException_ParseStructureFailure;
	public static final ResourceKey	FAIL_TO_PARSE_JDBC_URL						= ResourceKey
																						.UserExitWrapperParseException_PareseURLFailure;

	public static final ResourceKey	FAIL_TO_GET_INSTANCE_NAME					= ResourceKey
																						.UserExitWrapperParseException_GetInstanceNameFailure;


	/**
	 * Use when the message needs arguments and an underlying cause is available.
	 */
	public UserExitWrapperParseException(ResourceKey rkey, Object[] parms, Throwable t) {
		super(rkey, parms, t);
	}

    public UserExitWrapperParseException(ResourceKey rkey, Object[] parms) {
        super(rkey, parms);
    }

	public UserExitWrapperParseException(ResourceKey rkey, Throwable t) {
		super(rkey, t);
	}

	public UserExitWrapperParseException(ResourceKey rkey) {
		super(rkey);
	}
}
