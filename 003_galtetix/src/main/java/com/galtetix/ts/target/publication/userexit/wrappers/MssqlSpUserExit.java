/*
 * Sends each user exit call to one of three fixed entry point names, chosen by the replication
 * event code, and parses its parameters with a MssqlSpUserExitParameters instance that the
 * constructor assigns to the inherited field.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

public class MssqlSpUserExit extends UserExitWrapper {
	private final String standardUserExitFunction = "dts_userexitfnc";
	private final String refreshUserExitFunction = "dts_userexitrfshfnc";
	private final String startupUserExitFunction = "dts_userexitstrfnc";

	public MssqlSpUserExit() {
		userExitParametersIF = new MssqlSpUserExitParameters();
	}

	@Override
	public void parseParameter(String parseParameter) throws UserExitWrapperParseException {
		userExitParametersIF.parse(parseParameter);
	}
		
	@Override
	public int getUserExitWrapperType() {
		return 3;
	}

	/**
	 * Event codes 2 and 131072 select the refresh entry and 128 and 8388608 the startup entry; any
	 * other code selects the standard entry. For example, 64 yields dts_userexitfnc.
	 */
	@Override
    public String getUserExitEntryPoint(final int userExitReplicationEvent) {
        String returnValue = standardUserExitFunction;

        switch (userExitReplicationEvent) {
            // Replication event types.
            case 1:
            case 16:
            case 32:
            case 64:
            case 65536:
            case 1048576:
            case 2097152:
            case 4194304:
                returnValue = standardUserExitFunction;
                break;
            case 2:
            case 131072:
                returnValue = refreshUserExitFunction;
                break;
            case 128:
            case 8388608:
                returnValue = startupUserExitFunction;
                break;
            // Any event code not listed above keeps the standard entry point assigned before the
            // switch.
            default:
                break;
        }
    	return returnValue;
    }
}
