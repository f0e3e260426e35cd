package com.galtetix.ts.client.model;

/**
 * A notification is raised from the server codes regularly and the client itself also may raise certain notifications.
 * 
 */
public class Notification extends ModelObject
{
	/**
	 * Notification IDs to compare with getId(). The values are distinct and lie in 100 to 106.
	 */
	public static final int ACCESS_SERVER_VERSION = 100;
	public static final int ACCESS_SERVER_LOGIN_MESSAGE = 101;
	public static final int DATASTORE_CONNECTION_RETRY_MESSAGE = 102;
	public static final int DATASTORE_CONNECT_SUCCEEDED = 103;
	public static final int DATASTORE_CONNECT_FAILED = 104;
	public static final int MONITORING_CONNECTION_RESTARTED = 105;
	public static final int DATASTORE_CATALOG_TABLE_STRUCTURE_CHANGED = 106;
	
	/**
	 * Property keys. The getters below use the same strings literally, so a change here must be
	 * made there too.
	 */
	public static final String TIMESTAMP = "timestamp";
	public static final String MESSAGE = "message";
	public static final String USER = "user";
	public static final String ID = "id";
	
	/**
	 * Constructs a new notification.
	 */
	public Notification(PropertyMap properties)
	{
		// Creates a notification that has no parent model object.
		super(null, properties);
	}
	
	/**
	 * Constructs a new notification.
	 */
	public Notification(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
 
	/**
	 * Returns the notification ID.
	 */
	public int getId()
	{
		return getInt("id");
	}
	
	/**
	 * Returns the notification creation timestamp.
	 */
	public long getTimestamp()
	{
		return getLong("timestamp");
	}
	
	/**
	 * Returns the notification message text.
	 */
	public String getMessage()
	{
		return getString("message");
	}
}
