package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.DmUtilities;

/**
 * Journal Control Field.
 */
public class JournalControlField extends ModelObject {

    /**
     * Create and initialize Journal Control Field.
     * 
     * @param parent
     *            parent object
     * @param properties
     *            properties object
     */
    public JournalControlField(ModelObject parent, PropertyMap properties) {
        super(parent, properties);
    }

    /* -----------------Accessor Methods--------------- */

    /**
     * Get name of column.
     * 
     * @return column name.
     */
    public String getName() {
        return getString("columnName"); //$NON-NLS-1$
    }

    /**
     * Get column display name
     * 
     * @return column display name
     */
    public String getDisplayName() {
        return getString("columnDisplayName"); //$NON-NLS-1$
    }

    /**
     * Get column data type.
     * 
     * @return column data type.
     */
    public int getDataType() {
        int type = -1;
        // A stored value always wins. It must be an Integer, or this cast throws
        // ClassCastException.
        Integer value = (Integer) get("dataType"); //$NON-NLS-1$
        if (value == null) {
            // Platform defaults apply only under a DataStore parent. Under any other parent the
            // result stays -1.
            if (getParent() instanceof DataStore) {
                DataStore dataStore = (DataStore) getParent();
                // The name must be non-null here, because the default lookup calls
                // equalsIgnoreCase on it. The same rule applies in getLength and getScale.
                PropertyMap map = getJournalControlFieldDataTypeInfo(dataStore, getName());
                type = map.getInt("dataType"); //$NON-NLS-1$
            }
        } else {
            type = value.intValue();
        }
        return type;
    }

    /**
     * Get column length from data store.
     * 
     * @return length between 0 to integer max.
     */
    public int getLength() {
        int length = -1;
        Integer value = (Integer) get("length"); //$NON-NLS-1$
        if (value == null) {
            if (getParent() instanceof DataStore) {
                DataStore dataStore = (DataStore) getParent();
                PropertyMap map = getJournalControlFieldDataTypeInfo(dataStore, getName());
                length = map.getInt("length"); //$NON-NLS-1$
            }
        } else {
            length = value.intValue();
        }
        return length;
    }

    /**
     * Get column scale.
     * 
     * @return column scale.
     */
    public int getScale() {
        int scale = -1;
        Integer value = (Integer) get("scale"); //$NON-NLS-1$
        if (value == null) {
            if (getParent() instanceof DataStore) {
                DataStore dataStore = (DataStore) getParent();
                PropertyMap map = getJournalControlFieldDataTypeInfo(dataStore, getName());
                scale = map.getInt("scale"); //$NON-NLS-1$
            }
        } else {
            scale = value.intValue();
        }
        return scale;
    }

    /**
     * Get data type information for journal control field.
     */
    private PropertyMap getJournalControlFieldDataTypeInfo(DataStore datastore, String name) {
        // Default type, length and scale per platform, used when the field carries none of its own
        int platform = datastore.getPlatformId();
        PropertyMap map = new PropertyMap();

        // Names match case-insensitively, so "&ccid" gets the same defaults as "&CCID".
        if (name.equalsIgnoreCase("&CCID")) { //$NON-NLS-1$
            if (platform == 0) {
                map.put("dataType", new Integer(3)); //$NON-NLS-1$
                map.put("length", new Integer(0)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            } else if (platform == 6) {
                map.put("dataType", new Integer(87)); //$NON-NLS-1$
                map.put("length", new Integer(0)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            } else if (platform == 9 && DmUtilities.isBigIntSupported(datastore)) {
                map.put("dataType", new Integer(31)); //$NON-NLS-1$
                map.put("length", new Integer(0)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            } else {
                map.put("dataType", new Integer(13)); //$NON-NLS-1$
                map.put("length", new Integer(10)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            }
        } else if (name.equalsIgnoreCase("&CNTRRN") //$NON-NLS-1$
                || name.equalsIgnoreCase("&SEQNO")) { //$NON-NLS-1$
            if (platform == 0) {
                map.put("dataType", new Integer(3)); //$NON-NLS-1$
                map.put("length", new Integer(0)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            } else if (platform == 6) {
                map.put("dataType", new Integer(66)); //$NON-NLS-1$
                map.put("length", new Integer(0)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            } else {
                map.put("dataType", new Integer(13)); //$NON-NLS-1$
                map.put("length", new Integer(10)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            }
        } else if (name.equalsIgnoreCase("&TIMSTAMP")) { //$NON-NLS-1$
            if (platform == 0) {
                map.put("dataType", new Integer(24)); //$NON-NLS-1$
                map.put("length", new Integer(0)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            } else if (platform == 6) {
                map.put("dataType", new Integer(90)); //$NON-NLS-1$
                map.put("length", new Integer(0)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            } else {
                // On platforms other than 0 and 6, "&TIMSTAMP" gets type 9 with length 26.
                map.put("dataType", new Integer(9)); //$NON-NLS-1$
                map.put("length", new Integer(26)); //$NON-NLS-1$
                map.put("scale", new Integer(0)); //$NON-NLS-1$
            }
        } else {
            // Any unlisted name gets length 30 and scale 0 on every platform; only the type
            // varies. For example, platform 6 gives type 51, length 30, scale 0.
            if (platform == 0) {
                map.put("dataType", new Integer(11)); //$NON-NLS-1$
            } else if (platform == 6) {
                map.put("dataType", new Integer(51)); //$NON-NLS-1$
            } else {
                map.put("dataType", new Integer(23)); //$NON-NLS-1$
            }
            map.put("length", new Integer(30)); //$NON-NLS-1$
            map.put("scale", new Integer(0)); //$NON-NLS-1$
        }
        return map;
    }

    /**
     * Get Display String.
     */
    public String toString() {
        return getName();
    }
}
