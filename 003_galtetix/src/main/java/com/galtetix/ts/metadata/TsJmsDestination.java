/*
 * Serializable value object for one JMS destination: id, name, description, request destination,
 * and integer delivery and transaction flags. Equality and hashing cover all six fields.
 */
package com.galtetix.ts.metadata;

import java.io.Serializable;

public class TsJmsDestination implements Serializable {
    /**
     * These constants are the intended values of persistent and transacted. Neither the
     * constructor nor the setters check them, so any int is stored as given.
     */
    public static final int PERSISTENT = 2;
    public static final int NON_PERSISTENT = 1;
    public static final int TRANSACTED_TRUE = 1;
    public static final int TRANSACTED_FALSE = 0;
    private int destinationID;
    private String name;
    private String description;
    private String requestDestination;
    private int persistent;
    private int transacted;
    private static final long serialVersionUID = 4315208662337437611L;

    public TsJmsDestination(int p_destinationID, String p_name, String p_description, String p_requestDestination, int p_persistent, int p_transacted) {
        destinationID = p_destinationID;
        name = p_name;
        description = p_description;
        requestDestination = p_requestDestination;
        persistent = p_persistent;
        transacted = p_transacted;
    }

    public int getID() {
        return destinationID;
    }

    public void setID(int p_destinationID) {
        destinationID = p_destinationID;
    }

    public String getName() {
        return name;
    }

    public void setName(String p_name) {
        name = p_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String p_description) {
        description = p_description;
    }

    public String getRequestDestination() {
        return requestDestination;
    }

    public void setRequestDestination(String p_requestDestination) {
        requestDestination = p_requestDestination;
    }

    public int getPersistent() {
        return persistent;
    }

    public void setPersistent(int p_persistent) {
        persistent = p_persistent;
    }

    public int getTransacted() {
        return transacted;
    }

    public void setTransacted(int p_transacted) {
        transacted = p_transacted;
    }

    /**
     * The id, both flags and the three strings must match. Strings are compared with the
     * null-aware TsJmsConnection.compareStrings. Equal destinations keep TsJmsConnection.equals,
     * which uses containsAll, working.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TsJmsDestination)) {
            return false;
        }
        TsJmsDestination connection = (TsJmsDestination) obj;
        return this.destinationID == connection.getID() && TsJmsConnection.compareStrings(this.name, connection.getName())
                && TsJmsConnection.compareStrings(this.description, connection.getDescription())
                && TsJmsConnection.compareStrings(this.requestDestination, connection.getRequestDestination())
                && this.persistent == connection.getPersistent() && this.transacted == connection.getTransacted();
    }

    /**
     * The flags are XORed in directly. For example, PERSISTENT (2) with TRANSACTED_TRUE (1)
     * contributes 3, so swapping the values between the two fields gives the same hash.
     */
    public int hashCode() {
        return destinationID ^ (name == null ? 0 : name.hashCode()) ^ (description == null ? 0 : description.hashCode())
                ^ (requestDestination == null ? 0 : requestDestination.hashCode()) ^ persistent ^ transacted;
    }
}
