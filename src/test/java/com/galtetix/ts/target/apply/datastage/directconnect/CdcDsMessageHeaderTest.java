/*
 * Writes a message header for the commit type and reads it back. Also checks that reading rejects
 * a header whose reserved byte is not zero.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class CdcDsMessageHeaderTest
{
  @Test
  void headerWrittenForATypeIsReadBack() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CdcDsMessage.writeMessageHeader(new DataOutputStream(bytes), CdcDsMessageTypeConstants.CDC_DS_MESSAGE_COMMIT);

    CdcDsMessageHeader header = CdcDsMessage.readMessageHeader(
        new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    // The written header carries version 1.0 along with its type.
    assertEquals(1, header.getMajorVersion());
    assertEquals(0, header.getMinorVersion());
    assertEquals(CdcDsMessageTypeConstants.CDC_DS_MESSAGE_COMMIT, header.getMessageType());
  }

  @Test
  void nonZeroReservedByteIsRejected()
  {
    // The first two bytes match the version read back above; reading must throw IOException
    // instead of returning a header.
    byte[] header = {1, 0, 10, 7};
    assertThrows(IOException.class,
        () -> CdcDsMessage.readMessageHeader(new DataInputStream(new ByteArrayInputStream(header)), null));
  }
}
