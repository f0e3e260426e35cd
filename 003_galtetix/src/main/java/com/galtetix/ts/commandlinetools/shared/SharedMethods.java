/*
 * Copies the array stored under paramName into a new ArrayList, keeping element order; a missing
 * key gives a NullPointerException at the length check.
 */
package com.galtetix.ts.commandlinetools.shared;

import java.util.ArrayList;
import java.util.Map;

public class SharedMethods {
   
    public static ArrayList getParamAsVector(Map params, String paramName) {           
        final ArrayList vectorValues = new ArrayList();
    
        final Object[] arrayValues = (Object[]) params.get(paramName);
        for (int i = 0; i < arrayValues.length; i++) {
            vectorValues.add(arrayValues[i]);
        }
        return vectorValues;        
    }
   

}
