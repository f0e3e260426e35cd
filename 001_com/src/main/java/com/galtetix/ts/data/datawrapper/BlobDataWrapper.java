/*
 * Extends the binary wrapper so a value can also come from a LOB object instead of inline bytes. A
 * wrapper with a LOB object reports itself as not inline, and getBytes asks the object for its
 * bytes on each call. Clearing and nulling the wrapper drop the LOB object together with the
 * inherited byte state.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.BlobDefaultValue;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.util.ByteArrayRegion;

public class BlobDataWrapper extends BinaryDataWrapper {

    /**
     * Non-null marks a streamed value; isInline is true exactly when this is null.
     */
    private BlobData blob = null;

    public BlobDataWrapper(DataOrigin dataOrigin) {
        super(new BlobDefaultValue(), dataOrigin);
    }
    
    public BlobDataWrapper(DefaultValue defaultValue, DataOrigin dataOrigin) {
        super(defaultValue, dataOrigin);
    }

    public BlobDataWrapper(DefaultValue defaultValue) {
        super(defaultValue, DataOrigin.OTHER);
    }
    
    public BlobDataWrapper() {
        this(DataOrigin.OTHER);
    }
    
    @Override
    public boolean isInline() {
        
        return blob == null;
    }

    public BlobData getBlob() {
        return blob;
    }

    /**
     * setBinaryRegion calls the overridden clear, which nulls the blob field, and it marks the
     * wrapper null for the empty region. So the not-null flag and the blob must be set afterwards,
     * in this order.
     */
    public void setBlob(BlobData blob) {
        setBinaryRegion(new ByteArrayRegion());
        setNull(false);
        this.blob = blob;
    }
    
    @Override
    public byte[] getBytes() {
        if (blob != null) {
            // Not cached: each call asks the LOB object again, and the inherited array cache is
            // not used.
            return blob.asBytes();
        } else {
            return super.getBytes();
        }
    }
    
    @Override
    protected void clear() {
        blob = null;
        super.clear();
    }
    
    /**
     * Drops the LOB object before the inherited reset, so isInline is true again and getBytes
     * falls back to the emptied region.
     */
    @Override
    public void setNull() {
        clear();
        super.setNull();
    }
}
