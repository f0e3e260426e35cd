/*
 * Binds a user exit wrapper to DllUserExitParameters and reports wrapper type 1, taking the entry
 * point name for each event from those parameters.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

public class DllUserExit extends UserExitWrapper
{
        public DllUserExit()
        {
                super();
                // Set before any call, because parseParameter and getUserExitEntryPoint both use
                // this inherited field.
                userExitParametersIF = new DllUserExitParameters();
        }

        @Override
        public void parseParameter(String parseParameter) throws UserExitWrapperParseException
        {
                userExitParametersIF.parse(parseParameter);
        }

        @Override
        public int getUserExitWrapperType()
        {
                return 1;
        }

        @Override
        public String getUserExitEntryPoint(int userExitReplicationEvent)
        {
                // It is using user defined user exit function
                return userExitParametersIF.getUserExitFunction(userExitReplicationEvent);
        }

}
