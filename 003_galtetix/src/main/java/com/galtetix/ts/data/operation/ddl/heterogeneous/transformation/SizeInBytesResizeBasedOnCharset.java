package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

import java.util.List;

/**
 * Grows the byte length so the character count fits the target charset's widest encoding. It acts
 * only when the charset names differ and the source minimum bytes per character is below the
 * target maximum. It never shrinks.
 */
public class SizeInBytesResizeBasedOnCharset extends DdlImplicitTransformation {

    private final CharsetCharacteristics transformationCharsetCharacteristics;

    public SizeInBytesResizeBasedOnCharset(CharsetCharacteristics transformationCharsetCharacteristics) {
        this.transformationCharsetCharacteristics = transformationCharsetCharacteristics;
    }

    @Override
    protected void doTransform(DdlColumnMetaInfo ddlEntry, List<LocalizableString> warnings)
            throws ImplicitTransformationException {

        CharsetCharacteristics ddlCharacteristics = ddlEntry.getCharacteristics();
        // Charsets are compared by name only.
        if (!ddlCharacteristics.getCharset().name().equals(transformationCharsetCharacteristics.getCharset().name())) {
            int ddlMinimumBytesPerCharacter = ddlCharacteristics.getMinimumBytesPerCharacter();
            int ddlNrChar = ddlEntry.getPrecision();

            int transformationMaximumBytesPerCharacter = transformationCharsetCharacteristics
                    .getMaximumBytesPerCharacter();

            if (ddlMinimumBytesPerCharacter < transformationMaximumBytesPerCharacter) {
                /*
                 * Adjust - never shrink - byte size in order to fit the maximum
                 * bytes-per-character value of the target charset.
                 */
                int ddlSizeInBytes = ddlEntry.getLength();

                if (isCharSemantics(ddlEntry)) {
                    // take as many bytes as number of characters - maximum the
                    // target will support
                    int adjustedNumberOfBytes = ddlNrChar * transformationMaximumBytesPerCharacter;
                    if (ddlSizeInBytes < adjustedNumberOfBytes) {
                        ddlEntry.length(adjustedNumberOfBytes);
                        // precision (number of characters) stays unchanged
                    }
                } else if (isByteSemantics(ddlEntry)) {
                    /*
                     * size in bytes is equal to number of characters.
                     *
                     * In order to be consistent, number of characters is
                     * adjusted likewise.
                     */
                    int adjustedNumberOfBytes = ddlNrChar / ddlMinimumBytesPerCharacter
                            * transformationMaximumBytesPerCharacter;
                    if (ddlSizeInBytes < adjustedNumberOfBytes) {
                        ddlEntry.length(adjustedNumberOfBytes);
                        ddlEntry.precision(adjustedNumberOfBytes);
                    }
                }
            }
        }
    }
}
