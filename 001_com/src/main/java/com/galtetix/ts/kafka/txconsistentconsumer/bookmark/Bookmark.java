package com.galtetix.ts.kafka.txconsistentconsumer.bookmark;

import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerConfiguration;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerException;

/**
 * The Bookmark class is a base class for bookmarks used by the {@link TxConsistentConsumer} instances.
 * Bookmarks track the location in the commit stream up to which the commits were applied to the consumers.
 * If the client application restarts, it will use the bookmark corresponding to the last commit processed before
 * the restart and start consuming from the commit immediately following the bookmarked commit.
 */
public abstract class Bookmark {
	/**
	 * Bookmark constructor.
	 */
	protected Bookmark() {}
	
    /**
     * Returns the bookmark string that users need to persist along with the data they
     * write to the target devices.
     * @return the bookmark string
     */
	public abstract String get();
    
    /**
     * Creates an object representation of the bookmark string. 
     * @param bookmarkHexString Bookmark string
     * @return a bookmark object
     * @throws TxConsistentConsumerException on error
     */
	public static Bookmark readExternal(String bookmarkHexString) throws TxConsistentConsumerException {
		// Delegates to BookmarkFactory, which reads a leading version number and picks the
		// bookmark class registered for it. Any parse failure is reported as a
		// BookmarkParseException.
		return BookmarkFactory.create(bookmarkHexString);
	}
	
	
	/**
	 * Creates a {@link TxConsistentConsumerCommitStreamBookmarkBuilder} using the Snapshot and Consistent Change Data (CDC) stream
	 * topic prefix.
	 * @param instanceName Instance name 
	 * @param subscriptionName Subscription name
	 * @param topicPrefix Kafka topic prefix
	 * @param apiConfiguration to be used for Kafka connections
	 * @return a {@link TxConsistentConsumerCommitStreamBookmarkBuilder} instance.
	 */
	public static TxConsistentConsumerBookmarkBuilder getBookmarkBuilder(String instanceName, String subscriptionName, String topicPrefix, TxConsistentConsumerConfiguration apiConfiguration) {
		// The topic name is computed from the prefix, instance and subscription by
		// Utils.computeKafkaCommitStreamTopicName. No Kafka connection is made until head() or
		// tail() is first called.
		return new TxConsistentConsumerCommitStreamBookmarkBuilder(instanceName, subscriptionName, topicPrefix, apiConfiguration);
	}

	/**
	 * Creates a {@link TxConsistentConsumerCommitStreamBookmarkBuilder} without a topic prefix.
	 * @param instanceName Instance name 
	 * @param subscriptionName Subscription name
	 * @param apiConfiguration to be used for Kafka connections
	 * @return a {@link TxConsistentConsumerCommitStreamBookmarkBuilder} instance.
	 */
	public static TxConsistentConsumerBookmarkBuilder getBookmarkBuilder(String instanceName, String subscriptionName, TxConsistentConsumerConfiguration apiConfiguration) {
		// Passes a null prefix to the same topic name computation used by the four-argument
		// overload.
		return new TxConsistentConsumerCommitStreamBookmarkBuilder(instanceName, subscriptionName, null, apiConfiguration);
	}

	/**
	 * Creates a {@link TxConsistentConsumerCommitStreamBookmarkBuilder}.
	 * @param commitStreamTopicName Kafka topic name for the commit stream 
	 * @param apiConfiguration to be used for Kafka connections
	 * @return a {@link TxConsistentConsumerCommitStreamBookmarkBuilder} instance.
	 */
	public static TxConsistentConsumerBookmarkBuilder getBookmarkBuilder(String commitStreamTopicName, TxConsistentConsumerConfiguration apiConfiguration) {
		// Uses the given topic name exactly as passed, without any name computation.
		return new TxConsistentConsumerCommitStreamBookmarkBuilder(commitStreamTopicName, apiConfiguration);
	}
}
