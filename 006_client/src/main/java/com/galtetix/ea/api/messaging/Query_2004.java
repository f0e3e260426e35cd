/*
 * Passes number 2004 to AbstractQuery and adds the same four subscription flag setters, under the
 * same key names, as Query_2002, but no getters.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2004. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2004 extends AbstractQuery {

    public Query_2004(DataSource dataSource) {
        super(dataSource, 2004);
    }

    /**
     * Asks for the continue-on-error setting of each subscription in the reply.
     */
    public void setContinueOnErrorCapabilities(boolean value) {
        // These key literals match those in Query_2002; renaming one here alone would make the two
        // queries store that flag under different names.
        setFlag("continueOnErrorCapabilities", value);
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
