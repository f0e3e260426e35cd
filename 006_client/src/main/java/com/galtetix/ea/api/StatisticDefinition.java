/*
 * Holds one statistic's fixed description and answers two questions about it: whether it covers an
 * object kind, by ANDing its kind bits with that kind's code, and whether it is a group, because
 * its data type matches none of the four value types. StatisticData reads the data type to decide
 * how many bytes each value of the statistic takes.
 */
package com.galtetix.ea.api;

/**
 * The description of one statistic an agent collects, as the agent sends it: its id, its
 * localized name, the side it is collected on, the kinds of object it describes and the type of
 * its value.
 */
public class StatisticDefinition {

    /** A four-byte value. */
    public static final int DATA_TYPE_INTEGER = 0;
    /** An eight-byte value. */
    public static final int DATA_TYPE_LONG = 1;
    /** Two-byte characters up to a zero character. */
    public static final int DATA_TYPE_STRING = 2;
    /** A one-byte value. */
    public static final int DATA_TYPE_BYTE = 4;

    private final int id;
    private final String name;
    private final StatisticOrigin origin;
    /**
     * A bitmask of StatisticContextObjectType codes; for example 5 covers both DATASTORE (1) and
     * SUBSCRIPTION (4).
     */
    private final int contextObjectTypes;
    private final int dataType;

    /**
     * @param contextObjectTypes the bits of the kinds of object the statistic describes.
     * @param dataType one of the DATA_TYPE values, or another code for a group of statistics.
     */
    public StatisticDefinition(int id, String name, StatisticOrigin origin, int contextObjectTypes, int dataType) {
        this.id = id;
        this.name = name;
        this.origin = origin;
        this.contextObjectTypes = contextObjectTypes;
        this.dataType = dataType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public StatisticOrigin getOrigin() {
        return origin;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isContextObjectTypeSupported(StatisticContextObjectType type) {
        // With mask 5, SUBSCRIPTION gives 5 & 4 = 4, so true; with mask 1 it gives 0, so false.
        return (contextObjectTypes & type.getMessageValue()) != 0;
    }

    /**
     * @return <code>true</code> when the definition has no value type of its own: it names a
     *         group of statistics, and no value of it is ever sent.
     */
    public boolean isGroupDefinition() {
        return dataType != DATA_TYPE_INTEGER && dataType != DATA_TYPE_LONG && dataType != DATA_TYPE_STRING
            && dataType != DATA_TYPE_BYTE;
    }
}
