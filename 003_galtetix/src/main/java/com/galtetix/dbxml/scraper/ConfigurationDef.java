/*
 * Builds the definitions of a configuration element. The constructor reads the required instance
 * name, then every dbconn and source element below it, and last makes itself the current
 * configuration. The static methods search only that current one, so other classes find dbconns by
 * name without holding the object.
 */
package com.galtetix.dbxml.scraper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>Title: ConfigurationDef</p>
 * <p>Description: the configuration element of a scraper configuration file: the instance
 * name, the dbconn elements and the source elements. The configuration read last is the current
 * one, which the static methods answer for.</p>
 */
public class ConfigurationDef {
    public static final String CONFIGURATION_TAG = "configuration";
    public static final String INSTANCE_ATTR_TAG = "instanceName";

    private static ConfigurationDef current = null;

    private String instanceName;
    private DbconnDef[] dbconns;
    private SourceDef[] sources;

    ConfigurationDef(Element elem) throws Exception {
        instanceName = ConfigurationDocument.getRequiredAttr(elem, INSTANCE_ATTR_TAG);

        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList nl = elem.getElementsByTagName(DbconnDef.DBCONN_TAG);
        dbconns = new DbconnDef[nl.getLength()];
        for (int i = 0; i < nl.getLength(); i++)
            dbconns[i] = new DbconnDef((Element) nl.item(i));

        nl = elem.getElementsByTagName(SourceDef.SOURCE_TAG);
        sources = new SourceDef[nl.getLength()];
        for (int i = 0; i < nl.getLength(); i++)
            sources[i] = new SourceDef((Element) nl.item(i));

        current = this;
    }

    /**
     * Null until a configuration has been read.
     */
    public static String getInstanceName() {
        return (current != null) ? current.instanceName : null;
    }

    /**
     * The dbconn of the current configuration with that name, or null.
     */
    public static DbconnDef getDbconn(String name) {
        if (current != null) {
            for (int i = 0; i < current.dbconns.length; i++) {
                // When names repeat, the first dbconn with the name wins; a null name matches
                // none.
                if (current.dbconns[i].getName().equals(name))
                    return current.dbconns[i];
            }
        }
        return null;
    }

    /**
     * Returns the internal array, so changes made by the caller change this configuration.
     */
    public DbconnDef[] getDbconnArray() {
        return dbconns;
    }

    public SourceDef[] getSourceArray() {
        return sources;
    }
}
