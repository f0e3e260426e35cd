/*
 * Two constants naming where a Kafka bookmark is stored.
 */
package com.galtetix.ts.kafka;

public enum KafkaBookmarkStorageEnum
{
	POINTBASE, COMMITSTREAMTOPIC;
}
