package com.galtetix.ts.metadata;

import java.io.Serializable;

/**
 * !FOR INTERNAL USE ONLY!
 *
 * This is a private class to store customer database metadata information.  The reason for this class
 * and its encapsulation is to reduce the impact of metadata changes on other source components.<br>
 *
 */

public class CustomerDbMetadataInfo implements Serializable {
    private String id;
    private String instance;
    private String dir;
    private String version;
    private String time;
    private String user;
    /**
     * Starts false; hasTsMetadata also starts false through the field default.
     */
    private boolean tableConflict = false;
    private boolean hasTsMetadata;
    
    /**
     * Final, so a subclass cannot change how the conflict flag is read or written.
     */
    public final boolean isTableConflict() {
    	return this.tableConflict;
    }

   
    public String getDir() {
        return dir;
    }

    public boolean hasTsMetadata() {
        return hasTsMetadata;
    }

    public String getId() {
        return this.id;
    }

    public String getInstance() {
        return this.instance;
    }

    public String getTime() {
        return this.time;
    }

    public String getUser() {
        return this.user;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Setters other than setTableConflict are package-private, so only classes in this package can
     * fill in an instance; other code can only read it.
     */
    void setDir(String dir) {
        this.dir = dir;
    }

    void setHasTsMetadata(boolean hasTsMetadata) {
        this.hasTsMetadata = hasTsMetadata;
    }

    void setId(String id) {
        this.id = id;
    }

    void setTime(String time) {
        this.time = time;
    }

    void setUser(String user) {
        this.user = user;
    }

    void setVersion(String version) {
        this.version = version;
    }
    
    void setInstance(String instance) {
        this.instance = instance;
    }

    public final void setTableConflict(boolean tableConflict) {
    	this.tableConflict = tableConflict;
    }
}
