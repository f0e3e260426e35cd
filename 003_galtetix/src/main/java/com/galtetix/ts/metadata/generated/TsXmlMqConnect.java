package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * Represents a XML MQ Connection or a row in the ts_xml_mq_connect table.
 */
public class TsXmlMqConnect extends MetadataPbTable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key. There is no null flag because an int cannot be null, so it reads 0 until set.
	 */
	private int mqconnectid;

	/**
	 * Each XML MQ connection must have a unique name. (Maximum Length 255 Characters)
	 */
	public static final int MQCONNECTNAME_MAX_LENGTH = 255;
	private String mqconnectname;

	/**
	 * Description of the XML MQ Connection. (Maximum Length 255 Characters) (Can Be Null)
	 */
	public static final int DESCRIPTION_MAX_LENGTH = 255;
	private String description;
	/**
	 * Persistence reads this flag, not the field, to decide whether to bind SQL NULL. The setters
	 * below keep the two in step.
	 */
	private boolean descriptionNull;

	/**
	 * Type of the Destination. (Maximum Length 1 Characters)
	 */
	public static final int DESTINATIONTYPE_MAX_LENGTH = 1;
	private String destinationtype;

	/**
	 * Initial Context JNDI (Naming Context) Factory class name. (Maximum Length 255 Characters) (Can Be Null)
	 */
	public static final int JNDIINITIALCONTEXT_MAX_LENGTH = 255;
	private String jndiinitialcontext;
	private boolean jndiinitialcontextNull;

	/**
	 * JNDI URL.<br>
	 * (Maximum Length 255 Characters) (Can Be Null)
	 */
	public static final int JNDIURL_MAX_LENGTH = 255;
	private String jndiurl;
	private boolean jndiurlNull;

	/**
	 * JNDI(Naming) connection UserID. (Can Be Null)
	 */
	private byte[] jndiuserid;
	/**
	 * Paired with jndiuserid in the same way as the other null flags. This is the only record of
	 * whether the column is NULL.
	 */
	private boolean jndiuseridNull;

	/**
	 * JNDI(Naming) connection Password. (Can Be Null)
	 */
	private byte[] jndipassword;
	private boolean jndipasswordNull;

	/**
	 * XML MQ JMS Connection Factory name. (Maximum Length 255 Characters) (Can Be Null)
	 */
	public static final int JMSFACTORYNAME_MAX_LENGTH = 255;
	private String jmsfactoryname;
	private boolean jmsfactorynameNull;

	/**
	 * XML MQ JMS Connection Factory Class name. (Maximum Length 255 Characters) (Can Be Null)
	 */
	public static final int JMSFACTORYCLASS_MAX_LENGTH = 255;
	private String jmsfactoryclass;
	private boolean jmsfactoryclassNull;

	/**
	 * JMS connection UserID. (Can Be Null)
	 */
	private byte[] jmsuserid;
	private boolean jmsuseridNull;

	/**
	 * JMS connection Password. (Can Be Null)
	 */
	private byte[] jmspassword;
	private boolean jmspasswordNull;

	/**
	 * Unique ID for the XML MQ connection. (Necessity 1) (Primary Key)
	 * 
	 * @return mqconnectid
	 */
	public int getMqconnectid() {
		return mqconnectid;
	}

	/**
	 * The value is not checked here. Ids are produced by generateUniqueId in the persistence
	 * class.
	 */
	public void setMqconnectid(final int mqconnectid) {
		this.mqconnectid = mqconnectid;
	}

	/**
	 * Each XML MQ connection must have a unique name. (Maximum Length 255 Characters)
	 * <p>
	 * (Necessity 1)
	 * 
	 * @return mqconnectname
	 */
	public String getMqconnectname() {
		return mqconnectname;
	}

	/**
	 * Each XML MQ connection must have a unique name. (Maximum Length 255 Characters)
	 * <p>
	 * (Necessity 1)
	 * 
	 * @param mqconnectname
	 */
	public void setMqconnectname(final String mqconnectname) {
		// This check runs only with assertions enabled. Without them a null name is stored and
		// later bound to the INSERT or UPDATE as-is.
		assert (mqconnectname != null);

		// The 255-character limit is not enforced here. An overlong name is caught only by the
		// database.
		this.mqconnectname = mqconnectname;
	}

	/**
	 * Description of the XML MQ Connection. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Description of the XML MQ Connection. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param description
	 */
	public void setDescription(final String description) {
		this.description = description;
		// The flag follows the argument. An empty string counts as not null, so it is stored as an
		// empty value rather than SQL NULL.
		descriptionNull = description == null;
	}

	/**
	 * Description of the XML MQ Connection. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isDescriptionNull() {
		return descriptionNull;
	}

	/**
	 * Description of the XML MQ Connection. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 */
	public void setDescriptionNull() {
		// Clears the value and raises the flag together, so a read after this call never sees a
		// stale string.
		description = null;
		descriptionNull = true;
	}

	/**
	 * Type of the Destination. (Maximum Length 1 Characters)
	 * <p>
	 * (Necessity 1)
	 * 
	 * @return destinationtype
	 */
	public String getDestinationtype() {
		return destinationtype;
	}

	/**
	 * Type of the Destination. (Maximum Length 1 Characters)
	 * <p>
	 * (Necessity 1)
	 * 
	 * @param destinationtype
	 */
	public void setDestinationtype(final String destinationtype) {
		// This check runs only with assertions enabled. The one-character limit is not checked
		// here either.
		assert (destinationtype != null);

		this.destinationtype = destinationtype;
	}

	/**
	 * Initial Context JNDI (Naming Context) Factory class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jndiinitialcontext
	 */
	public String getJndiinitialcontext() {
		return jndiinitialcontext;
	}

	/**
	 * Initial Context JNDI (Naming Context) Factory class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jndiinitialcontext
	 */
	public void setJndiinitialcontext(final String jndiinitialcontext) {
		this.jndiinitialcontext = jndiinitialcontext;
		jndiinitialcontextNull = jndiinitialcontext == null;
	}

	/**
	 * Initial Context JNDI (Naming Context) Factory class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJndiinitialcontextNull() {
		return jndiinitialcontextNull;
	}

	/**
	 * Initial Context JNDI (Naming Context) Factory class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 */
	public void setJndiinitialcontextNull() {
		jndiinitialcontext = null;
		jndiinitialcontextNull = true;
	}

	/**
	 * JNDI URL.
	 * <p>
	 * (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jndiurl
	 */
	public String getJndiurl() {
		return jndiurl;
	}

	/**
	 * JNDI URL.
	 * <p>
	 * (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jndiurl
	 */
	public void setJndiurl(final String jndiurl) {
		this.jndiurl = jndiurl;
		jndiurlNull = jndiurl == null;
	}

	/**
	 * JNDI URL.
	 * <p>
	 * (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJndiurlNull() {
		return jndiurlNull;
	}

	/**
	 * JNDI URL.
	 * <p>
	 * (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 */
	public void setJndiurlNull() {
		jndiurl = null;
		jndiurlNull = true;
	}

	/**
	 * JNDI(Naming) connection UserID.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jndiuserid
	 */
	public byte[] getJndiuserid() {
		// Returns the stored array itself, not a copy. Changes made by the caller show up in this
		// row.
		return jndiuserid;
	}

	/**
	 * JNDI(Naming) connection UserID.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jndiuserid
	 */
	public void setJndiuserid(final byte[] jndiuserid) {
		// Keeps the caller's array reference. Later changes to that array change what gets
		// persisted.
		this.jndiuserid = jndiuserid;
		jndiuseridNull = jndiuserid == null;
	}

	/**
	 * JNDI(Naming) connection UserID.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJndiuseridNull() {
		return jndiuseridNull;
	}

	/**
	 * JNDI(Naming) connection UserID.
	 * <p>
	 * (Can Be Null)
	 */
	public void setJndiuseridNull() {
		jndiuserid = null;
		jndiuseridNull = true;
	}

	/**
	 * JNDI(Naming) connection Password.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jndipassword
	 */
	public byte[] getJndipassword() {
		return jndipassword;
	}

	/**
	 * JNDI(Naming) connection Password.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jndipassword
	 */
	public void setJndipassword(final byte[] jndipassword) {
		this.jndipassword = jndipassword;
		// A null argument raises the flag, so insert and update bind SQL NULL for this column.
		jndipasswordNull = jndipassword == null;
	}

	/**
	 * JNDI(Naming) connection Password.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJndipasswordNull() {
		return jndipasswordNull;
	}

	/**
	 * JNDI(Naming) connection Password.
	 * <p>
	 * (Can Be Null)
	 */
	public void setJndipasswordNull() {
		jndipassword = null;
		jndipasswordNull = true;
	}

	/**
	 * XML MQ JMS Connection Factory name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jmsfactoryname
	 */
	public String getJmsfactoryname() {
		return jmsfactoryname;
	}

	/**
	 * XML MQ JMS Connection Factory name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jmsfactoryname
	 */
	public void setJmsfactoryname(final String jmsfactoryname) {
		this.jmsfactoryname = jmsfactoryname;
		jmsfactorynameNull = jmsfactoryname == null;
	}

	/**
	 * XML MQ JMS Connection Factory name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJmsfactorynameNull() {
		return jmsfactorynameNull;
	}

	/**
	 * XML MQ JMS Connection Factory name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 */
	public void setJmsfactorynameNull() {
		jmsfactoryname = null;
		jmsfactorynameNull = true;
	}

	/**
	 * XML MQ JMS Connection Factory Class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jmsfactoryclass
	 */
	public String getJmsfactoryclass() {
		return jmsfactoryclass;
	}

	/**
	 * XML MQ JMS Connection Factory Class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jmsfactoryclass
	 */
	public void setJmsfactoryclass(final String jmsfactoryclass) {
		this.jmsfactoryclass = jmsfactoryclass;
		jmsfactoryclassNull = jmsfactoryclass == null;
	}

	/**
	 * XML MQ JMS Connection Factory Class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJmsfactoryclassNull() {
		return jmsfactoryclassNull;
	}

	/**
	 * XML MQ JMS Connection Factory Class name. (Maximum Length 255 Characters)
	 * <p>
	 * (Can Be Null)
	 */
	public void setJmsfactoryclassNull() {
		jmsfactoryclass = null;
		jmsfactoryclassNull = true;
	}

	/**
	 * JMS connection UserID.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jmsuserid
	 */
	public byte[] getJmsuserid() {
		return jmsuserid;
	}

	/**
	 * JMS connection UserID.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jmsuserid
	 */
	public void setJmsuserid(final byte[] jmsuserid) {
		this.jmsuserid = jmsuserid;
		jmsuseridNull = jmsuserid == null;
	}

	/**
	 * JMS connection UserID.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJmsuseridNull() {
		return jmsuseridNull;
	}

	/**
	 * JMS connection UserID.
	 * <p>
	 * (Can Be Null)
	 */
	public void setJmsuseridNull() {
		jmsuserid = null;
		jmsuseridNull = true;
	}

	/**
	 * JMS connection Password.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return jmspassword
	 */
	public byte[] getJmspassword() {
		return jmspassword;
	}

	/**
	 * JMS connection Password.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @param jmspassword
	 */
	public void setJmspassword(final byte[] jmspassword) {
		this.jmspassword = jmspassword;
		// Same rule as the other byte fields: null means SQL NULL, and an empty array is stored as
		// an empty value.
		jmspasswordNull = jmspassword == null;
	}

	/**
	 * JMS connection Password.
	 * <p>
	 * (Can Be Null)
	 * 
	 * @return True if the value is NULL, false otherwise
	 */
	public boolean isJmspasswordNull() {
		return jmspasswordNull;
	}

	/**
	 * JMS connection Password.
	 * <p>
	 * (Can Be Null)
	 */
	public void setJmspasswordNull() {
		jmspassword = null;
		jmspasswordNull = true;
	}

}
