/*
 * Orders two ids as longs when both parse, places any numeric id before a non-numeric one, and
 * falls back to plain string order between two non-numeric ids. Being Serializable lets a sorted
 * collection built with it be serialized together with its comparator.
 */
package com.galtetix.ts.monitoragent.statistics;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders statistic ids, which are numbers held as strings, by their numeric value: "9" comes
 * before "10" and "101". Ids that are not numbers sort after the numeric ones, as strings.
 */
public class StringIdComparator implements Comparator<String>, Serializable
{
    private static final long serialVersionUID = 1L;

    public int compare(String id1, String id2)
    {
        Long number1 = toNumber(id1);
        Long number2 = toNumber(id2);
        if (number1 != null && number2 != null)
        {
            return number1.compareTo(number2);
        }
        if (number1 != null)
        {
            return -1;
        }
        if (number2 != null)
        {
            return 1;
        }
        // Two non-numeric ids compare as raw strings, so "a10" sorts before "a9".
        return id1.compareTo(id2);
    }

    private static Long toNumber(String id)
    {
        try
        {
            // Trimming lets " 10 " count as 10. A null id throws NullPointerException here, since
            // only NumberFormatException is caught.
            return Long.valueOf(id.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
