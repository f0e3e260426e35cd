/*
 * Response body for replication GET; it adds nothing to the inherited RestDocument fields.
 */
package com.galtetix.ts.rest.resource.v1.replication;

import com.galtetix.ts.rest.resource.v1.RestDocument;

public class ReplicationGetDocument extends RestDocument {
}
