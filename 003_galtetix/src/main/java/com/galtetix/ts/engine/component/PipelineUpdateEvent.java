package com.galtetix.ts.engine.component;

/**
 * Indicates that a pipeline node has been updated in some way.
 */
public class PipelineUpdateEvent
{
}
