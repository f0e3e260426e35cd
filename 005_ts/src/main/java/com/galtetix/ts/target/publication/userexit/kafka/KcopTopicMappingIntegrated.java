package com.galtetix.ts.target.publication.userexit.kafka;

/**
 * Declares no members of its own; only the class name differs.
 */
public class KcopTopicMappingIntegrated extends KcopDefaultBehaviorIntegrated
{
  //Integrated User Exit provides behavior identical to KcopDefaultBehaviorIntegrated
}
