/*
 * Holds the fixed per-field metadata for one field of a buffered DML operation (image type,
 * columns, field index, formal datatype, scale, charset) alongside mutable per-operation state.
 * Each of the three constructors fills the fixed part from a different kind of field: a source
 * column, a mapped target column, or a preserved journal control field. setDmlOp attaches the
 * current operation and clears the wrapper and cached flags, so setDataWrapper must follow it.
 * Data cell flags are read from that operation on the first identity query and cached until the
 * next setDmlOp.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.ByteArrayRegion;

/*
 * Aggregated data for one field of {@link ReusableBufferedDmlOp} - essentially DmlOp,
 * source and target column and a dataWrapper. 
 */
public final class ReusableBufferedDmlOpField {
    private final ImageType imageType;
    private final SourceColumn sourceColumn;
    private final Column targetColumn;
    private final int fieldIndex;
    private final FormalColumnDatatype formalColumnDatatype;
    private final int scale;
    private final CharsetCharacteristics charsetCharacteristics;
    /**
     * Per-operation state: unlike the final fields above, these are replaced or reset each time
     * setDmlOp is called.
     */
    private TargetDmlOpIf dmlOp;
    private ReusableDataWrapper dataWrapper;
    private boolean isDataCellFlagsInitialized=false;
    private boolean isTgtIdenticalToSrc=false;
    private boolean isAfterIdenticalToBefore=false;
    /**
     * Raw flags byte returned by the operation; meaningful only while isDataCellFlagsInitialized
     * is true.
     */
    private byte dataCellFlags=0;

    /**
     * Source-column field: targetColumn stays null and the charset is the source column's charset
     * as mapped through the given context.
     */
    ReusableBufferedDmlOpField(final TargetMappingContext targetMappingContext, final ImageType imageType,
            final SourceColumn sourceColumn) {
        this.imageType=imageType;

        this.sourceColumn=sourceColumn;
        this.targetColumn=null;
        this.fieldIndex=sourceColumn.getColumnIndex();
        this.formalColumnDatatype=sourceColumn.getTsDatatype().getFormalColumnDatatype();
        this.scale=sourceColumn.getScale();
        this.charsetCharacteristics=sourceColumn.getMappedCharsetCharacteristics(targetMappingContext);
    }

    /**
     * Target-column field: the source column is taken from the target column's assignment, and the
     * charset is looked up in the context by target column name.
     */
    ReusableBufferedDmlOpField(final TargetMappingContext targetMappingContext, final ImageType imageType,
            final Column targetColumn) {
        this.imageType=imageType;

        final ColumnAssigned columnAssigned=targetColumn.getColumnAssigned();
        this.sourceColumn=columnAssigned.getSourceColumn();
        this.targetColumn=targetColumn;
        this.fieldIndex=targetColumn.getColumnIndex();
        FormalColumnDatatype fcdt=targetColumn.getTsDatatype().getFormalColumnDatatype();
        // The formal datatype can be swapped according to the context's MBCS automapping handling
        // for this column's assignment: BINARY is treated as VARCHAR under character handling, and
        // VARCHAR is treated as BINARY under binary handling. For example, a VARCHAR column under
        // binary handling is stored here as BINARY; any other datatype is kept as declared.
        if(fcdt==FormalColumnDatatype.BINARY && targetMappingContext.isMbcsAutomappingCharacterHandling(targetColumn.getColumnAssigned())) {
            fcdt=FormalColumnDatatype.VARCHAR;
        } else if(fcdt==FormalColumnDatatype.VARCHAR && targetMappingContext.isMbcsAutomappingBinaryHandling(targetColumn.getColumnAssigned())) {
            fcdt=FormalColumnDatatype.BINARY;
        }
        this.formalColumnDatatype=fcdt;
        this.scale=targetColumn.getScale();
        this.charsetCharacteristics=targetMappingContext.getColumnCharsetCharacteristicsByName(targetColumn.getColumnName());
    }

    /**
     * Journal control field: neither column is set, and the charset comes from the replication
     * session's data encoding scheme rather than from a column.
     */
    ReusableBufferedDmlOpField(final TargetMappingContext targetMappingContext, final ImageType imageType,
            final PreservedJournalControlField jcf) {
        this.imageType=imageType;

        this.sourceColumn=null;
        this.targetColumn=null;      
        this.fieldIndex=jcf.getJournalControlFieldIndex();
        this.formalColumnDatatype=jcf.getJournalControlField().getDatatype().getFormalColumnDatatype();
        this.scale=jcf.getJournalControlField().getScale();
        this.charsetCharacteristics=targetMappingContext.getTargetPublisherProxy().getReplicationSession().getDataEncodingScheme().getCharsetCharacteristics();
    }

    final ReusableDataWrapper getDataWrapper() {
        return dataWrapper;
    }

    /**
     * Clearing the wrapper and the flag cache here stops values from the previous operation
     * leaking into the new one; callers set the wrapper again afterwards.
     */
    final void setDmlOp(TargetDmlOpIf dmlOp) {
        this.dmlOp=dmlOp;    
        this.dataWrapper=null;
        this.isDataCellFlagsInitialized=false;
        this.dataCellFlags=0;
    }

    final void setDataWrapper(ReusableDataWrapper dataWrapper) {
        this.dataWrapper=dataWrapper;
    }

    final SourceColumn getSourceColumn() {
        return sourceColumn;
    }

    final Column getTargetColumn() {
        return targetColumn;
    }

    /**
     * The first call after setDmlOp asks the current operation for this field's flags by field
     * index and image type, then derives both booleans from them. Later calls skip the lookup and
     * ignore the region argument. This needs setDmlOp to have been called first.
     */
    private final void cacheDataCellFlags(ByteArrayRegion reusableRegion) {
        if(!this.isDataCellFlagsInitialized) {
            this.dataCellFlags=dmlOp.getDataCellFlags(fieldIndex, imageType, reusableRegion);
            this.isTgtIdenticalToSrc=TargetDataManipulationOperation.DataCellFlags.isTgtIdenticalToSrc(dataCellFlags);
            this.isAfterIdenticalToBefore=TargetDataManipulationOperation.DataCellFlags.isAfterIdenticalToBefore(dataCellFlags);
            this.isDataCellFlagsInitialized=true;
        }
    }

    /**
     * Both identity queries share one cached lookup, so calling either one fills the answers for
     * both.
     */
    final boolean isTgtIdenticalToSrc(ByteArrayRegion reusableRegion) {
        cacheDataCellFlags(reusableRegion);
        return isTgtIdenticalToSrc;
    }

    final boolean isAfterIdenticalToBefore(ByteArrayRegion reusableRegion) {
        cacheDataCellFlags(reusableRegion);
        return isAfterIdenticalToBefore;
    }

    final FormalColumnDatatype getFormalColumnDatatype() {
        return formalColumnDatatype;
    }

    final int getScale() {
        return scale;
    }

    final CharsetCharacteristics getCharsetCharacteristics() {
        return charsetCharacteristics;
    }

    @SuppressWarnings("boxing")
    @Override
    public String toString() {
        final StringBuilder builder=new StringBuilder();
        builder.append("ReusableBufferedDmlOpField [imageType="); 
        builder.append(imageType);
        builder.append(", sourceColumn="); 
        builder.append(sourceColumn);
        builder.append(", targetColumn="); 
        builder.append(targetColumn);
        builder.append(", fieldIndex="); 
        builder.append(fieldIndex);
        builder.append(", formalColumnDatatype="); 
        builder.append(formalColumnDatatype);
        builder.append(", scale="); 
        builder.append(scale);
        builder.append(", charsetCharacteristics="); 
        // The charset can be null; when present, only its charset name is printed.
        if(charsetCharacteristics==null) {
            builder.append("null"); 
        } else {
            builder.append(charsetCharacteristics.getCharset().name());
        }
        builder.append(", dmlOp="); 
        builder.append(dmlOp);
        builder.append(", dataWrapper="); 
        builder.append(dataWrapper);
        builder.append(", isDataCellFlagsInitialized="); 
        builder.append(isDataCellFlagsInitialized);
        builder.append(", isTgtIdenticalToSrc="); 
        builder.append(isTgtIdenticalToSrc);
        builder.append(", isAfterIdenticalToBefore="); 
        builder.append(isAfterIdenticalToBefore);
        builder.append(", dataCellFlags="); 
        builder.append(dataCellFlags);
        builder.append("]");
        return builder.toString();
    }
}
