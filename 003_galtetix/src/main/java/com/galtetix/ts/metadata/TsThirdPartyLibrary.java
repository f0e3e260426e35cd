/*
 * Serializable record of a library's location, type and integer order. It does not override equals
 * or hashCode, so two instances are equal only if they are the same object.
 */
package com.galtetix.ts.metadata;

import java.io.Serializable;

public class TsThirdPartyLibrary implements Serializable {
    private String location;
    private String type;
    /**
     * Stored as given. TsJmsConnection.testConnection builds its classpath from list position and
     * does not read this value.
     */
    private int order;
    private static final long serialVersionUID = 4315208662337437611L;

    public TsThirdPartyLibrary(String p_location, String p_type, int p_order) {
        location = p_location;
        type = p_type;
        order = p_order;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String p_location) {
        location = p_location;
    }

    public String getType() {
        return type;
    }

    public void setType(String p_type) {
        type = p_type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int p_order) {
        order = p_order;
    }
}
