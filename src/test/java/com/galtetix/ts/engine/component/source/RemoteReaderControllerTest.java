/*
 * Checks that a RemoteReaderController made for one subscription returns null as the log reader
 * start position for journal 0.
 */
package com.galtetix.ts.engine.component.source;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RemoteReaderControllerTest
{
  @Test
  void startPositionOfAJournalIsLeftToTheRemoteSubscription() throws Exception
  {
    // the remote reader has no start bookmark of its own
    assertNull(new RemoteReaderController("SUB1").getLogReaderStartPosition(0));
  }
}
