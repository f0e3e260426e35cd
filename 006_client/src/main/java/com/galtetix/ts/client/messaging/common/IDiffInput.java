package com.galtetix.ts.client.messaging.common;

import java.io.InputStream;

import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;

/**
 * An IDiffInput defines the interface of a compare input,
 * providing typed and encoded stream content.
 */
public interface IDiffInput extends ITypedElement, IEncodedStreamContentAccessor {

    /**
     * Returns the underlying data as an input stream that can be used to
     * populate the compare object.
     *
     * @return the contents of this buffer or <code>null</code>
     */
    InputStream getContents();
}
