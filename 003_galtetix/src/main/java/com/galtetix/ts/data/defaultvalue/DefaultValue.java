/*
 * Defines the two ways a column default is applied: writing it into a target row operation at a
 * column index and image type, or storing it in a reusable data wrapper. getDefaultValue switches
 * on the formal column datatype and then narrows the choice by the lob and XML flags, by product
 * and by size in bytes. It returns a new subclass instance on each call.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.datatype.EaDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

/**
 * Provides the default value to be set to a column, chosen by the column datatype
 * 
 */
public abstract class DefaultValue {

    /**
     * Each subclass writes its value through a row operation setter for the given column and
     * image.
     */
    public abstract void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType);

    /**
     * Each subclass casts the wrapper to its own wrapper type, so the wrapper must match the
     * datatype that chose the subclass.
     */
    public abstract void setDefaultValue(ReusableDataWrapper reusableDataWrapper);

    /**
     * charsetCharacteristics is used only by the character subclasses and may be null, which
     * leaves their bytes unset until setDataEncoding runs. sizeInBytes matters only for INT and
     * FLOAT.
     */
    public static DefaultValue getDefaultValue(final TsDatatype tsDatatype, final CharsetCharacteristics charsetCharacteristics, int sizeInBytes) {
        DefaultValue defaultValue = null;
        switch (tsDatatype.getFormalColumnDatatype()) {
        case BINARY:
            if (tsDatatype.isLob()) {
                defaultValue = new BlobDefaultValue();
            } else {
                defaultValue = new BinaryDefaultValue();
            }
            break;
        // XML is checked before lob, so an XML lob column gets XmlDefaultValue rather than
        // ClobDefaultValue.
        case VARCHAR:
            if (tsDatatype.isXMLDatatype()) {
                defaultValue = new XmlDefaultValue(charsetCharacteristics);
                break;
            }
            if (tsDatatype.isLob()) {
                defaultValue = new ClobDefaultValue(charsetCharacteristics);
                break;
            }
            if (TransformationServerProduct.isOracle()){
                if(tsDatatype.getEaDatatype() == EaDatatype.INTERVAL_DAY_TO_SECOND){
                    defaultValue = new IntervalYearToMonthStringDefaultValue(charsetCharacteristics);
                } else if(tsDatatype.getEaDatatype() == EaDatatype.INTERVAL_YEAR_TO_MONTH){
                    defaultValue = new IntervalYearToMonthStringDefaultValue(charsetCharacteristics);
                } else {
                    defaultValue = new StringDefaultValue(charsetCharacteristics);
                }
            }
            defaultValue = new StringDefaultValue(charsetCharacteristics);
            break;
        // The width selects the Java type; for example, 2 bytes gives ShortDefaultValue. Any width
        // other than 1, 2, 4 or 8 throws AssertionError.
        case INT:
            if (sizeInBytes == 1) {
                defaultValue = new ByteDefaultValue();
            } else if (sizeInBytes == 2) {
                defaultValue = new ShortDefaultValue();
            } else if (sizeInBytes == 4) {
                defaultValue = new IntDefaultValue();
            } else if (sizeInBytes == 8) {
                defaultValue = new LongDefaultValue();
            } else {
                throw new AssertionError();
            }
            break;
        // Only a width of exactly 4 bytes gives float; every other width, including 8, falls to
        // double.
        case FLOAT:
            if (sizeInBytes == 4) {
                defaultValue = new FloatDefaultValue();
            } else {
                defaultValue = new DoubleDefaultValue();
            }
            break;
        case BINARY_DECIMAL:
            defaultValue = new DecimalDefaultValue();
            break;
        case BINARY_DATETIME:
        case BINARY_DATETIMETZ:
            defaultValue = new TimestampDefaultValue();
            break;
        case BINARY_TIME:
            defaultValue = new TimeDefaultValue();
            break;
        case BINARY_DATE:
            defaultValue = new DateDefaultValue();
            break;
        // Decfloat columns share the text-number default.
        case DECFLOAT_IEEE:
        case TEXTNUMBER:
            defaultValue = new TextNumericDefaultValue();
            break;
        case BOOLEAN:
            defaultValue = new BooleanDefaultValue();
            break;
        case UNSUPPORTED:
            defaultValue = new UnknownSourceDatatypeDefaultValue();
            break;
        // Any other formal datatype stops with a NecessityException that names the datatype.
        default:
            throw new NecessityException("Unimplemented type: " + tsDatatype);
        }
        return defaultValue;
    }

}
