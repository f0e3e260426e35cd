/*
 * Keeps an ordered queue of row images spread over two alternating buffers, each holding its own
 * ImageBuffer and a relative record number for each image. Queue positions count the previous
 * buffer's live images first and then the current buffer's, and lookups turn a position into the
 * owning ImageBuffer and its image index there. New images always go into the current buffer. Once
 * removeImages drains and clears the previous buffer, the next startNextImage swaps the two, so
 * new images land in a fresh ImageBuffer.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.assertion.NecessityException;

public class ImageQueue
{

	private static int INCREMENT = 100;

	private class Buffer
	{
		private ImageBuffer imageBuffer;
		/**
		 * Images before this index in imageBuffer have already been removed from the queue.
		 */
		private int firstImageOffset;
		private int imageCount;
		/**
		 * Indexed by image number inside imageBuffer, not by queue position.
		 */
		private int[] relativeRecordNumber;

		public Buffer()
		{
			this.imageBuffer = new ImageBuffer();
			this.firstImageOffset = 0;
			this.imageCount = 0;
			this.relativeRecordNumber = new int[100];
		}

		private void assertPacked()
		{
			// Throws when imageBuffer reports fewer images, its open one included, than this
			// buffer has started.
			if (imageBuffer.getImageCount() < firstImageOffset + imageCount)
			{
				throw new NecessityException("Image must be packed before moving onto the next image");
			}
		}

		int getTotalLength()
		{
			int totalLength = 0;
			for (int i = firstImageOffset; i < (firstImageOffset + imageCount); i++)
			{
				totalLength += imageBuffer.getLength(i);
			}
			return totalLength;
		}

		void addImage()
		{
			// Ensure that an image is not being added without packing the previous one
			assertPacked();

			// Increment the number of records and ensure that the relative record number array is large enough
			this.imageCount++;
			// Capacity is checked against the new image's index in the ImageBuffer, not just the
			// live count.
			ensureCapacity(firstImageOffset + imageCount);

		}

		private void ensureCapacity(int imageCount)
		{
			if (relativeRecordNumber.length < imageCount)
			{
				// Arrays full so allocate some more space
				int[] oldRelativeRecordNumber = this.relativeRecordNumber;
				this.relativeRecordNumber = new int[imageCount + INCREMENT];
				System.arraycopy(oldRelativeRecordNumber, 0, this.relativeRecordNumber, 0, oldRelativeRecordNumber.length);
			}
		}

		void clear()
		{
			imageBuffer.clear();
			this.firstImageOffset = 0;
			this.imageCount = 0;
		}
	}

	Buffer currentBuffer = new Buffer();
	Buffer previousBuffer = new Buffer();

	public void startNextImage()
	{
		// If the previous buffer is empty then swap it with the current buffer
		if (previousBuffer.imageCount == 0) swapBuffers();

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

	public int getTotalLength()
	{
		return previousBuffer.getTotalLength() + currentBuffer.getTotalLength();
	}

	public void setRelativeRecordNumber(int relativeRecordNumber)
	{
		// Stores the number for the newest image, so it must be called after startNextImage.
		currentBuffer.relativeRecordNumber[currentBuffer.firstImageOffset + currentBuffer.imageCount - 1] = relativeRecordNumber;
	}

	public int getImageCount()
	{
		return previousBuffer.imageCount + currentBuffer.imageCount;
	}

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
		}
		else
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
		}
		else
		{
			// Example: if previous holds 3 images starting at offset 2 and current starts at
			// offset 0, queue position 4 maps to image 1 of current's ImageBuffer.
			return currentBuffer.firstImageOffset + imageNumberInQueue - previousBuffer.imageCount;
		}
	}

	public int getRelativeRecordNumber(int imageNumberInQueue)
	{
		Buffer buffer;
		if (isInPreviousBuffer(imageNumberInQueue))
		{
			buffer = previousBuffer;
		}
		else
		{
			buffer = currentBuffer;
		}
		return buffer.relativeRecordNumber[getImageNumberInImageBuffer(imageNumberInQueue)];
	}

	public int getImageLength(int imageNumberInQueue)
	{
		return getImageBuffer(imageNumberInQueue).getLength(getImageNumberInImageBuffer(imageNumberInQueue));
	}

	public void removeImages(int imageCount)
	{
		// Removes images from the front; with 3 images in previous, removing 5 clears previous and
		// advances current by 2, and removing exactly 3 also clears previous.
		if (imageCount < this.previousBuffer.imageCount)
		{
			this.previousBuffer.firstImageOffset += imageCount;
			this.previousBuffer.imageCount -= imageCount;
		}
		else
		{
			imageCount -= previousBuffer.imageCount;
			// We can clear the old buffer as all of its images have been removed
			previousBuffer.clear();
			this.currentBuffer.firstImageOffset += imageCount;
			this.currentBuffer.imageCount -= imageCount;
		}
	}

}
