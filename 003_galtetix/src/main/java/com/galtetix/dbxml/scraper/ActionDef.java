/*
 * Reads one action element into three strings once, at construction. The map and dbconn attributes
 * must be present and not empty, or construction fails with the ScraperException from
 * getRequiredAttr.
 */
package com.galtetix.dbxml.scraper;

import org.w3c.dom.Element;

/**
 * <p>Title: ActionDef</p>
 * <p>Description: an action element of a source: the map that transforms each message and the
 * dbconn whose database receives the result. With a condition, the action runs only for the
 * messages for which the before action reported that condition.</p>
 */
public class ActionDef {
    public static final String ACTION_TAG = "action";
    public static final String MAP_ATTR_TAG = "map";
    public static final String DBCONN_ATTR_TAG = "dbconn";
    public static final String CONDITION_ATTR_TAG = "condition";

    private String map;
    private String dbconn;
    private String condition;

    public ActionDef(Element elem) throws Exception {
        map = ConfigurationDocument.getRequiredAttr(elem, MAP_ATTR_TAG);
        dbconn = ConfigurationDocument.getRequiredAttr(elem, DBCONN_ATTR_TAG);
        // The condition is optional; a missing attribute gives the empty string from getAttribute,
        // never null, which ActionHandler tests with length().
        condition = elem.getAttribute(CONDITION_ATTR_TAG);
    }

    public String getMap() {
        return map;
    }

    public String getDbconn() {
        return dbconn;
    }

    /**
     * Empty when the action runs for every message.
     */
    public String getCondition() {
        return condition;
    }
}
