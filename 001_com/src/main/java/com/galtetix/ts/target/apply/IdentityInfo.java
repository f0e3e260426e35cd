/*
 * Picks one shared identity-column handler when the class is loaded, based on the running product,
 * and hands it out through getIdentityInfo. The base class reports that no column is an identity
 * column and returns empty insert-identity on and off statements. Five products get their own
 * subclass, and a listed group of others share the base behaviour. Any product without a case
 * makes class initialisation fail with an AssertionError.
 */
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
    private static final IdentityInfo indentityInfo;
    
    /**
     * The static block runs createIdentityInfo exactly once, so every caller of getIdentityInfo
     * gets the same instance. TransformationServerProduct.getProduct must already give the final
     * product when this class is first touched.
     */
    static
    {
        indentityInfo = createIdentityInfo();
    }
    
    private static IdentityInfo createIdentityInfo()
    {
        IdentityInfo identityInfo = null;
        
        switch ( TransformationServerProduct.getProduct() )
        {
            // TSNEWPRODUCT gets its own failing case, although the default branch would also
            // throw. Both raise the same message naming the product with its database.
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError( "A class to handle the identity should be defined for " + TransformationServerProduct.getProductNameWithDatabase() );
                
            case TransformationServerProduct.TSUDB:
                identityInfo = new TsUdbIdentityInfo();
                break;

            // These products share the base class, so for them isIdentity is always false and both
            // identity statements are empty strings.
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
            case TransformationServerProduct.TSPOSTGRESQL:
            case TransformationServerProduct.TSMYSQL:
                identityInfo = new IdentityInfo();
                break;

            case TransformationServerProduct.TSMSSQL:
                identityInfo = new TsMsSqlIdentityInfo();
                break;
                
            case TransformationServerProduct.TSSYBASE:
                identityInfo = new TsSybaseIdentityInfo();
                break;
                
            case TransformationServerProduct.TSINFORMIX:
                identityInfo = new TsInformixIdentityInfo();
                break;

            case TransformationServerProduct.TSDB2Z:
                identityInfo = new TsDb2zIdentityInfo();
                break;
                
            default:
                throw new AssertionError( "A class to handle the identity should be defined for " + TransformationServerProduct.getProductNameWithDatabase() );
                
        }
        
        return identityInfo;
    }
    
    /**
     * Base default treats no column as an identity column. The column argument is ignored.
     */
    public boolean isIdentity ( ColumnIF column )
    {
        return false;
    }
    
    /**
     * Both statement methods return an empty string in the base class, so no identity-switching
     * text is produced for tableRef.
     */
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
