package com.galtetix.common.comms.v50;

/**
 * Follows one send through Comms.send.
 */
public interface CommsSendState
{
    /** The message is being written. */
    void switchToSendingState();

    /** The message was written. */
    void messageSent();

    /** The send is over, whether or not it succeeded. */
    void switchToUnknownState();
}
