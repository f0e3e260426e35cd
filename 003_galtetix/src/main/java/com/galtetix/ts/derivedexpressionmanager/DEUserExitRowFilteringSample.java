package com.galtetix.ts.derivedexpressionmanager;

import java.util.ArrayList;

/**
 * Sample row filtering user exit. The list of matching values is
 * populated in the constructor.
 */
public class DEUserExitRowFilteringSample implements DEUserExitIF {

    /**
     * The list is shared by every instance, and each construction appends both values again. The
     * duplicates do not change the result of contains.
     */
    private static ArrayList matches = new ArrayList(); 
    
    public DEUserExitRowFilteringSample() {
        matches.add("sample1");
        matches.add("sample2");
    }

    /**
     * the invoke() method implementation for DE use
     *
     * @param aobjList the list of arguments passed to your method
     * @return whether the first argument is one of the matching values
     * @see com.galtetix.ts.derivedexpressionmanager.DEUserExitIF#invoke(Object[])
     */
    @Override
    public Object invoke(Object[] aobjList)
        throws UserExitInvalidArgumentException, UserExitInvokeException {
        int numParams = aobjList.length;
        if (numParams < 1) {
            // expect number of args
            throw new 
                UserExitInvalidArgumentException("DEUserExitRowFilteringSample: insufficient " +
                                                 "number of arguments, expect at least 1.");
        }
        String[] numArgs = new String[numParams];
        for (int i=0; i<numParams; i++) {
            System.out.println("parameter " + i + ": " + aobjList[i].getClass().getName() +
                               "=" + aobjList[i]);
            
            // check arguments type
            if (!(aobjList[i] instanceof String)) {
                throw new
                    UserExitInvalidArgumentException("DEUserExitRowFilteringSample: expect " +
                                                     "arguments of \"String\" type.");
            }
            numArgs[i] = (String)aobjList[i];
        }
        // The match is exact and case-sensitive, and the result is returned as a Boolean.
        Boolean result = matches.contains(numArgs[0]);
        System.out.println("result=" + result + "\n----------------");
        return result;
    }

}
