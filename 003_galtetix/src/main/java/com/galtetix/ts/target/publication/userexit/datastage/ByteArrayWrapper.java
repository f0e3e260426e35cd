/*
 * Builds one byte array from byte images added in order. The constructor copies the first image,
 * each append copies the next image after the bytes already used and grows the buffer when needed,
 * and getRowImage returns a trimmed copy.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import java.util.Arrays;

/**
 * The row image of a DataStage change record, built one column image at a time in column order.
 */
public class ByteArrayWrapper
{
    private byte[] image;
    /**
     * Number of bytes used in image; any bytes past it are spare capacity.
     */
    private int length;

    /**
     * Starts the row image with the image of its first column.
     */
    public ByteArrayWrapper(byte[] columnImage)
    {
        image = columnImage.clone();
        length = columnImage.length;
    }

    /**
     * Adds the image of the next column at the end of the row image.
     */
    public void appendColumnImage(byte[] columnImage)
    {
        if (length + columnImage.length > image.length)
        {
            // The buffer at least doubles, so most appends need no reallocation. For example, with
            // capacity 4 and length 4, appending 10 bytes grows it to max(8, 14) = 14.
            image = Arrays.copyOf(image, Math.max(2 * image.length, length + columnImage.length));
        }
        System.arraycopy(columnImage, 0, image, length, columnImage.length);
        length += columnImage.length;
    }

    /**
     * @return the column images appended so far, in order
     */
    public byte[] getRowImage()
    {
        // Drops the spare capacity and returns a copy, so callers cannot change the buffer.
        return Arrays.copyOf(image, length);
    }
}
