package com.galtetix.ts.commandlinetools.shared;

// WHAT: Lightweight class for returning complex return values

public class ReturnValues {
    public int returnCode;
    public String textMessages = null;
    /**
     * After parsing, this holds the parameter Map that entryPoint passes to executeUtility.
     */
    public Object data = null;
    
    public ReturnValues(int returnCode, String errorMsg, Object data) {
        this.returnCode = returnCode;
        this.textMessages = errorMsg;
        this.data = data;
    }
    
}
