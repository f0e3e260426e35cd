/*
 * Scraper error built from a message or by wrapping a cause, each passed to DBXMLException
 * unchanged.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.dbxml.util.DBXMLException;

/**
 * Reports a fault of the JMS message scraper or of its setup tools.
 */
public class ScraperException extends DBXMLException {
    public ScraperException(String msg) {
        super(msg);
    }

    public ScraperException(Throwable e) {
        super(e);
    }
}
