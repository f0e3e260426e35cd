package com.galtetix.ts.target.publication.userexit;

/**
 * The {@link ReplicationProductIF} is an interface to identify information about
 * the attached replication product.
 */
public interface ReplicationProductIF {
    /**
     * Return true if we are currently attached to Netezza
     *
     *
     * @return true if we are attached to netezza
     */
    boolean isNetezza();
}
