/*
 * Orders WhiteSpaceChar values by their decoded first char, that is its UTF-16 code unit, not by
 * their bytes. Two instances with different bytes but the same char compare as 0 even though
 * equals returns false.
 */
package com.galtetix.ts.primitive.mbcs;

import java.util.Comparator;

public class WhiteSpaceComparator implements Comparator<WhiteSpaceChar>
{
    @Override
    public int compare(WhiteSpaceChar o1, WhiteSpaceChar o2)
    {
        if(o1.asChar() < o2.asChar())
            return -1;
        else if(o1.asChar() == o2.asChar())
            return 0;
        else
            return 1;
    }
}
