package com.galtetix.ts.target.publication.userexit.sample.kafka;

public interface TopicRemapper
{
    public static final String MAP_SUFFIX = "MAP_SUFFIX";
    public static final String MAP_DEFAULT = "MAP_DEFAULT";
    public static final String MAP_ALL = "MAP_ALL";
    /**
     * This is a key prefix, not a full key. The rest of the property name is the source topic, so
     * MAP_TABLE_orders=orders_audit maps "orders" to "orders_audit".
     */
    public static final String MAP_TABLE = "MAP_TABLE_";

    /**
     * Renames the incoming topic.
     *
     * @param incomingTopicName the original topic name
     * @return the new topic name
     */
    public String remap(String incomingTopicName);
}
