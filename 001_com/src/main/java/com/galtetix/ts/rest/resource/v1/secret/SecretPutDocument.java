package com.galtetix.ts.rest.resource.v1.secret;

import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.RestDocument;

import java.util.Properties;

/**
 * REST messaging object in JSON format. Formatted to allow you to update secrets.
 */
public class SecretPutDocument extends RestDocument {

  /**
   * Key/value pairs to update. The field starts empty, so a request body that leaves it out still
   * gives a non-null map.
   */
  public Properties data = new Properties();

  /**
   * Validates the message the validation will ensure that the data in the message is correct.
   * Will throw RestServerException in case of validation errors.
   * 
   * @throws RestServerException In case the validation failed.
   */
  @Override
  public void validate() throws RestServerException {
    // Only the base class checks run here, and the properties are accepted as sent.
    super.validate();
  }

}
