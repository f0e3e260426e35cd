/*
 * Binds XML values exactly as ClobDataCharSetter does, passing it the target column length.
 */
package com.galtetix.ts.data.datasetter;

public class XmlDataSetter extends ClobDataCharSetter {

    public XmlDataSetter(int targetColumnLength) {

        super(targetColumnLength);
    }


}
