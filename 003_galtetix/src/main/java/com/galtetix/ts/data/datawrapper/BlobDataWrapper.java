/*
 * Extends the binary wrapper so the value can come from an out-of-line BlobData instead of inline
 * bytes; while a blob is set, isInline is false and getBytes reads from the blob.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.BlobDefaultValue;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * @brief This class provides data wrapper for BLOB.
 */
public class BlobDataWrapper extends BinaryDataWrapper
{
    private BlobData blob = null;
    
    public BlobDataWrapper(DataOrigin dataOrigin)
    {
        super(new BlobDefaultValue(), dataOrigin);
    }

    public BlobDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    @Override
    public boolean isInline()
    {
        return blob == null;
    }
    
    public BlobData getBlob()
    {
        return blob;
    }
    
    public void setBlob(BlobData blob)
    {
        // setBinaryRegion calls the overridden clear, which nulls blob, so the new blob must be
        // stored afterwards; the empty region leaves no inline bytes behind.
        setBinaryRegion(new ByteArrayRegion());
        setNull(false);
        this.blob = blob;
    }

    @Override
    public byte[] getBytes()
    {
        if (blob != null) {
            return blob.asBytes();
        }
        return super.getBytes();
    }

    @Override
    protected void clear()
    {
        blob = null;
        super.clear();
    }

    @Override
    public void setNull()
    {
        clear();
        super.setNull();
    }
}
