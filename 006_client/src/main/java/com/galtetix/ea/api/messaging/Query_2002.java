/*
 * Passes number 2002 to AbstractQuery and adds four write-only subscription flags plus one
 * read-only flag, all stored through setFlag and isFlag under string names. The setters do not
 * depend on each other, so callers may set any subset of them in any order.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2002. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2002 extends AbstractQuery {

    public Query_2002(DataSource dataSource) {
        super(dataSource, 2002);
    }

    /**
     * Asks for the continue-on-error setting of each subscription in the reply.
     */
    public void setContinueOnErrorCapabilities(boolean value) {
        setFlag("continueOnErrorCapabilities", value);
    }

    /**
     * Reads the flag named MBCSAutoMappingSupported; this class has no setter for that name, so
     * the result is whatever isFlag yields for it.
     */
    public boolean isMBCSAutoMappingSupported() {
        return isFlag("MBCSAutoMappingSupported");
    }

    /**
     * Asks for the minimize-network-load setting of each subscription in the reply.
     */
    public void setMinimizeNetworkLoadCapabilities(boolean value) {
        setFlag("minimizeNetworkLoadCapabilities", value);
    }

    /**
     * Asks for the persistency setting of each subscription in the reply.
     */
    public void setPersistencyCapabilities(boolean value) {
        setFlag("persistencyCapabilities", value);
    }

    /**
     * Asks for the transferable work setting of each subscription in the reply.
     */
    public void setTransferableWorkCapabilities(boolean value) {
        setFlag("transferableWorkCapabilities", value);
    }
}
