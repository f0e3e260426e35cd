/*
 * Reads the class attribute of a beforeAction element once; a missing or empty attribute makes
 * construction fail with ScraperException.
 */
package com.galtetix.dbxml.scraper;

import org.w3c.dom.Element;

/**
 * <p>Title: PreActionDef</p>
 * <p>Description: the beforeAction element of a source: the user exit class that sees each
 * message before the actions do.</p>
 */
public class PreActionDef {
    public static final String CLASS_ATTR_TAG = "class";

    private String className;

    public PreActionDef(Element elem) throws Exception {
        className = ConfigurationDocument.getRequiredAttr(elem, CLASS_ATTR_TAG);
    }

    public String getClassName() {
        return className;
    }
}
