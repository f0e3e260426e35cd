/*
 * Creates OracleRedoTransactionId objects from a long, a 24-byte array, a buffer, or an entry type
 * with an OraTxnIdStruct, and reads them back from a buffer. The zero id and the invalid id are
 * each built on first request and then cached in static fields.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.oraclescraper.redo.OraTxnIdStruct;
import com.galtetix.ts.util.ByteArrayDecoderBE;

public class OracleRedoTransactionIdFactory
   extends AbstractTransactionIdFactory {

   /**
    * Shared by every factory instance, because these are static fields.
    */
   private static TransactionId invalidTransactionId = null;
   private static TransactionId zeroTransactionId = null;

   @Override
   public TransactionId createTransactionId (long longValue) {
     return new OracleRedoTransactionId(longValue);
   }

   @Override
   public TransactionId createTransactionId (byte [] byteArrayValue) {
     return new OracleRedoTransactionId(byteArrayValue);
   }

   @Override
   protected TransactionId createTransactionId(ByteArrayDecoderBE
                                          bufferValue) {
      return new OracleRedoTransactionId(bufferValue);
   }

   /**
    * Static, so callers holding a native structure can build an id without a factory instance.
    */
   public static OracleRedoTransactionId createTransactionId(
                                                    final char entryType,
                                                    final OraTxnIdStruct txid){
      return new OracleRedoTransactionId(entryType, txid);
   }

   @Override
   public TransactionId getZeroTransactionId () {
      // The lazy initialization is unsynchronized. If two threads reach it
      // at the same time, some work would be wasted but nothing would be
      // lost (object reference assignments are atomic).
      if (OracleRedoTransactionIdFactory.zeroTransactionId == null) {
         OracleRedoTransactionIdFactory.zeroTransactionId =
         OracleRedoTransactionId.constructZeroTransactionId();
      }
      return OracleRedoTransactionIdFactory.zeroTransactionId ;
   }

   @Override
   public TransactionId getInvalidTransactionId () {
      if(OracleRedoTransactionIdFactory.invalidTransactionId == null){
         OracleRedoTransactionIdFactory.invalidTransactionId =
            OracleRedoTransactionId.constructInvalidTransactionId ();
      }
      return OracleRedoTransactionIdFactory.invalidTransactionId;
   }

   /**
    * Consumes the 24 bytes that writeObject produced.
    */
   @Override
   public TransactionId readObject (ByteArrayDecoderBE inBuffer) {
      return new OracleRedoTransactionId (inBuffer);
   }

   @Override
   public byte[] allocateTransactionId () {
     // Sized to the 24-byte encoding that getValue produces and the byte[] constructor reads.
     return new byte[OracleRedoTransactionId.VALUE_LENGTH];
   }
}
