/*
 * getText is the only entry point. The first call loads the bundle into a static field, and each
 * call formats the keyed text with the given arguments.
 */
package com.galtetix.ts.jdbc.netezza;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up SQL text by key in the com.galtetix.ts.jdbc.netezza.sql bundle and formats it with
 * MessageFormat.
 */
public class NetezzaSqlStatement {
	public static final String GET_DATABASE_OWNER = "GET_DATABASE_OWNER";
	
    private static final String MESSAGE_RESOUCE_BUNDLE = "com.galtetix.ts.jdbc.netezza.sql";
	private static ResourceBundle messageResource;
    
    /**
     * A missing bundle throws Error rather than an exception, so catch (Exception) blocks do not
     * stop it.
     */
    private static void initializeResource() {
        
        try {
            messageResource = ResourceBundle.getBundle(MESSAGE_RESOUCE_BUNDLE);
        } catch (MissingResourceException _ex) {
        	throw new Error("Fatal: message resource properties '"+MESSAGE_RESOUCE_BUNDLE+"' is missing");
        }
    }

    public static String getText(final String key) {
        return getText(key, null);
    }

	/**
	 * An absent key returns 'Message resource is broken: key=GET_DATABASE_OWNER' instead of
	 * throwing. With null args, placeholders such as {0} are left as written. Bundle text follows
	 * MessageFormat quoting, so a literal ' must be written as ''.
	 */
	public static String getText(final String key, final String[] args) {
		if(messageResource==null)
			initializeResource();
		String formattedMsg;
		try {
			final String message = messageResource.getString(key);
			formattedMsg = MessageFormat.format(message, (Object[])args);
		} catch(MissingResourceException _ex) {
			final String message = "Message resource is broken: key={0}";
			formattedMsg = MessageFormat.format(message, key);
		}
		return formattedMsg;
	}
}
