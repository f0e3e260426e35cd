package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

/**
 * A mechanism that can be used to find character boundaries in encoded bytes.
 */
public abstract class CustomCharacterPositionCalculator
{
   /**
    * Find the start of the character
    *
    * @param bytes - bytes
    * @param pos   - pos
    * @return the current character position
    * @throws ImplicitTransformationException
    */
   public abstract int getCharacterBoundary( byte[] bytes, int pos ) throws ImplicitTransformationException;

   /**
    * Find the position of the next character
    *
    * @param bytes - bytes
    * @param pos   - pos
    * @return position of the next character
    * @throws ImplicitTransformationException
    */
   public abstract int next( byte[] bytes, int pos ) throws ImplicitTransformationException;
}
