package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.apply.db2z.TsDb2zIdentityInfo;
import com.galtetix.ts.target.apply.informix.TsInformixIdentityInfo;
import com.galtetix.ts.target.apply.mssql.TsMsSqlIdentityInfo;
import com.galtetix.ts.target.apply.sybase.TsSybaseIdentityInfo;
import com.galtetix.ts.target.apply.udb.TsUdbIdentityInfo;

/** <p>Handling of identity columns differs per database. This generic class provides an abstraction layer
 *  for it; database specific subclasses override the behaviour where needed.
 *  </p>
 */

public class IdentityInfo
{
    /**
     * Chosen once, when the class is loaded, from the running product. Every caller gets the same
     * instance.
     */
    private static final IdentityInfo indentityInfo;
    
    static
    {
        indentityInfo = createIdentityInfo();
    }
    
    private static IdentityInfo createIdentityInfo()
    {
        IdentityInfo identityInfo = null;
        
        // A product with no case here throws AssertionError during class initialization. Later
        // uses of the class then fail too.
        switch ( TransformationServerProduct.getProduct() )
        {
            case -999:
                throw new AssertionError( "A class to handle the identity should be defined for " + TransformationServerProduct.getProductNameWithDatabase() );
                
            case 1:
                identityInfo = new TsUdbIdentityInfo();
                break;

            // These products use the base behaviour: no column is an identity, and the on/off
            // statements are empty.
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 10:
            case 15:
            case 16:
            case 18:
            case 19:
            case 21:
            case 22:
                identityInfo = new IdentityInfo();
                break;

            case 4:
                identityInfo = new TsMsSqlIdentityInfo();
                break;
                
            case 7:
                identityInfo = new TsSybaseIdentityInfo();
                break;
                
            case 11:
                identityInfo = new TsInformixIdentityInfo();
                break;

            case 13:
                identityInfo = new TsDb2zIdentityInfo();
                break;
                
            default:
                throw new AssertionError( "A class to handle the identity should be defined for " + TransformationServerProduct.getProductNameWithDatabase() );
                
        }
        
        return identityInfo;
    }
    
    /**
     * Base default reports no column as an identity. Database specific subclasses override these
     * three methods.
     */
    public boolean isIdentity ( ColumnIF column )
    {
        return false;
    }
    
    public String getInsertIdentityOnStatement ( String tableRef )
    {
        return "";
    }
    
    public String getInsertIdentityOffStatement ( String tableRef )
    {
        return "";
    }
    
    public static  IdentityInfo getIdentityInfo ()
    {
        return indentityInfo;
    }
}
