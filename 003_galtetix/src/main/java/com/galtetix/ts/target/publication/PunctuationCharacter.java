/*
 * Tells whether a character is one of the two listed punctuation marks, '.' or '/', by a linear
 * scan; MappingValidation uses it to drop one such leading mark from a table path.
 */
package com.galtetix.ts.target.publication;

/**
 * Identifies punctuation characters
 * 
 */
public class PunctuationCharacter
{
    private static final char punctuationChars[] = {'.', '/'};
    
    public static boolean isPunctuation( char c )
    {
        for ( int i = 0 ; i < punctuationChars.length ; i++ )
            if ( punctuationChars[ i ] == c )
            {
                return true;
            }
        
        return false;
    }
}
