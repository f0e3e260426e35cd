/*
 * Builds the source-side inputs that target apply tests need, without a running source engine.
 * useCodePage encodes a code page message and parses it back. column fills one described source
 * column row. setSourceImage fills an operation's image from plain values through the mapping
 * context's per-thread data wrappers. Confirm answers the configuration's questions.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageBuilder;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageParser;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * What the target-side tests (PointbaseJdbcApplyTest, KafkaBrokerTargetApplyTest,
 * XmlQueueApplyTest) do alike in place of the source engine and the configuration: the source's
 * code page message, the described source columns, the source images as the image builder job
 * extracts them from a message, and the answers of a configuration with a new customer database.
 */
public final class TargetApplySteps
{
    private TargetApplySteps()
    {
    }

    /**
     * Always declares code page 1208 and encoding UTF-8. type is narrowed to a single byte, and
     * fieldEncoding encodes the string fields. Preparsing the built body gives the caller the same
     * parser a received message would.
     */
    public static UseThisCodePageMessageParser useCodePage(int type, EncodingScheme fieldEncoding)
    {
        UseThisCodePageMessageBuilder useThisCodePage = new UseThisCodePageMessageBuilder(0);
        useThisCodePage.putCodePageType((byte) type);
        useThisCodePage.putCodePageId("1208", fieldEncoding);
        useThisCodePage.putEncodingName("UTF-8", fieldEncoding);
        useThisCodePage.putByteOrder((byte) 1);
        byte[] body = useThisCodePage.getBody();
        // The cast holds because the body just built is a use-this-code-page message.
        return (UseThisCodePageMessageParser) EngineMessageUtils.preparse(body, 0, body.length);
    }

    /**
     * length sets both the maximum and the actual size. Scale and flags are always 0, and the
     * coding scheme is always UTF-8.
     */
    public static TsSrcColumns column(int srcTableId, int id, String name, String nativeType, int networkType, int length,
            int keySeq, String nullable)
    {
        TsSrcColumns column = new TsSrcColumns();
        column.setSrctableid(srcTableId);
        column.setColumnid(id);
        column.setColumnname(name);
        column.setNativetype(nativeType);
        column.setNetworkdatatype(networkType);
        column.setMaxsize(length);
        column.setLength(length);
        column.setScale(0);
        column.setUniquekeyseq(keySeq);
        column.setNullable(nullable);
        // Only network type 23 marks a column as variable length; any other type is stored as
        // fixed length.
        column.setVariablelen(networkType == 23 ? "Y" : "N");
        column.setCodingscheme(CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName());
        column.setFlags(0);
        return column;
    }

    public static void setSourceImage(TargetDataManipulationOperation operation, TargetMappingContext context, ImageType imageType,
            Object[] values)
    {
        // The wrappers list and values are both indexed by source column index, not by loop
        // position. values therefore needs a slot for every index, including those of skipped
        // journal control fields.
        List<ReusableDataWrapper> wrappers = context.getPipelineThreadSpecificContext().getDataWrappers(imageType);
        for (SourceColumn column : context.getSourceColumns())
        {
            // journal control fields are no columns of the message
            if (column.isJournalControlField())
            {
                continue;
            }
            int index = column.getColumnIndex();
            ReusableDataWrapper wrapper = wrappers.get(index);
            Object value = values[index];
            // Only two wrapper kinds are handled. An int wrapper takes an Integer; any other
            // wrapper is cast to a string wrapper and takes the String's UTF-8 bytes. A value of
            // the wrong type throws ClassCastException, and a null value throws
            // NullPointerException.
            if (wrapper instanceof IntDataWrapper)
            {
                ((IntDataWrapper) wrapper).setInt((Integer) value);
            }
            else
            {
                ((StringDataWrapper) wrapper).setStringBytes(((String) value).getBytes(StandardCharsets.UTF_8),
                        CharsetRegistry.getUtf8CharsetCharacteristics());
            }
            // The operation gets the same wrapper object that was just filled, registered under
            // this image type.
            operation.setReusableDataWrapper(index, imageType, wrapper);
        }
    }

    /** The answers of a configuration with a new customer database: nothing to override or migrate. */
    public static class Confirm implements MetadataManager.UserInteractions
    {
        public boolean overrideTargetTables(CustomerDbMetadataInfo info)
        {
            return true;
        }

        public boolean createSchema(String schema)
        {
            return true;
        }

        public boolean migrateV5()
        {
            return false;
        }

        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset encoding, UnsupportedCharset nationalEncoding)
        {
            // null: no override is chosen for an unsupported encoding.
            return null;
        }
    }
}
