/*
 * Records a StringDataEncodingConversion warning with the column name, source encoding and target
 * encoding each time the parent class finds that the data's encoding differs from the target's.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;

import java.util.List;

public class StringDataEncodingConversionWithWarning extends StringDataEncodingConversion
{

    @Override
    protected void issueWarning( ColumnIF col, String srcEnc, String targetEnc, List<LocalizableString> issuedWarnings )
    {
        LocalizableString w = new LocalizableString( ResourceKey.StringDataEncodingConversion, new Object[]
        { col.getColumnName(), srcEnc, targetEnc } );
        issuedWarnings.add( w );
    }

}
