/*
 * Checks that BcpNativeFormatter writes money, small money and decimal values into a little-endian
 * ByteBuffer, by reading the written bytes back at fixed offsets. The constructor initialises
 * TSDateTimeUtils before it builds the formatter, so every test gets a formatter made after that
 * set-up.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class BcpNativeFormatterTest {

    private final BcpNativeFormatter formatter;

    /**
     * JUnit builds a new instance for each test, so this set-up runs before every test.
     */
    BcpNativeFormatterTest() {
        // as the engine's startup does once it has set the time zone
        TSDateTimeUtils.setDefaultTimeZoneSet(true);
        TSDateTimeUtils.initCalendarToClone();
        formatter = new BcpNativeFormatter();
    }

    private static DecimalDataWrapper decimal(String value) {
        DecimalDataWrapper rdw = new DecimalDataWrapper();
        rdw.setDecimal(new BigDecimal(value));
        return rdw;
    }

    private static ByteBuffer buffer() {
        // The 32 bytes are more than the 19 the decimal test uses. Little-endian order applies to
        // each getInt read back below, not to the order of the two halves.
        return ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    void moneyIsWrittenInTenThousandths() {
        ByteBuffer buffer = buffer();
        formatter.writeMoneyData(buffer, decimal("1.5"));
        // high 32 bits first, then low 32 bits
        long written = ((long) buffer.getInt(0) << 32) | (buffer.getInt(4) & 0xFFFFFFFFL);
        // 1.5 in ten-thousandths is 1.5 × 10000 = 15000, split across the two 32-bit halves.
        assertEquals(15000L, written);
    }

    @Test
    void smallMoneyIsWrittenInTenThousandths() {
        ByteBuffer buffer = buffer();
        formatter.writeSmallMoneyData(buffer, decimal("1.5"));
        assertEquals(15000, buffer.getInt(0));
    }

    @Test
    void decimalMagnitudeFollowsTheWrittenScale() {
        ByteBuffer buffer = buffer();
        formatter.writeNumberWithPrecisionAndScaleData(buffer, decimal("12.3"), 10, 2, 19);
        // Byte 1 holds the scale, which is 2 here and not the value's own scale of 1.
        assertEquals(2, buffer.get(1));
        // 12.3 at scale 2 is 1230 = 0x04CE, lowest byte first after precision, scale and sign
        assertEquals((byte) 0xCE, buffer.get(3));
        assertEquals((byte) 0x04, buffer.get(4));
        // The position ends at 19, the value given as the call's last argument, although the
        // magnitude 1230 needs only two bytes.
        assertEquals(19, buffer.position());
    }
}
