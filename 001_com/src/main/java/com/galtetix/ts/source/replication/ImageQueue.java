package com.galtetix.ts.source.replication;

import com.galtetix.ts.assertion.NecessityException;

/**
 * An ImageQueue contains one or more images, held in two buffers.
 */
public class ImageQueue
{
    private static int INCREMENT = 100;

    /**
     * Live images are positions firstImageOffset up to firstImageOffset + imageCount - 1 of
     * imageBuffer; images removed from the front stay in imageBuffer until clear().
     */
    private static class Buffer
    {
        private ImageBuffer imageBuffer = new ImageBuffer();
        private int firstImageOffset = 0; // offset of the first image in the buffer
        private int imageCount = 0;       // total number of images in the buffer
        private int[] relativeRecordNumber = new int[INCREMENT]; // stores relative record number for
        // each image in the queue

        private void assertPacked()
        {
            // Every counted image must already be in imageBuffer before another is counted, so
            // each image has to be packed before the next one starts.
            if (imageBuffer.getImageCount() < firstImageOffset + imageCount)
            {
                throw new NecessityException("Image must be packed before moving onto the next image");
            }
        }

        int getTotalLength()
        {
            int totalLength = 0;
            for (int i = firstImageOffset; i < firstImageOffset + imageCount; i++)
            {
                totalLength += imageBuffer.getLength(i);
            }
            return totalLength;
        }

        void addImage()
        {
            assertPacked();
            imageCount++;
            // relativeRecordNumber is indexed by position in imageBuffer, not by queue position,
            // so it must cover the removed leading images too.
            ensureCapacity(firstImageOffset + imageCount);
        }

        private void ensureCapacity(int imageCount)
        {
            // Grow the relativeRecordNumber array
            if (relativeRecordNumber.length < imageCount)
            {
                int[] oldRelativeRecordNumber = relativeRecordNumber;
                // Grows to the needed size plus INCREMENT, so resizing happens about once per 100
                // images; needing 101 slots gives 201.
                relativeRecordNumber = new int[INCREMENT + imageCount];
                System.arraycopy(oldRelativeRecordNumber, 0, relativeRecordNumber, 0,
                        oldRelativeRecordNumber.length);
            }
        }

        void clear()
        {
            imageBuffer.clear();
            firstImageOffset = 0;
            imageCount = 0;
        }
    }

    /**
     * The buffer receiving new images. Buffers are only swapped when the previous buffer is empty.
     */
    Buffer currentBuffer = new Buffer();

    /**
     * The buffer whose images come first in the queue.
     */
    Buffer previousBuffer = new Buffer();

    public void startNextImage()
    {
        // Swapping only while the front buffer is empty keeps every image in previousBuffer ahead
        // of every image in currentBuffer, which the queue numbering relies on.
        if (previousBuffer.imageCount == 0)
        {
            swapBuffers();
        }
        currentBuffer.addImage();
    }

    private void swapBuffers()
    {
        Buffer temp = currentBuffer;
        currentBuffer = previousBuffer;
        previousBuffer = temp;
    }

    public ImageBuffer getCurrentImageBuffer()
    {
        return currentBuffer.imageBuffer;
    }

    /**
     * Total number of bytes in this image queue.
     */
    public int getTotalLength()
    {
        return previousBuffer.getTotalLength() + currentBuffer.getTotalLength();
    }

    public void setRelativeRecordNumber(int relativeRecordNumber)
    {
        // Applies to the most recently started image, so call it after startNextImage.
        currentBuffer.relativeRecordNumber[currentBuffer.firstImageOffset + currentBuffer.imageCount
                - 1] = relativeRecordNumber;
    }

    public int getImageCount()
    {
        return previousBuffer.imageCount + currentBuffer.imageCount;
    }

    /**
     * Clear both buffers
     */
    public void clear()
    {
        currentBuffer.clear();
        previousBuffer.clear();
    }

    public ImageBuffer getImageBuffer(int imageNumberInQueue)
    {
        if (isInPreviousBuffer(imageNumberInQueue))
        {
            return previousBuffer.imageBuffer;
        } else
        {
            return currentBuffer.imageBuffer;
        }
    }

    private boolean isInPreviousBuffer(int imageNumberInQueue)
    {
        return imageNumberInQueue < previousBuffer.imageCount;
    }

    public int getImageNumberInImageBuffer(int imageNumberInQueue)
    {
        if (isInPreviousBuffer(imageNumberInQueue))
        {
            return previousBuffer.firstImageOffset + imageNumberInQueue;
        } else
        {
            // The current buffer may be a reused buffer and may have a first
            // image offset
            return currentBuffer.firstImageOffset + imageNumberInQueue - previousBuffer.imageCount;
        }
    }

    public int getRelativeRecordNumber(int imageNumberInQueue)
    {
        Buffer buffer;
        if (isInPreviousBuffer(imageNumberInQueue))
        {
            buffer = previousBuffer;
        } else
        {
            buffer = currentBuffer;
        }
        return buffer.relativeRecordNumber[getImageNumberInImageBuffer(imageNumberInQueue)];
    }

    public int getImageLength(int imageNumberInQueue)
    {
        return getImageBuffer(imageNumberInQueue)
                .getLength(getImageNumberInImageBuffer(imageNumberInQueue));
    }

    /**
     * Remove the first n images from the queue
     */
    public void removeImages(int imageCount)
    {
        // Strictly fewer than previousBuffer holds only advances its offset. Otherwise
        // previousBuffer is emptied and the rest comes off currentBuffer: with 3 in previous,
        // removing 5 advances the current offset by 2.
        if (imageCount < previousBuffer.imageCount)
        {
            previousBuffer.firstImageOffset += imageCount;
            previousBuffer.imageCount -= imageCount;
        } else
        {
            imageCount -= previousBuffer.imageCount;
            previousBuffer.clear();
            currentBuffer.firstImageOffset += imageCount;
            currentBuffer.imageCount -= imageCount;
        }
    }
}
