package com.galtetix.ts.client.messaging.script;

/**
 * Handles writing to script those commands to set variables.
 * 
 */
public class ScriptVariables extends ScriptBase
{
		
	/*
	 * Write Variable
	 */
		
	public static void writeVariable(StringBuilder sb, String varName, String varValue){
        writeCommand(sb, "set variable");
        writeKey(sb, "name",false);
        // Name and value are both written as quoted literals, not as %name% references.
        writeValue(sb, varName);
        writeKey(sb, "value",false);
        writeValue(sb, varValue);
        writeTerminator(sb);
    	writeNewLine(sb);
	}
	
}
