/*
 * Appends client-script commands that connect, select and disconnect a datastore. The datastore
 * name is always written on the command's first line as a quoted %variable% reference, and each
 * command ends with ';' and a newline.
 */
package com.galtetix.ts.client.messaging.script;

/**
 * Handles writing to script those commands to connect/select/disconnect datastores
 * 
 */
public class ScriptDatastore extends ScriptBase
{
		
	/*
	 * Connect
	 */
		
	public static void writeConnect(StringBuilder sb, String dataStoreVar){
        writeCommand(sb, "connect datastore");
        // false keeps the key on the command line, giving for example connect datastore name
        // "%DS%"; followed by a newline.
        writeKey(sb, "name",false);
        writeValue(sb, variablize(dataStoreVar));
        writeTerminator(sb);
    	writeNewLine(sb);
	}
	
	/*
	 * Connect (Virtual AS)
	 */
		
	public static void writeConnectVirtualAS(StringBuilder sb, String dataStoreVar, String hostname, String port, String dbUsernameVar, String dbPasswordVar){
        writeCommand(sb, "connect datastore");
        writeKey(sb, "name",false);
        writeValue(sb, variablize(dataStoreVar));
        // The two-argument writeKey puts each key on a new indented line; hostname and port are
        // written as literal quoted values rather than variables, so text holding both quote kinds
        // becomes an UNSUPPORTED placeholder with a warning.
        writeKey(sb, "hostname");
        writeValue(sb, hostname);
        writeKey(sb, "port");
        writeValue(sb, port);
        writeKey(sb, "username");
        writeValue(sb, variablize(dbUsernameVar));
        writeKey(sb, "password");
        writeValue(sb, variablize(dbPasswordVar));
        writeTerminator(sb);
    	writeNewLine(sb);
	}
	
	/*
	 * Select
	 */
		
	public static void writeSelect(StringBuilder sb, String dataStoreVar, boolean asSource){
        writeCommand(sb, "select datastore");
        writeKey(sb, "name",false);
        writeValue(sb, variablize(dataStoreVar));
        writeKey(sb, "context",false);
        // The context is appended bare, without quotes, as in select datastore name "%SRC%"
        // context source;
        if(asSource){
            sb.append("source");
        }else{
            sb.append("target");
        }
        writeTerminator(sb);
    	writeNewLine(sb);
	}

	/*
	 * Disconnect
	 */
		
	public static void writeDisconnect(StringBuilder sb, String dataStoreVar){
        writeCommand(sb, "disconnect datastore");
        writeKey(sb, "name",false);
        writeValue(sb, variablize(dataStoreVar));
        writeTerminator(sb);
    	writeNewLine(sb);
	}
	
}
