/*
 * Wraps a dbconn element and reads every value from it on demand. Setters change the element
 * itself, so a save of the ConfigurationDocument writes them to the file. Name and url are checked
 * once at construction; the other attributes may be missing and then read as empty strings.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.dbxml.util.StringUtils;

import org.w3c.dom.Element;

/**
 * <p>Title: DbconnDef</p>
 * <p>Description: a database connection read from a dbconn element of the configuration. The
 * password is kept encoded in the file.</p>
 */
public class DbconnDef {
    public static final String DBCONN_TAG = "dbconn";
    public static final String NAME_ATTR_TAG = "name";
    public static final String DRIVER_ATTR_TAG = "driver";
    public static final String URL_ATTR_TAG = "url";
    public static final String USERID_ATTR_TAG = "userID";
    public static final String PASSWORD_ATTR_TAG = "password";

    private Element element;

    public DbconnDef(Element elem) throws Exception {
        element = elem;
        // The values are discarded; the calls only throw ScraperException when an attribute is
        // missing or empty.
        ConfigurationDocument.getRequiredAttr(elem, NAME_ATTR_TAG);
        ConfigurationDocument.getRequiredAttr(elem, URL_ATTR_TAG);
    }

    public String getName() {
        // Read again on every call; ConfigurationDef.getDbconn compares it by exact,
        // case-sensitive equality.
        return element.getAttribute(NAME_ATTR_TAG);
    }

    /**
     * An empty driver means the driver is already registered with DriverManager.
     */
    public String getDriver() {
        return element.getAttribute(DRIVER_ATTR_TAG);
    }

    public String getUrl() {
        return element.getAttribute(URL_ATTR_TAG);
    }

    public String getUserID() {
        return element.getAttribute(USERID_ATTR_TAG);
    }

    /**
     * The password in plain text, decoded from the file.
     */
    public String getPassword() {
        return StringUtils.decodePassword(element.getAttribute(PASSWORD_ATTR_TAG));
    }

    public void setUserID(String user) {
        // Changes only the DOM; nothing reaches the file until the document is saved.
        element.setAttribute(USERID_ATTR_TAG, user);
    }

    /**
     * Takes the password in its encoded form, as it is written to the file.
     */
    public void setPassword(String pwd) {
        element.setAttribute(PASSWORD_ATTR_TAG, pwd);
    }
}
