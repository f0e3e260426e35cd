package com.galtetix.ts.client.messaging.script;

import com.galtetix.ts.client.resources.Messages;
import com.ibm.icu.text.MessageFormat;

/**
 * Base functionality to construct client-script commands.  Clients should use types which extends this class.
 * 
 */
public class ScriptBase
{
	
    /*
     * A sequence number appended to unsupported placeholders.  For example, <UNSUPPORTED2>.
     */
	public static int UNSUPPORTED_COUNTER = 1;
	
	/*
	 * Writers
	 */
	
	/**
	 * Writes the given command to the string builder.  This should be the front-most part of the command.
	 * 
	 * @param sb
	 * @param command
	 */
	protected static void writeCommand(StringBuilder sb, String command){
		sb.append(command);
	}

	/**
	 * Writes the given key to the string builder.  This should be the proceeding part of the command and be
	 * followed with a value.
	 * 
	 * @param sb
	 * @param key
	 */
	protected static void writeKey(StringBuilder sb, String key){
		writeKey(sb,key, true);
	}
	
	/**
	 * Writes the given key to the string builder.  This should be the proceeding part of the command and be
	 * followed with a value.
	 * 
	 * @param sb
	 * @param key
	 * @param newline
	 */
	protected static void writeKey(StringBuilder sb, String key, boolean newline){
		// With newline true the key goes on its own line, indented four spaces, e.g. "connect
		// server\n    hostname ". With false it follows on the same line after one space.
		if (newline){
			sb.append("\n    ");
		}else{
			sb.append(" ");
		}
		sb.append(key);
		sb.append(" ");
	}


	/**
	 * Writes the given value to the string builder.  This should follow a key.
	 * 
	 * @param sb
	 * @param value
	 */
	protected static void writeValue(StringBuilder sb, String value){
		
		/*
		 * Note: Values containing quotes are wrapped in apostrophes in client-script.
		 * 
		 * Note: There is no support to escape both quotes and apostrophes in client-script.
		 *       When encountered, we simply write back a placeholder with a warning.
		 */
		
		boolean containsApostrophes = value.contains("'");
		boolean containsQuotes = value.contains("\"");
		
		String unsupportedPlaceholder;
		
		// A value holding both quote kinds is replaced by a numbered placeholder plus a warning,
		// and none of the value reaches the script.
		if(containsApostrophes && containsQuotes)
		{
			unsupportedPlaceholder = writeUnsupportedPlaceholder(sb);
			// WARNINGS must have been set by a ScriptBaseGenerator constructor before this runs.
			ScriptBaseGenerator.WARNINGS.add(
					MessageFormat.format(Messages.SCRIPT_GENERATOR_WARNING_MIXED_QUOTES, value, unsupportedPlaceholder));
			return;
		}
		else if (containsQuotes){
			sb.append("'");
			sb.append(value);
			sb.append("'");
		}else{
			sb.append("\"");
			sb.append(value);
			sb.append("\"");
		}
	}

	/**
	 * Writes the given Boolean value to the string builder.  This should follow a key.
	 * 
	 * @param sb
	 * @param value
	 */
	protected static void writeBoolean(StringBuilder sb, boolean value){
		if (value){
			sb.append("yes");
		}else{
			sb.append("no");
		}
	}

	/*
	 * Value appending
	 */
	
	/**
	 * Parametize the given int value.  Returns a new String
	 * 
	 * @param value
	 */
	protected static String parameterize(int value){
		return(Integer.toString(value));
	}

	/**
	 * Variablize the given String value.   Returns a new String
	 * 
	 * @param value The variable name (not including variable delimiters '%')
	 */
	protected static String variablize(String value){
		// "SUBSCRIPTION" becomes "%SUBSCRIPTION%".
		StringBuilder sb = new StringBuilder();
		sb.append("%");
		sb.append(value);
		sb.append("%");
		return sb.toString(); 
	}
	
	/**
	 * Mark up the given placeholder with a link to its comment. Returns a new String
	 * 
	 * @param value The placeholder (including variable delimiters '<' '>')
	 */
	protected static String linkifyPlaceholder(String value){
		
		// Extract the target by removing placeholder indicators
		
		String target = new StringBuilder("#").append(value.substring(1, value.length() - 1)).toString();
		
		// Build an anchor
		
		StringBuilder sb = new StringBuilder();
		// The first and last characters are stripped, so "<UNSUPPORTED2>" links to
		// "#UNSUPPORTED2". The value must be at least two characters long.
		sb.append("<a href=\"");
		sb.append(target);
		sb.append("\">");
		sb.append(value);
		sb.append("</a>");
		return sb.toString();
	}
	
	/**
	 * Mark up the given text with a link.  Returns a new String
	 * 
	 * @param text The text to display
	 * @param link The link target
	 */
	protected static String linkifyText(String text, String link){
		
		/*
		 * Build an anchor link.
		 */
		
		StringBuilder sb = new StringBuilder();
		sb.append("<a href=\"");
		sb.append(link);
		sb.append("\">");
		sb.append(text);
		sb.append("</a>");
		return sb.toString();
	}
	
	/**
	 * Writes the given comment to the string builder.  
	 * 
	 * @param sb
	 * @param comment
	 */
	protected static void writeComment(StringBuilder sb, String comment){
		// The leading newline separates the comment from whatever precedes it.
		sb.append("\n");
		sb.append("# ");
		sb.append(comment);
		sb.append("\n");
	}

	/**
	 * Writes the given TODO to the string builder.  
	 * 
	 * @param sb
	 * @param todo
	 */
	protected static void writeTodo(StringBuilder sb, String todo){
		sb.append("# TODO ");
		sb.append(todo);
		sb.append("\n");
	}

	/**
	 * Writes a newline.
	 * 
	 * @param sb
	 */
	protected static void writeNewLine(StringBuilder sb){
		sb.append("\n");
	}
	
	/**
	 * Writes the command terminator.
	 * 
	 * @param sb
	 */
	protected static void writeTerminator(StringBuilder sb){
		sb.append(";");
	}

    /**
     * Writes an unsupported placeholder.  These are written back with a warning when encountered commands or values which can 
     * not be rendered.
     * 
     * @param sb
     */
	protected static String writeUnsupportedPlaceholder(StringBuilder sb)
	{
		// The counter is static and shared by every writer. Each ScriptBaseGenerator construction
		// resets it, so the first placeholder of a run is <UNSUPPORTED1>.
		String unsupportedPlaceholder = new StringBuilder("<UNSUPPORTED").append(UNSUPPORTED_COUNTER).append(">").toString();
		UNSUPPORTED_COUNTER++;
		
		sb.append("\"");
		sb.append(unsupportedPlaceholder);
		sb.append("\"");
		// The script receives the plain quoted placeholder, while the caller receives the linked
		// form for use in the warning text.
		return linkifyPlaceholder(unsupportedPlaceholder);
	}
	
}
