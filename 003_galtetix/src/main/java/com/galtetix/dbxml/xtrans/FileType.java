package com.galtetix.dbxml.xtrans;

/**
 * Kinds of source and target of a map. The values are positions in the resource lists
 * DialogSelectSource.SourceTypes and TargetTypes, in the order DialogSetData uses.
 */
public class FileType {
    public static final int XML_TYPE = 0;
    public static final int TEXT_TYPE = 1;
    public static final int DATABASE_TYPE = 2;
    public static final int MULTIPLE_TYPE = 5;
}
