package com.galtetix.ts.util;

/**
 * This class is a Java data collection used to implement a hash table 
 * of integer keys.  The hash table manages integer keys but does not
 * contain values associated with the keys.  Clients must be able to 
 * manager those values if they choose to use this hash table.
 * <pre>
 * In the following example, the client uses a separate vector to
 * contain the values associated with the keys.
 *	 
 *	 Vector l_KeyObjectVector = new Vector();
 *	 l_KeyObjectVector.addElement(obj1);
 *	 l_KeyObjectVector.addElement(obj2);
 *	 l_KeyObjectVector.addElement(obj3);
 *	 
 *	 CollxnIntHashTable l_HashTable = new CollxnIntHashTable();
 *	 l_HashTable.put(0);
 *	 l_HashTable.put(1);
 *	 l_HashTable.put(2);
 *	 
 *	 int l_Index = l_HashTable.get(0);
 *	 .
 *	 .
 *	 if (l_Index != CollxnIntHashTable.NOT_FOUND)
 *	 {
 *		 // l_Index can be used to get the object from
 *		 // the vector. ie l_DbObj = (DbObj) l_KeyObjectVector.elementAt(l_Index);
 *	 }
 *	 
 *	 // An iterator is returned by a call to the keys() method. 
 *	 // The elements of this iterator are the values of the keys.
 *	 CollxnIntHashTableIterator l_IntHashTableIterator = l_HashTable.keys();
 *				 
 *	 while (l_IntHashTableIterator.hasMoreElements())
 *	 {
 *		 int l_KeyVal = l_IntHashTableIterator.nextElement();
 *		 // l_KeyVal can be used to get the object from
 *		 // the vector. ie l_DbObj = (DbObj) l_KeyObjectVector.elementAt(l_KeyVal);
 *	 }
 *	 
 *	 .
 *	 .
 *</pre>				 
 * WARNING:   Clients must ensure that there are no iterators open on
 *            a hash table when calls to the remove() method are made
 *            on the hash table.  An aggregate put() operation on a hash
 *            table results in a rehash() if an attempt to put() a key
 *            on the table fails (due to a lack of space in the hash table).
 *            The rehash() method results in a new instance of the
 *            m_HashArray variable.  An open iterator can return stale
 *            values if the iterator is opened before the rehash() has
 *            occurred. 
 */
public class CollxnIntHashTable 
{
    /**
     * The amount of the primary hash area to be used for the
     * overflow hash area 
     */
    public static final double OVERFLOW_AREA_PERCENTAGE = 0.125;

    /** Value returned when a lookup fails....NOT_FOUND. */
    public static final int NOT_FOUND = Integer.MAX_VALUE;

    /**
     * The hash array used in the hashing operations 
     */
    private int[] m_HashArray = null;

    /**
     * The number of elements contained in the hash table 
     */
    private int m_NumberOfElements = 0;

    /**
     * The size of the primary hash area
     */
    private int m_PrimaryAreaSize = 0;

    /**
     * The size of the overflow hash area
     */
    private int m_OverflowAreaSize = 0;

    /**
     * The maximum number of elements to check in the overflow area 
     */
    private int m_OverflowAreaSearchLimit = SEARCH_LIMIT;

    /**
     * The mask used for converting a hash value to a hash array index 
     * in the primary hash area.  The mask is simply (2^n)-1 where n
     * is the binary logarithm of the size of the primary hash array.
     */
    private int m_PrimaryAreaMask = 0;

    /**
     * The mask used for converting a hash value to a hash array index
     * in the overflow area.  The mask is simply (2^n)-1 where n
     * is the binary logarithm of the size of the overflow hash array.
     */ 
    private int m_OverflowAreaMask = 0;

    /**
     * The amount of the primary hash area to be used for the
     * overflow hash area
     */
    private double m_OverflowAreaPercentage; 

    /**
     * Indicates if removal operations are permitted on the hash table
     */
    private boolean m_RemovalsAllowed = true;

    /**
     * The default search limit is 12.
     */
    private static int SEARCH_LIMIT = 12;

    /**
     * Constructs an instance of CollxnIntHashTable using the 
     * default primary hash area size (16) and the default 
     * percentage utilization for the overflow hash area
     * (0.125). 
     */
    public CollxnIntHashTable( ) 
    {
        // call the constructor with parameters for default behaviour...
        // 16 for the size of the primary hash area and
        // 12.5 percent for the size of the overflow binary search area
        this( 16, OVERFLOW_AREA_PERCENTAGE, true );
    }

    /** 
     * Constructs an instance of CollxnIntHashTable using the 
     * caller specified primary hash area size and the 
     * default percentage utilization for the overflow 
     * hash area (0.125).
     * 
     * @param p_MinSize  The primary hash area size to be used.  The 
     * actual array size is the smallest power of 2  
     * &gt;= p_MinSize.  The size of the overflow hash area
     * is m_OverflowAreaPercentage of this size.
     */
    public CollxnIntHashTable( int p_MinSize ) 
    {
        // call the constructor with parameters for default behaviour
        // primary area size of p_MinSize and
        // 12.5 percent for the size of the overflow binary search area
        this( p_MinSize, OVERFLOW_AREA_PERCENTAGE, true );
    }

    /** 
     * Constructs an instance of CollxnIntHashTable using the 
     * caller specified primary hash area size and the
     * caller specified percentage utilization for the overflow hash 
     * area.
     * 
     * @param  p_MinSize             The primary hash 
     *                               area size to be used.
     * 
     * @param  p_OverflowPercentage  The percentage of the primary
     *                               area to use for the overflow
     *                               hash area size.  0.125 is a
     *                               sensible choice.
     */
    public CollxnIntHashTable( int p_MinSize, double p_OverflowPercentage ) 
    {
        // the new interface, defaults to remove-allowed...
        this( p_MinSize, p_OverflowPercentage, true );
    }

    /** 
     * This buildout adds the ability to create a hash that doesn't
     * do removals.  In this case, the overflow area degenerates to
     * a linear probe.
     * 
     * @param p_MinSize           The minimum size.  Array sizes will 
     *                            be doubled from that. 
     * 
     * @param p_RemovalsAllowed   A flag indicating if removals from the
     *                            hash are to be allowed.  if not, the
     *                            SearchLimit for searching the hash 
     *                            overflow table will be the size of 
     *                            the overflow table.
     */
    public CollxnIntHashTable( int p_MinSize, boolean p_RemovalsAllowed ) 
    {
        // the new interface.  Defaults to overflow of 0.125
        this( p_MinSize, OVERFLOW_AREA_PERCENTAGE, p_RemovalsAllowed );
    }

    /**
     * This buildout adds the ability to create a hash that doesn't
     * do removals, as well as specifying the overflow percentage.
     * In this case, the overflow area degenerates to a linear probe.
     * If the minSize is small, like 16, the overflow will be small as well.
     * 
     * @param p_MinSize           The minimum size.  Array sizes will 
     *                            be doubled from that. 
     *                            
     * @param p_OverflowPercentage The percentage of the primary
     *                             area to use for the overflow
     *                             hash area size.  0.125 is a
     *                             sensible choice.
     *                             
     * @param p_RemovalsAllowed    A flag indicating if removals from the
     *                             hash are to be allowed.  if not, the
     *                             SearchLimit for searching the hash 
     *                             overflow table will be the size of 
     *                             the overflow table.
     */
    public CollxnIntHashTable( int p_MinSize, double p_OverflowPercentage, boolean p_RemovalsAllowed ) 
    {
        // Sizes by example: p_MinSize 100 at 0.125 gives a 128-slot primary area and a 16-slot
        // overflow area, 144 slots in all. The default 16 gives 16 + 2.
        int l_PowerOfTwoSize = 0;

        // Set the object member variables
        m_OverflowAreaPercentage = p_OverflowPercentage;
        m_RemovalsAllowed = p_RemovalsAllowed;

        // Get the power of two size that is 
        // greater than or equal to p_MinSize. 
        l_PowerOfTwoSize = getPowerOfTwoSize( p_MinSize );

        // Set the primary area size
        m_PrimaryAreaSize = l_PowerOfTwoSize;

        // Calculate the primary area mask
        m_PrimaryAreaMask = m_PrimaryAreaSize - 1;
        // Keeps the mask non-negative, so masking a key can never yield a negative index.
        m_PrimaryAreaMask &= 0x7fffffff;

        // Calculate the overflow area size
        m_OverflowAreaSize = ( int )( m_PrimaryAreaSize * m_OverflowAreaPercentage );
        // Also rounded up to a power of two so the mask works. A product below 1 (for example a
        // percentage of 0) still gives one overflow slot, because the size helper returns 1 for
        // inputs of 1 or less.
        m_OverflowAreaSize = getPowerOfTwoSize( m_OverflowAreaSize );

        // Calculate the overflow area mask.
        m_OverflowAreaMask = m_OverflowAreaSize - 1;
        m_OverflowAreaMask &= 0x7fffffff;

        // if deletions are not allowed, or there is a small overflow, 
        // a linear probe of the overflow degenerates to a search that
        // might go overflow...lets avoid that with one hard test...
        if ( !m_RemovalsAllowed || 
            ( SEARCH_LIMIT > m_OverflowAreaSize ) )
        {
            // The probe wraps inside the overflow area, so a limit larger than that area would
            // only revisit slots. With this limit each overflow slot is checked at most once.
            // Example: a 2-slot overflow area gets a limit of 2 instead of 12.
            m_OverflowAreaSearchLimit = m_OverflowAreaSize;
        }

        // Allocate the new Integer hash array
        m_HashArray = new int[ m_PrimaryAreaSize + m_OverflowAreaSize ];

        // Initially mark all slots as empty.
        for ( int i = 0; i < m_HashArray.length; i++ ) 
        {
            // Keys are stored as raw ints and NOT_FOUND marks an empty slot, so the value
            // NOT_FOUND itself reads the same as an empty slot.
            m_HashArray[i] = NOT_FOUND;
        }
    }

    /**  
     * Returns the capacity of this hash table, which is the size
     * of the primary hash area.
     * 
     * @return the size of the primary hash area of this hash table.
     */
    public int capacity() 
    {
        return m_PrimaryAreaSize;
    }

    /**  
     * Returns the key to which the specified key value is mapped 
     * in this hash table, or 'NOT_FOUND' if no such key 
     * exists.
     * 
     * @param p_Key  the key value to search for in this hash table
     * 
     * @return the key to which the specified key value is mapped in
     *         this hash table, or 'NOT_FOUND' if no such key exists.
     */
    public int get( int p_Key ) 
    {
        int l_HashIndex = findKeyIndex( p_Key );
        // What comes back is the stored key, equal to p_Key when present, not a position. It is
        // NOT_FOUND when the key is absent.
        return ( l_HashIndex == -1 ) ? NOT_FOUND : m_HashArray[l_HashIndex];

    }

    /**  
     * Returns 'true' if the specified key value is stored in
     * in this hash table, or 'false' otherwise.
     * 
     * @param p_Key  the key value to search for in this hash table
     * 
     * @return 'true' if the specified key value is stored in this hash 
     *         table, 'false' otherwise.
     */
    public boolean contains( int p_Key ) 
    {
        boolean l_IsInHashTable = false;
        int l_HashIndex = findKeyIndex( p_Key );

        if ( l_HashIndex != -1 )
        {
            l_IsInHashTable = true;
        }

        return l_IsInHashTable;
    }

    /**  
     * Maps the specified key in this hash table. If required, the size
     * of the hash table is increased to accommodate the new key.
     * 
     * @param p_Key  the key value to be mapped in this hash table
     */
    public void put( int p_Key ) 
    {
        // a public put always rehashes when the table is full.
        put( p_Key, true );
    }

    /**  
     * Maps the specified key in this hash table. If required, the size
     * of the hash table is increased to accommodate the new key and any
     * keys that currently exist in this hash table
     * 
     * @param p_Key        the key value to be mapped in this hash table
     * 
     * @param p_RehashFlag should a rehash be done if there's a problem
     * 
     * @return boolean     was the key stored? 
     */
    private boolean put( int p_Key, boolean p_RehashFlag ) 
    {
        boolean l_SlotFound = false;
        // A duplicate put is a no-op and leaves the element count unchanged.
        int l_Index = findKeyIndex( p_Key );

        // it's already in there.  we're done here.
        if ( l_Index != -1 ) 
        {
            return true;
        }

        while ( !l_SlotFound ) 
        {
            // The value is added to the primary hash area if the
            // slot in the primary hash area to which the value
            // hashes is not already occupied.
            l_Index = getPrimaryHashArrayIndex( p_Key );

            if ( m_HashArray[l_Index] == NOT_FOUND ) 
            {
                l_SlotFound = true;
            } 
            else 
            {
                // The slot in the primary hash area is already occupied.
                int l_OverflowIndex = getOverflowHashArrayIndex( p_Key );

                // Now check for an entry in the overflow area.
                int l_Count = 0;
                while ( !l_SlotFound && ( l_Count < m_OverflowAreaSearchLimit ) ) 
                {
                    // Linear probe that wraps within the overflow area and is then offset past the
                    // primary area. Example with 16 + 2 slots: key 35 hashes to overflow slot 1,
                    // so the probe tries array slots 17, then 16.
                    l_Index = ( ( ( l_OverflowIndex + l_Count ) & m_OverflowAreaMask ) + 
                                  m_PrimaryAreaSize );

                    if ( m_HashArray[l_Index] == NOT_FOUND ) 
                    {
                        l_SlotFound = true;
                    }

                    l_Count++;

                } // end while 

                // If an available slot in the hash table was not found, 
                // then we will rehash and try the put again...
                if ( !l_SlotFound ) 
                {
                    // We don't want to do this if we're going to return
                    // a failed put.
                    if ( p_RehashFlag )
                    {
                        // After doubling, the outer loop retries the key against the new layout.
                        rehash();
                    }
                    else
                    {
                        // Only the rehash path passes false. It relies on this failure to know the
                        // candidate table is too small.
                        return false;
                    }
                }
            } // end else

        } // end while !l_SlotFound

        // Counted only once a slot is actually filled.
        m_NumberOfElements++;
        m_HashArray[l_Index] = p_Key;
        return true;
    }

    /**  
     * Removes the key in this hash table.
     * 
     * @param p_Key        the key value to be removed from this 
     * 					   hash table
     * 
     * @return the removed key, or 'NOT_FOUND' if no such key exists.
     */
    public int remove( int p_Key ) 
    {
        int l_Index = findKeyIndex( p_Key );
        if ( l_Index != -1 )
        {
            // The slot is simply emptied. With removals allowed, lookups never stop at an empty
            // slot, so keys stored beyond it stay reachable.
            m_HashArray[l_Index] = NOT_FOUND;
            m_NumberOfElements--;
            return p_Key;
        }

        return NOT_FOUND;
    }

    /**  
     * Returns the number of keys in this hash table.
     * 
     * @return  the number of keys in this hash table.
     */
    public int size() 
    {
        return m_NumberOfElements;
    }

    /**  
     * Returns an iterator over the values of the keys in this hash table.
     * 
     * @return    an iterator over the values of the keys in this
     *            hash table.  Use hasMoreElements() and nextElement()
     *            to enumerate values of the keys in this hash table.
     */
    public CollxnIntHashTableIterator keys() 
    {
        return new CollxnIntHashTableIterator( m_PrimaryAreaSize + 
                                               m_OverflowAreaSize );
    }

    /**  
     * Gets a reference to the int[] used in this hash table.
     * 
     * @return    A reference to the int[] used in this hash table.
     */
    private int[] getHashArray() 
    {
        return m_HashArray;
    }

    /**
     * Gets the size of the primary hash area in this hash table.
     * 
     * @return The size of the primary hash area.
     */
    private int getPrimaryAreaSize() 
    {
        return m_PrimaryAreaSize;
    }

    /**
     * Gets the size of the overflow hash area in this hash table.
     * 
     * @return The size of the overflow hash area.
     */
    private int getOverflowAreaSize() 
    {
        return m_OverflowAreaSize;
    }

    /**
     * Gets the overflow hash area search limit.
     * 
     * @return The overflow hash area search limit.
     */
    private int getOverflowAreaSearchLimit() 
    {
        return m_OverflowAreaSearchLimit;
    }

    /**
     * Finds and returns the hash array index of the 
     * caller specified key value.
     * 
     * @param p_Key the key value to find in this hash table
     * 
     * @return the hash array index of the specified key value.  -1
     *         is returned if the key value is not not found.
     */
    private int findKeyIndex( int p_Key ) 
    {
        // Get the hash area index for the specified key.
        int l_PrimaryHashIndex = getPrimaryHashArrayIndex( p_Key );

        // Is the key in the primary hash area?
        if ( m_HashArray[l_PrimaryHashIndex] == p_Key ) 
        {
            return l_PrimaryHashIndex;
        }
        // or should we skip to overflow if we're not recycling slots
        else if ( !m_RemovalsAllowed && ( m_HashArray[l_PrimaryHashIndex] == NOT_FOUND ) )
        {
            return -1;
        }
        else 
        {
            // The key value is not present in the primary hash area.
            // Hash to the overflow hash area.
            int l_OverflowHashIndex = getOverflowHashArrayIndex( p_Key );

            int l_HashIndex = 0;
            int l_Count = 0;

            // Get all elements in the overflow area that may map to the
            // hash value of the key for which we are looking...
            for ( l_Count = 0; l_Count < m_OverflowAreaSearchLimit; l_Count++ ) 
            {
                l_HashIndex = ( ( ( l_OverflowHashIndex + l_Count ) & m_OverflowAreaMask ) + 
                                  m_PrimaryAreaSize );

                // Check if the entry in the overflow area has the desired key.
                if ( ( m_HashArray != null ) && m_HashArray[l_HashIndex] == p_Key ) 
                {
                    return l_HashIndex;
                }
                else if ( !m_RemovalsAllowed && ( m_HashArray[l_HashIndex] == NOT_FOUND ) )
                {
                    break;
                }
            }
        }

        // If we get here then the desired key was not found in the hash table.
        return -1;
    }

    /**
     * Gets the primary hash area index associated 
     * with the given key.
     * 
     * @param   p_Key  the source of the hash code
     * 
     * @return the hash array index associated with the 
     *         specified key
     */
    private int getPrimaryHashArrayIndex( int p_Key ) 
    {
        int l_HashArrayIndex = 0;

        // Hash the key value into the proper range for the primary hash area.
        if ( ( p_Key & 0x80000000 ) != 0 ) 
        {
            // For negative keys, abs(p_Key + 1) maps -1 to 0 and -5 to 4. It also avoids
            // abs(Integer.MIN_VALUE), which stays negative. So -5 and 4 share a slot.
            l_HashArrayIndex = Math.abs( p_Key + 1 ) & m_PrimaryAreaMask;
        }
        else 
        {
            l_HashArrayIndex = p_Key & m_PrimaryAreaMask;
        }
        return l_HashArrayIndex;
    }

    /**
     * Gets the overflow hash area index associated 
     * with the given key.
     * 
     * @param p_Key  the source of the hash code
     * 
     * @return  the hash array index associated with the 
     *          specified key
     */
    private int getOverflowHashArrayIndex( int p_Key ) 
    {
        int l_HashArrayIndex = 0;

        // Hash the key value into the proper range for the overflow hash area.
        if ( ( p_Key & 0x80000000 ) != 0 ) 
        {
            l_HashArrayIndex = Math.abs( p_Key + 1 ) & m_OverflowAreaMask;
        }
        else 
        {
            l_HashArrayIndex = p_Key & m_OverflowAreaMask;
        }

        return l_HashArrayIndex;
    }

    /** 
     * Rehashes all entries in this hash table.  This method is called 
     * when to accommodate keys in this hash table when the hash table is
     * full and should not be called at any other time.
     */
    private void rehash() 
    {
        CollxnIntHashTable l_NewHash = null;
        int l_NewHashSize = m_PrimaryAreaSize;
        boolean l_Fit = false;

        while ( !l_Fit ) 
        {
            // double the size of the hash until all elements are accommodated...
            l_NewHashSize = l_NewHashSize << 1;
            // Built with the two-argument constructor, so the candidate table always allows
            // removals. Its search limit is copied back below.
            l_NewHash = new CollxnIntHashTable( l_NewHashSize, m_OverflowAreaPercentage );

            l_Fit = true;

            // Rehash all keys in this hash table.  Since the build-out is doubling, store does not require a rehash.
            CollxnIntHashTableIterator iterator = keys();
            int l_Key;

            while ( l_Fit && iterator.hasMoreElements() ) 
            {
                l_Key = iterator.nextElement();

                // If a key does not fit, this candidate is dropped and the loop tries one twice as
                // large.
                l_Fit = l_NewHash.put( l_Key, false );
            }
        }

        // Set the member variables for this hash table using the
        // member variables of the rehashed hash table.
        m_HashArray = l_NewHash.getHashArray();
        m_PrimaryAreaSize = l_NewHash.getPrimaryAreaSize();
        m_OverflowAreaSize = l_NewHash.getOverflowAreaSize();
        m_PrimaryAreaMask = l_NewHash.m_PrimaryAreaMask;
        m_OverflowAreaMask = l_NewHash.m_OverflowAreaMask;
        this.m_OverflowAreaSearchLimit = l_NewHash.getOverflowAreaSearchLimit();
    }

    /** 
     * This iterator class is only interested in returning valid key values
     * in a client's search for all key values in the hash table.
     * Clients must ensure that there are no iterators open on
     * a hash table when calls to the remove() method are made
     * on the hash table.
     */
    public class CollxnIntHashTableIterator 
    {

        /**
         * The current value of the next element of this enumeration.
         */
        private int m_CurrentElement = 0;

        /**
         * Instance variable which enumerates the array int[].
         */
        private int m_Index = -1;

        /**
         * Boolean variable which indicates whether this enumeration
         * has more elements.
         */
        private boolean m_HasMoreElements = true;

        /**
         * Total number of slots (primary area + overflow area).
         */
        private int m_NumberOfSlots = 0;

        /**
         * Local reference to the m_HashArray member.
         */
        private int[] m_HashArrayLocalRef = null;

        /**  
         * Constructs an instance of CollxnIntHashTableIterator and determines the
         * current element.
         * 
         * @param p_NumberOfSlots  the size of the array to be enumerated.
         */
        private CollxnIntHashTableIterator( int p_NumberOfSlots ) 
        {
            m_NumberOfSlots = p_NumberOfSlots;
            // Captures the array as it is at creation time. A later rehash replaces the table's
            // array but not this reference.
            m_HashArrayLocalRef = CollxnIntHashTable.this.m_HashArray;
            getNextElement();
        }

        /**  
         * Tests if this enumeration contains more elements.
         * 
         * @return  true if and only if this enumeration object 
         *          contains at least one more element to provide; 
         *          false otherwise.
         */
        public boolean hasMoreElements() 
        {
            if ( m_HasMoreElements ) 
            {
                /*
                 * If the current value in the array has changed since the last time the iterator bumped the m_CurrentValue 
                 * member variable, the next value retrieved from the enumeration will be the current (i.e. new) value in the array.
                 */
                if ( m_CurrentElement != m_HashArrayLocalRef[m_Index] )
                {
                    getNextElement();
                }
            }

            return m_HasMoreElements;
        }

        /**
         * Returns the next element of this enumeration if this enumeration 
         * object has at least one more element to provide.
         * 
         * @return  the next element of this enumeration.
         */
        public int nextElement() 
        {
            // Past the end this returns the last key again rather than throwing, so callers must
            // check hasMoreElements first.
            int l_CurrentKey = m_CurrentElement;
            getNextElement();
            return l_CurrentKey;
        }

        /** 
         * Gets the next element of the enumeration.
         */
        private void getNextElement() 
        {
            m_HasMoreElements = false;

            while ( m_Index < ( m_NumberOfSlots - 1 ) ) 
            {
                m_Index++;

                if ( m_HashArrayLocalRef[m_Index] != NOT_FOUND )
                {
                    m_CurrentElement = m_HashArrayLocalRef[m_Index];
                    m_HasMoreElements = true;
                    return;
                }
            }

            m_HasMoreElements = false;
        }

    } // End of CollxnIntHashTableIterator class

    /** 
     * Gets the smallest power of two that is greater
     * than or equal to the caller specified size.
     * 
     * @param p_MinimumSize  initial minimum size
     * 
     * @return        the smallest power of two that is greater
     *                than or equal to the caller specified size.
     */
    private static final int getPowerOfTwoSize( int p_MinimumSize ) 
    {
        int l_PowerOfTwo = 0;

        // Counts the bits of (size - 1). For example, 16 gives 15, four shifts, and 16. 17 gives
        // 16, five shifts, and 32. Inputs of 1 or less give 1. Inputs above 2^30 give 1 << 31,
        // which is negative.
        int l_Temp = p_MinimumSize - 1;

        while ( l_Temp > 0 ) 
        {
            l_Temp = l_Temp >> 1;
            l_PowerOfTwo++;
        }

        // Get the size of the primary array for this hash table.
        return 1 << l_PowerOfTwo;
    }
}
