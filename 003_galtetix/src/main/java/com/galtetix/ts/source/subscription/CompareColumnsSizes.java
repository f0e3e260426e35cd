package com.galtetix.ts.source.subscription;

import com.galtetix.ts.scrapers.CompareIF;

/**
 * Compares columns based on the memory size of column data.
 */
public class CompareColumnsSizes implements CompareIF
{

    /**
     * @see com.galtetix.ts.scrapers.CompareIF#LessThan(Object, Object)
     */
    @Override
    public boolean LessThan(Object p_Obj1, Object p_Obj2) throws ClassCastException
    {
        // Strictly less, so equal sizes give false. Either argument not being a SubscribedColumnIF
        // throws ClassCastException.
        return ((SubscribedColumnIF) p_Obj1).getSizeInBytes() < ((SubscribedColumnIF) p_Obj2).getSizeInBytes();
    }
}
