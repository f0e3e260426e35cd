/*
 * Integer codes that tag the kinds of node in a database browser tree, from the database list down
 * to columns, keys and parameters. Every value is distinct: NODE_ROOT is 18, outside the 0 to 17
 * run, and the active and inactive kinds follow at 19 to 22. Code that compares or switches on a
 * node's kind must use these values and must keep them unique when one is added.
 */
package com.galtetix.dbxml.gui;

/**
 *	Constants used by gui packages.
 */
public class GUIConst 
{
    //tree node types
    public final static int NODE_ROOT = 18;
    public final static int NODE_DATABASES = 0;
    public final static int NODE_DATABASE = 1;
    public final static int NODE_SCHEMA = 2;
    public final static int NODE_TABLES = 3;
    public final static int NODE_SYSTEM_TABLES = 4;
    public final static int NODE_VIEWS = 5;
    public final static int NODE_PROCEDURES = 6;
    public final static int NODE_TABLE = 7;
    public final static int NODE_VIEW = 8;
    public final static int NODE_SYSTEM_TABLE = 9;
    public final static int NODE_PROCEDURE = 10;
    public final static int NODE_COLUMNS = 11;
    public final static int NODE_PARAMETERS = 12;
    public final static int NODE_INDEXES = 13;
    public final static int NODE_PRIMARY_KEYS = 14;
    public final static int NODE_IMPORTED_KEYS = 15;
    public final static int NODE_EXPORTED_KEYS = 16;
    public final static int NODE_PARAMETERS_COLUMNS = 17;
    public final static int NODE_ACTIVE = 19;
    public final static int NODE_INACTIVE = 20;
    public final static int NODE_ACTIVE_FOLDER = 21;
    public final static int NODE_INACTIVE_FOLDER = 22;
}
