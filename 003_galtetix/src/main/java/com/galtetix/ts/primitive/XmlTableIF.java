/*
 * Declares read access to the target table id, plus read and write access to the map file.
 */
package com.galtetix.ts.primitive;

public interface XmlTableIF {
    public int getTgtTableID();

    public String getMapFile();

    public void setMapFile(String mapFile);
}
