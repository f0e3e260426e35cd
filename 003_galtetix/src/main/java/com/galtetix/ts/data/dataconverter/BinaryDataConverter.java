/*
 * Converts incoming values into binary for a target column and writes them into a target DML
 * operation. Strings, nulls and blanks are first turned into bytes in the shared
 * binaryDataWrapper, and inline LOBs are handed on as wrappers; each of these paths ends in
 * setBinary with a Column, which runs the implicit transformations. setBinary then marks the
 * column identical to source, sets it to null, or sets the bytes. Non-inline LOBs skip conversion
 * and are marked identical to source, and clob data may be re-encoded to the target charset first.
 * The single wrapper field is overwritten on every call.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

import java.io.IOException;
import java.util.List;

/**
 * Implicitly convert data to binary
 */
public class BinaryDataConverter extends ImplicitDataConverter {

    // all data types must be converted into a BinaryDataWrapper
    private BinaryDataWrapper binaryDataWrapper = new BinaryDataWrapper();

    /**
     * The shared wrapper is set to null and then follows the normal setBinary path, so implicit
     * transformations still run on the null.
     */
    @Override
    public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
            List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
        binaryDataWrapper.setNull();
        setBinary(targetColumn, dmlOp, imageType, implicitTransformationsWarning, binaryDataWrapper);
    }

    @Override
    public void setBinary(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
            List<LocalizableString> implicitTransformationsWarning, BinaryDataWrapper value)
            throws ConversionException {
        // Change tracking is switched on only for values that came from the source image, so that
        // isChanged below tells whether the transformation altered them.
        if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
            value.trackChanges();
        }
        // Runs before the index is read and the branch is chosen, so the branch sees the value
        // after any transformation.
        executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
        int columnIndex = targetColumn.getColumnIndex();
        // A source-image value left untouched is not copied; the operation is only told the target
        // matches the source.
        if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
            dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
        }
        else if (value.isNull()) {
            dmlOp.setNull(columnIndex, imageType);
        }
        else {
            dmlOp.setBinary(columnIndex, imageType, value.getBytes());
        }
    }

    /**
     * Copies into a caller-owned wrapper, which must be a BinaryDataWrapper or the cast fails; a
     * null value stays null.
     */
    @Override
    public void setBinary(ReusableDataWrapper intoValue, BinaryDataWrapper value) throws ConversionException {
        if (value.isNull()) {
            intoValue.setNull();
        }
        else {
            ((BinaryDataWrapper) intoValue).setBytes(value.getBytes());
        }
    }

    @Override
    public void setBlob(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
            List<LocalizableString> implicitTransformationsWarning, BlobDataWrapper value) throws ConversionException {
        // An inline blob is passed as a binary wrapper, so it takes the same transform-and-write
        // path as plain bytes.
        if (value.isInline()) {
            setBinary(targetColumn, dmlOp, imageType, implicitTransformationsWarning, value);
        }
        else {
            // non-inline blob data is passed on as in the source
            dmlOp.setTgtIdenticalToSrc(targetColumn.getColumnIndex(), imageType);
        }
    }

    @Override
    public void setClob(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
            List<LocalizableString> implicitTransformationsWarning, ClobDataWrapper value) throws ConversionException {
        // An inline clob goes through setString, so it is re-encoded to the target charset like
        // any string.
        if (value.isInline()) {
            setString(targetColumn, dmlOp, imageType, implicitTransformationsWarning, value);
        }
        else {
            ClobData clobData = value.getClob();
            CharsetCharacteristics targetNegotiatedCharsetCharacteristics = targetColumn.getNegotiatedCharsetCharacteristics();
            // Re-encoding happens only when the target column has a negotiated charset; the byte
            // count it reports is added to the operation, and an IOException becomes a
            // ConversionException.
            if (targetNegotiatedCharsetCharacteristics != null) {
                String targetCharsetName = targetNegotiatedCharsetCharacteristics.getCharset().name();
                try {
                    long numBytesTranslated = clobData.convertToTargetEncodingIfNecessary(targetCharsetName);
                    dmlOp.incrementNumBytesTranslated(numBytesTranslated);
                } catch (IOException ioe) {
                    throw new ConversionException(ioe);
                }
            }
            // Marked identical to source whether or not the clob was re-encoded.
            dmlOp.setTgtIdenticalToSrc(targetColumn.getColumnIndex(), imageType);
        }
    }

    @Override
    public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
            List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value) throws ConversionException {
        if (value.isNull()) {
            binaryDataWrapper.setNull();
        }
        else {
            byte[] stringBytes = null;
            CharsetCharacteristics targetNegotiatedCharsetCharacteristics = targetColumn.getNegotiatedCharsetCharacteristics();
            // The charset objects are compared with !=, so the bytes are converted whenever the
            // value's characteristics object is a different instance from the target's.
            if (targetNegotiatedCharsetCharacteristics != null && (value.getDataCharsetCharacteristics() != targetNegotiatedCharsetCharacteristics)) {
                // we need to reencode incoming data to target character encoding since they differ.
                dmlOp.incrementNumBytesTranslated(value.getBytes().length);
                stringBytes = EncodingConversionService.convert(value.getBytes(), value.getDataCharsetCharacteristics(), targetNegotiatedCharsetCharacteristics);
            }
            else {
                // no reencoding necessary
                stringBytes = value.getBytes();
            }

            // The null and non-null branches both leave their result in the shared wrapper, which
            // is then written below.
            binaryDataWrapper.setBytes(stringBytes);
        }
        setBinary(targetColumn, dmlOp, imageType, implicitTransformationsWarning, binaryDataWrapper);
    }

    @Override
    public void setToBlank(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
            List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
        //Use UTF-8 since binary does not provide the negotiated charset
        CharsetCharacteristics charsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
        // BLANK comes from the superclass and is encoded as UTF-8 bytes before the normal write
        // path.
        byte[] convertToBytes = charsetCharacteristics.getEncodingConverter().convertToBytes(BLANK);
        binaryDataWrapper.setBytes(convertToBytes);

        setBinary(targetColumn, dmlOp, imageType, implicitTransformationsWarning, binaryDataWrapper);
    }
    
}
