package com.galtetix.ts.rest.resource.v1.secret;

import com.galtetix.ts.rest.resource.v1.RestDocument;

/**
 * REST messaging object in JSON format. Returned when secrets are inquired.
 */
public class SecretGetDocument extends RestDocument {

}
