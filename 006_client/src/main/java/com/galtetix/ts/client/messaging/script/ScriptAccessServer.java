/*
 * Appends the client-script commands that connect to and disconnect from the access server, each
 * built from the ScriptBase writers and ended with ';' and a newline.
 */
package com.galtetix.ts.client.messaging.script;

/**
 * Handles writing to script those commands to connect/disconnect to the TS Access Server
 * 
 */
public class ScriptAccessServer extends ScriptBase
{
    // Connect

	public static void writeConnect(StringBuilder sb, String hostVar, String portVar, String userVar, String passVar){
		// Each key starts a new indented line and each value is a quoted variable reference; for
		// example, hostVar HOST gives hostname "%HOST%".
		writeCommand(sb, "connect server");
		writeKey(sb, "hostname",true);
        writeValue(sb, variablize(hostVar));
        writeKey(sb, "port",true);
        writeValue(sb, variablize(portVar));
        writeKey(sb, "username",true);
        writeValue(sb, variablize(userVar));
        writeKey(sb, "password",true);
        writeValue(sb, variablize(passVar));
        writeTerminator(sb);
        writeNewLine(sb);
	}
	
    // Disconnect

	public static void writeDisconnect(StringBuilder sb){
		writeCommand(sb, "disconnect server");
        writeTerminator(sb);
        writeNewLine(sb);
	}
	
}
