/*
 * Handles XML data through the CLOB wrapper; the only difference is an XML default value built
 * from the same charset characteristics.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.XmlDefaultValue;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

public class XmlDataWrapper extends ClobDataWrapper {
    public XmlDataWrapper(CharsetCharacteristics charsetCharacteristics, DataOrigin dataOrigin) {
        super(new XmlDefaultValue(charsetCharacteristics), charsetCharacteristics, dataOrigin);
    }
}
