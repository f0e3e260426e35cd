/*
 * Checks that two Timestamp12 values that compare equal also hash alike, so a HashSet keeps only
 * one of them.
 */
package com.galtetix.ts.target.publication.userexit;

import org.junit.jupiter.api.Test;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Timestamp12Test {

    @Test
    void valuesThatAreEqualLandInOneHashSetEntry() {
        long time = Timestamp.valueOf("2020-05-06 15:30:00.0").getTime();
        Timestamp12 utc = new Timestamp12(time, 123456789000L, 0);
        // Differs from the first by one in its second argument and by an offset argument of
        // 3600000 ms, one hour, yet must still equal it.
        Timestamp12 plusOneHour = new Timestamp12(time, 123456789001L, 3600000);
        Set<Timestamp> set = new HashSet<>();
        set.add(utc);
        set.add(plusOneHour);
        // Equality is asserted first, so a set size of 2 could only come from unequal hash codes.
        assertEquals(utc, plusOneHour);
        assertEquals(1, set.size());
    }
}
