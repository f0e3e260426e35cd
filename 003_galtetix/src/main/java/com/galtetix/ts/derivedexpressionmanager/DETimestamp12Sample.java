package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.target.publication.userexit.Timestamp12;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Simple DE userexit fucntion, Timestamp12
 *
 */
public class DETimestamp12Sample implements DEUserExitIF {

    /**
     * Prints the given date value and sets a sample sub-second part.
     * A Timestamp12 carries a number of fractional picoseconds and a timezone
     * offset in milliseconds; a Timestamp carries nanoseconds.
     */
    @Override
    public Object invoke(Object[] aobjList)
        throws UserExitInvalidArgumentException, UserExitInvokeException {
        // Exactly one argument is accepted.
        if (aobjList.length < 1) {
            // expect number of args
            throw new
                UserExitInvalidArgumentException("DETimestamp12Sample: insufficient " +
                                                 "number of arguments, expect 1.");
        } else if (aobjList.length > 1) {
            // expect exactly one argument
            throw new
                UserExitInvalidArgumentException("DETimestamp12Sample: too many " +
                                                 "arguments, expect 1.");
        }
        Object object = aobjList[0];

        // check arguments type
        if (!(object instanceof Date)) {
            throw new
                UserExitInvalidArgumentException("DETimestamp12Sample: expect " +
                                                 "arguments of \"Date\" type.");
        }

        System.out.println("parameter 0: " + object.getClass().getName() + "=" + object);
        // Because this test comes first, a Timestamp12 never takes the nanosecond branch.
        if (object instanceof Timestamp12) {
            Timestamp12 timestamp12 = (Timestamp12)object;
            System.out.println("The timestamp value is:" + timestamp12.toString());
            System.out.println("The number of fractional picoseconds:" + timestamp12.getPicos());
            System.out.println("The timezone offset in milliseconds:" + timestamp12.getOffset());
            // Changes the argument object itself and returns that same object. The value stays
            // below the 10^12 picoseconds in one second.
            timestamp12.setPicos(123456789012L);
            return timestamp12;
        } else if (object instanceof Timestamp) {
            Timestamp timestamp = (Timestamp)object;
            System.out.println("The timestamp value is:" + timestamp.toString());
            System.out.println("The number of nanoseconds:" + timestamp.getNanos());
            // Replaces the whole fractional second, milliseconds included. The value must lie
            // within 0..999999999.
            timestamp.setNanos(123456789);
            return timestamp;
        }

        return object;
    }

}
