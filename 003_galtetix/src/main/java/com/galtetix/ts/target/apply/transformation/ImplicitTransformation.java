package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * Chains per-column value transformations: transform runs the whole predecessor chain first and
 * then this instance's doTransform. Every step works on the same column, wrapper and warnings
 * list, so each step sees the data left by earlier ones, and an exception from any step stops the
 * steps after it.
 */
public abstract class ImplicitTransformation
{
    protected ImplicitTransformation predecessor;

    public void transform ( ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings )
            throws  ImplicitTransformationException
    {
        if( null != predecessor ) predecessor.transform( column, data, charsetCharacteristics, warnings );
        doTransform( column, data, charsetCharacteristics, warnings );
    }

    abstract protected void doTransform ( ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings )
            throws  ImplicitTransformationException;

    public void setPredecessor ( ImplicitTransformation predecessor )
    {
        // Appends at the far end of the chain, so the first one added runs first: after
        // a.setPredecessor(b) and a.setPredecessor(c), transform runs c, then b, then a.
        if( this.predecessor == null ) this.predecessor = predecessor;
        else this.predecessor.setPredecessor( predecessor );
    }

    @Override
    public String toString()
    {
        String separator = "<-";
        String predecessor = "";
        if( null != this.predecessor )
        {
            predecessor += this.predecessor.toString();
        }
        // Example: that chain prints as the simple class names joined by "<-" from a back to c; a
        // lone instance prints its name with no separator.
        if( predecessor.equals( "" ) ) separator = "";
        predecessor = this.getClass().getSimpleName() + separator + predecessor;
        return predecessor;
    }
}
