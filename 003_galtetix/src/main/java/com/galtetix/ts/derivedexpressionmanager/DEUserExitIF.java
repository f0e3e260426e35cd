package com.galtetix.ts.derivedexpressionmanager;

/**
 * Simple non-general interface for derived expression manager (DEM) userexits.
 */
public interface DEUserExitIF {

    /**
     *  The invoke() method is called with the arguments of a USEREXIT call:<br>
     *  <tt>USEREXIT(your.class.package.name, arg1, arg2, ... argN)</tt><p>
     *
     *  The returned <tt>Object</tt> is substituted in place of the USEREXIT statement.
     *
     *  @param aobjList the input parameters; these values are passed in the order of:
     *         arg1, arg2, ... argN of a USEREXIT statement.<p>
     *
     *  @return Object the calculated value<p>
     *
     *  @exception UserExitInvalidArgumentException in case of an argument error.
     *  @exception UserExitInvokeException in case of invocation failures
     */
    public Object invoke(Object[] aobjList)
        throws UserExitInvalidArgumentException, UserExitInvokeException;

}
