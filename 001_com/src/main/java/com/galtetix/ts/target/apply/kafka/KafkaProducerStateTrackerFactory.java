/*
 * Picks the per-topic offset tracker by replication method: mirror tracking also records operation
 * sequence ids, while refresh tracking keeps only offsets and read counts.
 */
package com.galtetix.ts.target.apply.kafka;

public class KafkaProducerStateTrackerFactory 
{
	public static KafkaProducerStateTracker createKafkaProducerStateTracker(ReplicationMethodType trackerType,String topicName)
	{
		KafkaProducerStateTracker stateTracker;
		switch(trackerType)
		{
			case MIRROR:
				stateTracker = new KafkaProducerMirrorStateTracker(topicName);
				break;
			case REFRESH:
				stateTracker = new KafkaProducerRefreshStateTracker(topicName);
				break;
			// Any other replication method has no tracker and fails at once.
			default:
				throw new AssertionError();
		}
		return stateTracker;
	}
}
