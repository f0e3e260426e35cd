/*
 * Decodes an 8-byte base-16 floating-point value from the log into a Java double. The stored long
 * is first restored by flipping bits according to its top bit. It is then split into a sign, a
 * 7-bit exponent biased by 64 and a 56-bit fraction, and combined with BigDecimal arithmetic
 * before one final rounding to double. setRegion must already have set the buffer and offset.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.math.BigDecimal;

/**
 * Read double from log.
 * 
 */
public class Db2zDoubleRegion extends LogRegion
{
    private static final BigDecimal NEGATIVE_ONE_DEC = BigDecimal.valueOf(-1L);
    private static final BigDecimal ONE_DEC = BigDecimal.valueOf(1L);
    
    private static final long DLS_SIGN_BIT = -9223372036854775808L;
    private static final long DLS_ALL_ONE = -1L;
    private static final long SIGN_MASK = -9223372036854775808L;
    private static final long EXP_MASK = 0x7f00000000000000L;
    private static final int EXP_SHIFT = 56;
    private static final int EXP_BIAS = 64;
    private static final long SIGNIFICAND_MASK = 0x00ffffffffffffffL;
    private static final long DIVISOR = 0x0100000000000000L;
    private static final BigDecimal DIVISOR_DEC = BigDecimal.valueOf(DIVISOR);
    private static final int EXP_BASE = 16;
    private static final BigDecimal EXP_BASE_DEC = BigDecimal.valueOf(EXP_BASE);


    public void readDouble(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        buffer.position(offset);
        long data = buffer.getLong();
        
        // If the top bit is set, only that bit is flipped; otherwise every bit is flipped. For
        // example, stored 0xC110000000000000 becomes 0x4110000000000000, and stored
        // 0x3EEFFFFFFFFFFFFF becomes 0xC110000000000000.
        if ((data & DLS_SIGN_BIT) == DLS_SIGN_BIT) {
            data = data ^ DLS_SIGN_BIT;
        } else {
            data = data ^ DLS_ALL_ONE;
        }
        BigDecimal multiplierSign = ONE_DEC;
        if ((data & DLS_SIGN_BIT) == DLS_SIGN_BIT) {
            multiplierSign = NEGATIVE_ONE_DEC;
        }                
        // An exponent field of 0x41 gives 65 - 64 = 1, and the possible range is -64 to 63.
        int exp = (int)(((data & EXP_MASK) >> EXP_SHIFT) - EXP_BIAS);
        long significand = data & SIGNIFICAND_MASK;
        
        // (significand / 2^56) * 16^(exponent)
        BigDecimal expMultiplier = exp >= 0 ? EXP_BASE_DEC.pow(exp) : BigDecimal.ONE.divide(EXP_BASE_DEC.pow(-exp));
        // Every divisor is a power of 16, so the BigDecimal divisions without a MathContext always
        // terminate. For example, 0x4110000000000000 has fraction 2^52 / 2^56 = 0.0625, and 0.0625
        // times 16^1 gives 1.0.
        BigDecimal positiveResult = BigDecimal.valueOf(significand).divide(DIVISOR_DEC).multiply(expMultiplier);
        BigDecimal signedResult = positiveResult.multiply(multiplierSign);
        double result = signedResult.doubleValue();
        
        DoubleDataWrapper idw = (DoubleDataWrapper) dw;
        idw.setDouble(result);
    }    
}
