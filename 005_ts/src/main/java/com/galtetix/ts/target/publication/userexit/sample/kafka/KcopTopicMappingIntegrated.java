package com.galtetix.ts.target.publication.userexit.sample.kafka;

/**
 * Sample Kafka Consumer Operation userexit.
 * The behavior is inherited unchanged from the default behavior KCOP.
 */
public class KcopTopicMappingIntegrated extends KcopDefaultBehaviorIntegrated
{
}
