/*
 * Binds a user exit wrapper to COMUserExitParameters, delegating parameter parsing to it,
 * reporting wrapper type 2, and picking one of three fixed entry point names from the replication
 * event code.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

public class ComUserExit extends UserExitWrapper
{
        private final String standardUserExitFunction ="dts_userexitfnc";
        private final String refreshUserExitFunction ="dts_userexitrfshfnc";
        private final String startupUserExitFunction ="dts_userexitstrfnc";
       
        public ComUserExit()
        {
                super();
                // Installs the parameters object before any other call, because parseParameter
                // relies on this inherited field.
                userExitParametersIF = new COMUserExitParameters();
        }

        @Override
        public void parseParameter(String parseParameter) throws UserExitWrapperParseException
        {
                userExitParametersIF.parse(parseParameter);
        }

        @Override
        public int getUserExitWrapperType()
        {
                // Must stay equal to the type token value that COMUserExitParameters.parse
                // requires.
                return 2;
        }

        /**
         * This method returns the standard entry point name
         * depending on the user exit event.
         *
         * @param userExitReplicationEvent
         * @return A string with the entry point name.
         */
        @Override
        public String getUserExitEntryPoint(int userExitReplicationEvent) {
                //Default function is standardUserExitFunction
                String returnValue = standardUserExitFunction;
                // Codes 2 and 131072 give the refresh function, and 128 and 8388608 give the
                // startup function. The other eight listed codes, and any unknown code, give the
                // standard function, so code 16 returns "dts_userexitfnc". Unlike the parameters
                // class, an unknown code never throws here.
                switch(userExitReplicationEvent)
                {
                        case 2:
                        case 131072:
                            returnValue = refreshUserExitFunction;
                            break;
                        case 65536:
                        case 1:
                        case 1048576:
                        case 16:
                        case 2097152:
                        case 32:
                        case 4194304:
                        case 64:
                            returnValue = standardUserExitFunction;
                            break;
                        case 128:
                        case 8388608:
                             returnValue = startupUserExitFunction;
                            break;
                        default:
                            //Default is a standardUserExitFunction;
                            break;
                }
                return returnValue;
        }
}
