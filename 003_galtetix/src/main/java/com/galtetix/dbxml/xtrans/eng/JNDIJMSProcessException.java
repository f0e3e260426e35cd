/*
 * An IOException that carries the error text of a failed child process, so launch callers can
 * handle it as an I/O failure.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.io.IOException;

/**
* special exception to represent any error in the generated process
*/
public class JNDIJMSProcessException extends IOException
{
    /**
     * constructor 
     * 
     * @param errorMsg	error message
     */
    public JNDIJMSProcessException ( String errorMsg )
    {
        super( errorMsg );
    }
}
