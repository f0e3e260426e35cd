package com.galtetix.ts.metadata;

/**
 * This abstract class represents a metadata table.
 */
public abstract class MetadataPbTable
{
}
