/*
 * Holds a JDBC URL with its connection properties, and converts between that pair and a single
 * string of the form url//key=value;key=value, which getConnString writes and the string
 * constructor parses back.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.common.XApp;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Properties;

public class ConnDef
{
    private String m_url;
    private Properties m_prop = new Properties();
    
    public ConnDef(String url, Properties prop)
    {
        m_url = url;
        m_prop = prop;
    }
    public ConnDef(String connStr)
    {
        int posProperties = connStr.lastIndexOf("//");
        // A "//" right after ':' or '@' belongs to the URL itself, not to an appended property list.
        if (posProperties > 0 && ":@".indexOf(connStr.charAt(posProperties - 1)) != -1)
            posProperties = -1;
        if (posProperties != -1)
        {
            m_url = connStr.substring(0, posProperties);            
            String propStr = connStr.substring(posProperties+2);
            do 
            {
                int posSemiColon = propStr.indexOf(';');
                String prop;
                // The last entry has no ';'; a trailing ';' empties propStr and ends the loop
                // without adding an extra entry.
                if (posSemiColon == -1)
                {
                    prop = propStr;         
                    propStr = "";
                }
                else
                {
                    prop = propStr.substring(0, posSemiColon);
                    propStr = propStr.substring(posSemiColon+1);
                }                        
                int posEqual = prop.indexOf('=');
                if (posEqual != -1)
                {
                    String key = prop.substring(0, posEqual);
                    String val = prop.substring(posEqual+1);                    
                    m_prop.setProperty(key, val);
                }
                else
                {
                    // An entry without '=' is stored with an empty value.
                    String key = prop;                    
                    m_prop.setProperty(key, "");
                }                        
            } while (propStr.length() > 0);
        }
        else
        {
            m_url = connStr;
        }

    }
    /**
     * Properties.setProperty rejects null, so user and pwd must be non-null.
     */
    public ConnDef(String url, String user, String pwd)
    {
        m_url = url;
        m_prop.setProperty("user", user);
        m_prop.setProperty("password", pwd);
    }
    public String getConnURL()
    {
        return m_url;
    }
    public Properties getConnProperties()
    {
        return m_prop;
    }
    public Connection getConnection() throws Exception
    {
        // Passes no driver name, unlike LoginDialog, which supplies one.
        return (XApp.getConnection(null, m_url, m_prop));
    }
    public String getConnString()
    {
        String connStr = m_url;        
        if (m_prop.size() != 0) 
        {
            connStr += "//";
            // Hashtable key order is unspecified, so entries can come out in any order; each entry
            // ends with ';', which the parsing constructor accepts.
            for (Enumeration e = m_prop.keys(); e.hasMoreElements();)
            {
                Object i = e.nextElement();                
                connStr += i.toString() + "=";                
                connStr += m_prop.getProperty(i.toString()) + ";";                
            }
        }
        return connStr;
    }
}
