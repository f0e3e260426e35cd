/*
 * Netezza variant of the index information provider; it adds no behaviour of its own, so every
 * index lookup runs through the inherited IndexInformationProvider code on the connection passed
 * to the constructor.
 */
package com.galtetix.ts.target.publication;

import java.sql.Connection;

/*************************************************************************
 * <br><br>
 * Description: IndexInformationProvider implementation for Netezza
 *************************************************************************
 */
public class NetezzaIndexInformationProvider extends 
                                   IndexInformationProvider
{
    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////
    
    protected NetezzaIndexInformationProvider( Connection session )
    {
        super( session );
    }
}
