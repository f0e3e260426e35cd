/*
 * Sums the int values of one or more Number arguments and adds one, printing each argument and the
 * result. An empty list or any non-Number argument raises UserExitInvalidArgumentException.
 */
package com.galtetix.ts.derivedexpressionmanager;

/**
 * Simple userexit fucntion to sum a set of integers and add one
 *
 */
public class DEUserExitSample implements DEUserExitIF {
    
    private Integer sumAndBump(Number[] aobjList) {
        int sum = 0;
        // intValue truncates fractions, and the int sum wraps on overflow; for arguments 1, 2.9
        // and 3 the sum is 6.
        for (int i=0; i<aobjList.length; i++) sum += aobjList[i].intValue();
        // Adding one to the sum of 6 returns 7.
        return new Integer(sum + 1);
    }

    @Override
    public Object invoke(Object[] aobjList)
        throws UserExitInvalidArgumentException, UserExitInvokeException {
        int numParams = aobjList.length;
        if (numParams < 1) {
            // expect number of args
            throw new 
                UserExitInvalidArgumentException("DEUserExitSample: insufficient " +
                                                 "number of arguments, expect at least 1.");
        }
        Number[] numArgs = new Number[numParams];
        // Arguments are printed before the type check, so arguments before an invalid one are
        // still printed.
        for (int i=0; i<numParams; i++) {
            System.out.println("parameter " + i + ": " + aobjList[i].getClass().getName() +
                               "=" + aobjList[i]);
            
            // check arguments type
            if (!(aobjList[i] instanceof Number)) {
                throw new
                    UserExitInvalidArgumentException("DEUserExitSample: expect " +
                                                     "arguments of \"Number\" type (Integer, Long, " +
                                                     "Double, etc.).");
            }
            numArgs[i] = (Number)aobjList[i];
        }
        Integer result = sumAndBump(numArgs);
        System.out.println("result=" + result + "\n----------------");
        return result;
    }

}
