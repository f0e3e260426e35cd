package com.galtetix.ts.customertable;

/**
 * Version ID.
 */
public abstract class VersionId
{
    /**
     * {@inheritDoc}
     */
    @Override
    public abstract boolean equals(Object o);

    /**
     * Converts the version ID to its customer database specific byte format.
     *
     * @return Bytes composing version ID
     */
    public abstract byte[] toBytes();
}
