/*
 * Declares the connection definition accessors. The id is read-only, and usesJndi has no matching
 * setter.
 */
package com.galtetix.ts.primitive;

public interface XmlMqConnectIF {
    public int getMqConnectID();

    public boolean usesJndi();

    public String getJndiIntialContext();

    public String getJndiUrl();

    public String getJndiUserID();

    public String getJndiPassword();

    public String getJmsFactoryName();

    public String getJmsFactoryClass();

    public String getJmsUserID();

    public String getJmsPassword();
    
    public String getMqConnectName();
    
    public String getDestType();

    public void setDestType(String type);

    public void setJndiInitialContext(String context);

    public void setJndiUrl(String url);

    public void setJndiUserID(String userId);

    public void setJndiPassword(String password);

    public void setJmsFactoryName(String factoryName);

    public void setJmsFactoryClass(String factoryClass);

    public void setJmsUserID(String userId);

    public void setJmsPassword(String password);
    
    public void setMqConnectName(String name);
}
