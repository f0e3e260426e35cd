/*
 * Holds a fixed, unmodifiable copy of a set of SfmbBlock values and finds the block whose offset
 * is the smallest one strictly greater than a given offset. Equality and hashing depend only on
 * the set's contents.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.mssqlscraper.logformat.SfmbBlock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BackupSetSmfbBlocks {
    
    private final Set<SfmbBlock> sfmbBlocks;

    public BackupSetSmfbBlocks( Set<SfmbBlock> sfmbBlocks ) {
        // Copying first means later changes to the caller's set do not affect this object; a null
        // argument makes the HashSet constructor throw NullPointerException.
        Set<SfmbBlock> temp = new HashSet<SfmbBlock>( sfmbBlocks );
        this.sfmbBlocks = Collections.unmodifiableSet( temp );
    }
    
    /**
     * Linear scan over all blocks. Example: with offsets 100, 200 and 300, an ssetOffset of 150
     * returns the block at 200. An ssetOffset of 300 or more returns null, because the comparison
     * is strict.
     */
    public SfmbBlock findNearestSfmbBlock( long ssetOffset ) {
        SfmbBlock nearestSfmbBlock = null;
        for ( SfmbBlock sfmbBlock : sfmbBlocks ) {
            if ( ssetOffset < sfmbBlock.getOffset() ) {
                if ( nearestSfmbBlock != null ) {
                    if ( sfmbBlock.getOffset() < nearestSfmbBlock.getOffset() ) {
                        nearestSfmbBlock = sfmbBlock;
                    }
                } else {
                    nearestSfmbBlock = sfmbBlock;
                }
            }
        }
        return nearestSfmbBlock;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sfmbBlocks == null) ? 0 : sfmbBlocks.hashCode());
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        BackupSetSmfbBlocks other = (BackupSetSmfbBlocks) obj;
        if ( sfmbBlocks == null ) {
            if ( other.sfmbBlocks != null )
                return false;
        } else if ( !sfmbBlocks.equals( other.sfmbBlocks ) )
            return false;
        return true;
    }

}
