/*
 * Pairs a row's before-image buffers with its after-image buffers, storing and returning the same
 * list references it was given.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import java.nio.ByteBuffer;
import java.util.List;

public class ExtendedRowImagesContainer {

    private List<ByteBuffer> beforeImages;
    private List<ByteBuffer> afterImages;

    public ExtendedRowImagesContainer(List<ByteBuffer> beforeImages, List<ByteBuffer> afterImages) {
        this.beforeImages = beforeImages;
        this.afterImages = afterImages;
    }

    public List<ByteBuffer> getBeforeImages() {
        return beforeImages;
    }

    public List<ByteBuffer> getAfterImages() {
        return afterImages;
    }
}
