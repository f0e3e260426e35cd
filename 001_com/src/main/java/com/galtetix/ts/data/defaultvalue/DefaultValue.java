/*
 * Chooses and builds the object that supplies a column's default value, based on the column's
 * formal datatype and its size in bytes, with a few choices also depending on which product is
 * running. Subclasses answer in two ways: they write their default into one column of a target DML
 * operation for a given image type, or they load it into a reusable data wrapper. A caller gets an
 * instance from getDefaultValue for a column and then calls either setDefaultValue overload on it.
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

public abstract class DefaultValue {
    /**
     * Writes the default into the column at columnIndex of the operation, for the image type
     * given.
     */
    public abstract void setDefaultValue(final int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType);

    /**
     * Loads the default into a wrapper that the caller supplies and reuses; the wrapper's concrete
     * type has to match the subclass, as TimeDefaultValue casts it to TimeDataWrapper.
     */
    public abstract void setDefaultValue(ReusableDataWrapper reusableDataWrapper);

    /**
     * Switches on the formal column datatype; sizeInBytes matters only for INT and FLOAT, and
     * charsetCharacteristics only for the character types. A datatype with no case here throws
     * NecessityException naming the datatype.
     */
    public static DefaultValue getDefaultValue(TsDatatype tsDatatype, CharsetCharacteristics charsetCharacteristics,
                                               int sizeInBytes) {
        DefaultValue defaultValue;
        switch (tsDatatype.getFormalColumnDatatype()) {
            case INT:
                // The INT width picks the Java integral type: 1 gives byte, 2 short, 4 int and 8
                // long; any other size, such as 3, fails with AssertionError rather than
                // NecessityException.
                if (sizeInBytes == 1) {
                    defaultValue = new ByteDefaultValue();
                } else if (sizeInBytes == 2) {
                    defaultValue = new ShortDefaultValue();
                } else if (sizeInBytes == 4) {
                    defaultValue = new IntDefaultValue();
                } else if (sizeInBytes == 8) {
                    defaultValue = new LongDefaultValue();
                }else {
                    throw new AssertionError();
                }
                break;
            case FLOAT:
                // Only a 4-byte float maps to float; every other size, 8 or anything else, falls
                // through to double.
                if (sizeInBytes == 4) {
                    defaultValue = new FloatDefaultValue();
                }else {
                    defaultValue = new DoubleDefaultValue();
                }
                break;
            case BOOLEAN:
                defaultValue = new BooleanDefaultValue();
                break;
            case VARCHAR:
                if (tsDatatype.isXMLDatatype()) {
                   defaultValue = new XmlDefaultValue(charsetCharacteristics);
                } else if (tsDatatype.isLob()) {
                    defaultValue = new ClobDefaultValue(charsetCharacteristics);
                } else if (TransformationServerProduct.isOracle()) {
                    if (tsDatatype.getEaDatatype() == EaDatatype.INTERVAL_DAY_TO_SECOND) {
                        defaultValue = new IntervalYearToMonthStringDefaultValue(charsetCharacteristics);
                    } else if (tsDatatype.getEaDatatype() == EaDatatype.INTERVAL_YEAR_TO_MONTH) {
                        defaultValue = new IntervalYearToMonthStringDefaultValue(charsetCharacteristics);
                    }else {
                        defaultValue = new StringDefaultValue(charsetCharacteristics);
                    }
                }
                defaultValue = new StringDefaultValue(charsetCharacteristics);
                break;
            case BINARY:
                // LOB binaries are split further: on MSSQL a spatial LOB gets the spatial default
                // and any other LOB the blob default, while non-LOB binaries get the plain binary
                // default.
                if (tsDatatype.isLob()) {
                    if (TransformationServerProduct.isMssql() && tsDatatype.isSpatial()) {
                        defaultValue = new SpacialGeographyGeometryDefaultValue();
                    } else {
                        defaultValue = new BlobDefaultValue();
                    }
                } else {
                    defaultValue = new BinaryDefaultValue();
                }
                break;
            case BINARY_DECIMAL:
                defaultValue = new DecimalDefaultValue();
                break;
            case BINARY_TIME:
                defaultValue = new TimeDefaultValue();
                break;
            case BINARY_DATE:
                defaultValue = new DateDefaultValue();
                break;
            // Datetimes with and without a time zone share the timestamp default.
            case BINARY_DATETIME:
            case BINARY_DATETIMETZ:
                defaultValue = new TimestampDefaultValue();
                break;
            // Decimal floating point and numbers carried as text share one text-numeric default.
            case DECFLOAT_IEEE:
            case TEXTNUMBER:
                defaultValue = new TextNumericDefaultValue();
                break;
            // An unsupported source datatype still gets a default object instead of the exception
            // thrown for unmatched types.
            case UNSUPPORTED:
                defaultValue = new UnknownSourceDatatypeDefaultValue();
                break;
            default:
                throw new NecessityException("Unimplemented type: " + tsDatatype);
        }
        return defaultValue;
    }
}
