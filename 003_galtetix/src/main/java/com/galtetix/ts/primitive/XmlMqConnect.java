/*
 * Holds one messaging connection definition: a name, a destination type string, JNDI lookup
 * settings, and a JMS connection factory name, class and credentials. The id is fixed by the
 * constructor. Every other field is a plain string set through a setter and returned unchanged.
 */
package com.galtetix.ts.primitive;

public class XmlMqConnect implements XmlMqConnectIF
{
    /**
     * These are the expected destination type values, but setDestType stores any string without
     * comparing it to them.
     */
    public static final String QUEUE = "Q";
    public static final String TOPIC = "T";

    private int m_MqConnectId;
    private String m_MqConnectName;
    
    private String m_DestinationType;
    private String m_JndiInitialContext;
    private String m_JndiUrl;
    private String m_JndiUserId;
    private String m_JndiPassword;
    private String m_JmsFactoryName;
    private String m_JmsFactoryClass;
    private String m_JmsUserId;
    private String m_JmsPassword;

    public XmlMqConnect(int p_mqConnectID)
    {
        m_MqConnectId = p_mqConnectID;
    }

    public int getMqConnectID()
    {
        return m_MqConnectId;
    }

    /**
     * This returns true whatever JNDI fields are set or left null.
     */
    public boolean usesJndi()
    {
        return true;
    }

    /**
     * The getter is spelled getJndiIntialContext while the setter is setJndiInitialContext; both
     * read or write the same field.
     */
    public String getJndiIntialContext()
    {
        return m_JndiInitialContext;
    }

    public String getJndiUrl()
    {
        return m_JndiUrl;
    }

    public String getJndiUserID()
    {
        return m_JndiUserId;
    }

    public String getJndiPassword()
    {
        return m_JndiPassword;
    }

    public String getJmsFactoryName()
    {
        return m_JmsFactoryName;
    }

    public String getJmsFactoryClass()
    {
        return m_JmsFactoryClass;
    }

    public String getJmsUserID()
    {
        return m_JmsUserId;
    }

    public String getJmsPassword()
    {
        return m_JmsPassword;
    }

    /**
     * The value is stored as given, so it may be neither QUEUE nor TOPIC, or null.
     */
    public void setDestType(String type)
    {
        m_DestinationType = type;
    }

    public String getDestType()
    {
       return m_DestinationType;
    }

    public void setJndiInitialContext(String context)
    {
        m_JndiInitialContext = context;
    }

    public void setJndiUrl(String url)
    {
        m_JndiUrl = url;
    }

    public void setJndiUserID(String uid)
    {
        m_JndiUserId = uid;
    }

    public void setJndiPassword(String pw)
    {
        m_JndiPassword = pw;
    }

    public void setJmsFactoryName(String fname)
    {
        m_JmsFactoryName = fname;
    }
    public void setJmsFactoryClass(String fclass)
    {
        m_JmsFactoryClass = fclass;
    }

    public void setJmsUserID(String uid)
    {
        m_JmsUserId = uid;
    }

    public void setJmsPassword(String pw)
    {
        m_JmsPassword  = pw;
    }
    
    public String getMqConnectName()
    {
       return m_MqConnectName;
    }

    public void setMqConnectName(String name)
    {
        m_MqConnectName  = name;
    }    
}
