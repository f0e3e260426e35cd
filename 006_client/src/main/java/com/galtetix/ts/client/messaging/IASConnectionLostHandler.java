package com.galtetix.ts.client.messaging;

/**
 * IASConnectionLostHandler is a callback that needs to be passed
 * to the MessageBroker representing an UI element to handle a connection loss.
 */
public interface IASConnectionLostHandler {
  
  /**
   * Implementations receive the message text that describes the lost connection.
   */
  public void handleASConnectionLost(String message);

}
