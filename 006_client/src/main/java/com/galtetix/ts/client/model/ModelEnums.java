package com.galtetix.ts.client.model;

/**
 * This class defines various enumerated types used in the model.
 */
public class ModelEnums {
    /**
     * Event retrieve flags.
     */
    public enum EventRetrieveFlag {
        /** Retrieve all current events in Agent */
        RETRIEVE_CURRENT((byte) 0x00),

        /** Retrieve events after specified event */
        RETRIEVE_SINCE((byte) 0x01),

        /** Retrieve events before specified event */
        RETRIEVE_BEFORE((byte) 0x02),

        /** Retrieve events between two specified events */
        RETRIEVE_BETWEEN((byte) 0x04),

        /** Retrieve events purely from the Agent. No cached events */
        RETRIEVE_QUERYONLY((byte) 0x20),
        /**
         * These bytes are what the messaging object sends, so they must not change.
         * RETRIEVE_CURRENT is 0, and the rest are single bits up to 0x20, which is 32.
         */
        ;

        /**
         * The value used by the message object.
         */
        private byte value;

        /**
         * Constructor for the EventRetrieveFlag object.
         * 
         * @param val
         *            The value to be used with the messaging object.
         */
        private EventRetrieveFlag(byte val) {
            value = val;
        }

        /**
         * For use only by the messaging object.
         */
        public byte getMessageValue() {
            // Use this rather than ordinal(); they differ, e.g. RETRIEVE_QUERYONLY has ordinal 4
            // but value 0x20.
            return value;
        }
    }

    /**
     * Event Clear flags.
     */
    public enum EventClearFlag {
        /** all events in the Agent are cleared */
        CLEAR_ALL((byte) 0x00),

        /** Clear events in the agent occurring before the specified event */
        CLEAR_BEFORE((byte) 0x01),

        /**
         * Clear events in the agent occurring between the specified events
         */
        CLEAR_BETWEEN((byte) 0x02), 
        
        /** Clear events in the agent associated with a specified object type. */
        CLEAR_EVENTS((byte) 0x04),
        /**
         * CLEAR_ALL is 0, and the others are distinct bits 1, 2 and 4. CLEAR_EVENTS has ordinal 3
         * but value 4.
         */
        ;

        /**
         * The value used by the message object.
         */
        private byte value;

        /**
         * Constructor for the EventClearFlag object.
         * 
         * @param val
         *            The value to be used with the messaging object.
         */
        private EventClearFlag(byte val) {
            value = val;
        }

        /**
         * For use only by the messaging object.
         */
        public byte getMessageValue() {
            return value;
        }
    }

    
    /**
     * Event Object Type.
     */
    public enum EventObjectType {
        /** Clear DataStore type events **/
        DATASTORE((byte) 0x01),
        
        /** Clear SingleScrape type events **/
        SINGLESCRAPE((byte) 0x02),
        
        /** Clear a Subscription type event **/
        SUBSCRIPTION((byte) 0x04),
        
        /** Clear a Table (one – many) type event **/
        TABLE((byte) 0x08),
        /**
         * Object types are the bits 1, 2, 4 and 8, so none of them is 0.
         */
        ;

        /**
         * The value used by the message object.
         */
        private byte value;

        /**
         * Constructor for the EventObjectType object.
         * 
         * @param val
         *            The value to be used with the messaging object.
         */
        private EventObjectType(byte val) {
            value = val;
        }

        /**
         * For use only by the messaging object.
         */
        public byte getMessageValue() {
            return value;
        }
    }
    
    /**
     * Datastore types.
     */
    public enum DatastoreType {
        /** Source datastore */
        SOURCE((byte) 0x00),
        
        /** Target datastore */
        TARGET((byte) 0x01),
        /**
         * SOURCE is sent as 0 and TARGET as 1, which happen to match their ordinals.
         */
        ;

        /**
         * The value used by the message object.
         */
        private byte value;

        /**
         * Constructor for the DatastoreType object.
         * 
         * @param val
         *            The value to be used with the messaging object.
         */
        private DatastoreType(byte val) {
            value = val;
        }

        /**
         * For use only by the messaging object.
         */
        public byte getMessageValue() {
            return value;
        }
    }
}
