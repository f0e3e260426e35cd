/*
 * Declares the callbacks through which client messaging code reports to the user: errors,
 * warnings, yes/no questions, connection-retry events, progress, busy state and notifications.
 * Generic dialogs are opened by a dialog-type name with their inputs carried in a PropertyMap, and
 * a PropertyMap is returned. Implementations supply all behaviour; only constants live here.
 */
package com.galtetix.ts.client.messaging.common;

import com.galtetix.ts.client.model.PropertyMap;

import java.io.PrintStream;

public interface IUIReporter {
	
	// Severity types
	public static final int INFORMATION = 2;
	public static final int WARNING = 3;
	
	// dialog types
	public static final String DIALOG_TYPE_RETRY_CONNECTION = "RetryConnectionDialog";
	public static final String DIALOG_TYPE_RETRY_CONNECTION_FAILED = "RetryConnectionFailedDialog";
	public static final String DIALOG_TYPE_SUBSCRIPTION_ABORT_UNLOCK = "SubscriptionUnlockAbortDialog";
	public static final String DIALOG_TYPE_COMMENTS = "CommentsDialog";
	public static final String DIALOG_TYPE_LATENCY_ALERT = "LatencyAlertsDialog";

	/**
	 * Keys for entries in the PropertyMap given to openDialog, as its javadoc says.
	 */
	public static final String KEY_DATASTORE = "datastore";
	public static final String KEY_RESULT = "result";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SAVE_CONNECTION_INFO = "saveConnectionInfo";
	public static final String KEY_DATABASE = "database";
	public static final String KEY_INTRO = "intro";
	public static final String KEY_MESSAGE = " message";
	public static final String KEY_IS_YES_NO = "isYesNo";
	public static final String KEY_COMMENT = "comment";
	public static final String KEY_SUBSCRIPTION = "subscription";
	public static final String KEY_READ_ONLY = "readOnly";
	public static final String KEY_COUNT = "count";

	public void reportError(String message);
	
	public void openWarning(String title, String message);
	
	/**
	 * Unlike openWarning, this returns the user's answer as a boolean and takes an extra
	 * parameters array.
	 */
	public boolean openQuestion(String title, String message, Object[] parameters);
	
	public void openError(String[] messages);
	
	public void openError(String title, String[] messages);
	
	public void log(String message, Throwable e);
	
	public void printRecentUIEvent(PrintStream p);
	
	public void handleDisconnect(String datastore);
	
	/**
	 * The retry count lets an implementation report the current attempt number to the user.
	 */
	public void handleDatastoreConnectionRetry(String datastore, int currentConnectionRetries);
	
	public void handleDatastoreConnectionRetrySuccess(String datastore, int currentConnectionRetries);
	
	public void handleDatastoreConnectionRetryFailed(String datastore, int currentConnectionRetries) ;
	
	public void handleMonitoringConnectionReset();
	
	public void startDisplayProgress(String message);
	
	public void setAutoConnectForDSConnectionStatus(boolean autoConnect);
	
	public void openError(String title, String[] messages, int type);
	
	/**
	 * Adds button labels and a default button index to the three-argument overload and returns an
	 * int instead of void.
	 */
	public int openError(String title, String[] messages, int type, String buttons[], int defaultButton);
	
	/**
	 * 
	 * @param dialogType
	 * @param title
	 * @param data keys start with KEY_ .. defined in map.
	 */
	public PropertyMap openDialog(String dialogType, String title, PropertyMap data);
	
	public void setBusy(boolean BUSY);
	
	public void notify(String title);

}
