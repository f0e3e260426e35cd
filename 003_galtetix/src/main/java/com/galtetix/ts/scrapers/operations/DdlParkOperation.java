/*
 * Carries a table name together with the subscription scope rules to use after that table is
 * parked, and reports itself as operation type 'r'. The trace output holds the table name only.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;

public class DdlParkOperation extends SourceOperation 
{
  private        final DbTableName                        parkedTableName;
  private        final SubscriptionScopeCheckingRules     rulesAfterParking;
  
  public DdlParkOperation(           
		                  final DbTableName                    parkedTableName,
		                  final SubscriptionScopeCheckingRules rulesAfterParking)
  {
    super(0);
    this.parkedTableName   = parkedTableName;
    this.rulesAfterParking = rulesAfterParking;
  }

  @Override
  public char getOperationType() 
  {
    return 'r';
  }

  @Override
  public void traceObject(final ByteArrayDecoderBE outBuf) 
  {
    // The name's toString() text is encoded as UTF-16 big-endian bytes and written to outBuf.
    // rulesAfterParking is not written, so a trace of this operation carries the table name alone.
    TSUtils.putByteArrayToByteBuffer(outBuf, EncodingConversionService.charToUtf16BeBytes(parkedTableName.toString()   ));
  }

  public DbTableName getParkedTableName()
  {
    return parkedTableName;
  }

  public SubscriptionScopeCheckingRules getRulesAfterParking()
  {
    return rulesAfterParking;
  }
}
