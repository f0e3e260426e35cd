/*
 * Accumulates the column values of row images in one shared byte buffer and later writes each
 * image into a caller's byte array. Callers add fields in column order with addBytes, addNull and
 * addLob, then call packCurrentImage to fix that image's length and open the next one. copyBytes
 * writes an image as a four-byte header, then a field-length array, then the data. fieldLength
 * holds every field with -1 for null and -2 for a large object, and the per-image offset arrays
 * mark where each image's fields and bytes begin. packCurrentImage throws if any large object was
 * added once more than one image exists; objects that do not fit the inline budget are collected
 * in getRemainingLobs.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.LargeObjectDataExtractor;
import com.galtetix.ts.data.LobDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbUtils;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ImageBuffer
{

	/**
	 * Number of spare slots added each time the per-image arrays grow.
	 */
	private static final int INCREMENT = 10;
	/**
	 * Byte budget for one image including inline large-object data; objects that do not fit are
	 * left unread and put in remainingLobs.
	 */
	private static final int MAX_INLINE_IMAGE_SIZE = 30000;
	/**
	 * One byte giving the size of each length entry, followed by a three-byte big-endian field
	 * count, as written by copyBytes.
	 */
	private static final int ARRAY_HEADER_SIZE = 4;

	private int totalFieldCount;
	/**
	 * Length of every field across all images in the order added; -1 marks a null and -2 a large
	 * object whose real length is taken from lobs when copying.
	 */
	private int[] fieldLength = new int[100];

	/**
	 * Concatenated bytes of all non-null fields added by addBytes; large-object data is never
	 * stored here.
	 */
	private byte[] dataBuffer = new byte[65535];
	private int dataBufferSize;

	/**
	 * Index in fieldLength at which each image starts; an image ends where the next one starts, or
	 * at totalFieldCount for the last image.
	 */
	private int[] imageFieldOffset = new int[100];
	private int[] imageBufferOffset = new int[100];
	private int[] imageLength = new int[100];
	/**
	 * Largest field length seen in each image, used by getLengthSize to pick one, two or four
	 * bytes per length entry.
	 */
	private int[] maxFieldLength = new int[100];
	/**
	 * Counts the open image as well as the packed ones, so it is one after clear and the number of
	 * packed images plus one afterwards.
	 */
	private int imageCount;
	private int currentImage;

	private final ArrayList<Lob> lobs = new ArrayList<>();
	private final ArrayList<Lob> remainingLobs = new ArrayList<>();

	public void clear()
	{
		totalFieldCount = 0;
		dataBufferSize = 0;
		lobs.clear();
		remainingLobs.clear();
		currentImage = 0;
		// Image 0 is open from the start, which is why the count begins at one and only slot 0 is
		// reset.
		imageCount = 1;
		maxFieldLength[0] = 0;
		imageLength[0] = 0;
		imageFieldOffset[0] = 0;
		imageBufferOffset[0] = 0;
	}

	private void ensureImageCapacity(int imageCount)
	{
		// The four per-image arrays grow together so they always have the same length; the new
		// size is the requested count plus INCREMENT.
		if (imageFieldOffset.length < imageCount)
		{
			// Arrays full so allocate some more space
			int[] oldImageFieldOffset = this.imageFieldOffset;
			this.imageFieldOffset = new int[imageCount + INCREMENT];
			System.arraycopy(oldImageFieldOffset, 0, this.imageFieldOffset, 0, oldImageFieldOffset.length);

			int[] oldImageBufferOffset = this.imageBufferOffset;
			this.imageBufferOffset = new int[imageCount + INCREMENT];
			System.arraycopy(oldImageBufferOffset, 0, this.imageBufferOffset, 0, oldImageBufferOffset.length);

			int[] oldMaxFieldLength = this.maxFieldLength;
			this.maxFieldLength = new int[imageCount + INCREMENT];
			System.arraycopy(oldMaxFieldLength, 0, this.maxFieldLength, 0, oldMaxFieldLength.length);

			int[] oldImageLength = this.imageLength;
			this.imageLength = new int[imageCount + INCREMENT];
			System.arraycopy(oldImageLength, 0, this.imageLength, 0, oldImageLength.length);
		}
	}

	private void ensureFieldCapacity(int fieldCount, int dataBufferSize)
	{
		if (fieldLength.length < fieldCount)
		{
			// Arrays full so allocate some more space
			int[] oldFieldLength = this.fieldLength;
			this.fieldLength = new int[fieldCount + INCREMENT];
			// Only the first totalFieldCount entries are live, so only those are copied.
			System.arraycopy(oldFieldLength, 0, this.fieldLength, 0, totalFieldCount);
		}

		if (this.dataBuffer.length < dataBufferSize)
		{
			byte[] oldDataBuffer = this.dataBuffer;
			// The byte buffer grows to exactly the requested size, with no spare room as the field
			// array has.
			this.dataBuffer = new byte[dataBufferSize];
			System.arraycopy(oldDataBuffer, 0, this.dataBuffer, 0, this.dataBufferSize);
		}
	}

	public void addBytes(ByteArrayRegion byteArrayRegion)
	{
		if (byteArrayRegion.isNull())
		{
			addNull();
		}
		else
		{
			int length = byteArrayRegion.getLength();
			// Updated before storing so the current image's length entries are wide enough for
			// this field.
			if (maxFieldLength[currentImage] < length)
			{
				maxFieldLength[currentImage] = length;
			}
			ensureFieldCapacity(totalFieldCount + 1, dataBufferSize + length);
			fieldLength[totalFieldCount] = length;
			System.arraycopy(byteArrayRegion.getBytes(), byteArrayRegion.getOffset(), dataBuffer, dataBufferSize, length);
			totalFieldCount++;
			dataBufferSize += length;
		}
	}

	public void addNull()
	{
		ensureFieldCapacity(totalFieldCount + 1, dataBufferSize);
		fieldLength[totalFieldCount] = -1;
		totalFieldCount++;
	}

	public void packCurrentImage(MirrorModerator mirrorModerator) throws SQLException, IOException
	{
		// Calculate the maximum amount of data this image could take up
		int imageFieldCount = totalFieldCount - imageFieldOffset[currentImage];
		// Worst case assumes four bytes per length entry; for example 10 fields holding 200 bytes
		// give 4 + 40 + 200 = 244, leaving 29756 bytes for inline large objects.
		int maxImageSizeWithoutLobs = ARRAY_HEADER_SIZE + imageFieldCount * 4 + dataBufferSize - imageBufferOffset[currentImage];
		int maxInlineLobDataSize = MAX_INLINE_IMAGE_SIZE - maxImageSizeWithoutLobs;

		int totalInlineLobDataSize = 0;
		for (Lob lob : lobs)
		{
			// If there are multiple images then there must be no lobs in any of the images
			if (imageCount > 1)
			{
				throw new NecessityException(imageCount);
			}

			if (lob.isDefaultLob())
			{
				// Default objects are prefetched, but their length is not counted against the
				// inline budget.
				lob.prefetchDefaultLob();
			}
			else
			{
				lob.openInputStream();
				// If the null prefetch already leaves the object fully loaded, nothing more is
				// read and no budget is used.
				lob.prefetchNullLobAlways();
				// Attempt to fully process the lob and add it to the image
				if (!lob.fullyLoaded())
				{
					// Lob not processed so check if the max image size is exceeded
					if (totalInlineLobDataSize < maxInlineLobDataSize)
					{
						// Process the lob
						lob.prefetchNotNullLob(maxInlineLobDataSize - totalInlineLobDataSize);

						if (mirrorModerator != null)
						{
							// Bytes read are added to the mirror component's counter only when a
							// moderator is given.
							mirrorModerator.getMirrorComponent().BytesTranslated += lob.getBytesTranslated();
						}

						// If there is a previous lob then close its input stream so that it can move onto this next one
						if (remainingLobs.size() > 0 && DbUtils.isStreamForLobCanBeClosedOnMovingToNextColumn())
						{
							remainingLobs.get(remainingLobs.size() - 1).invalidateInputStream();
						}

						if (lob.fullyLoaded())
						{
							int length = lob.getLength();
							// Only positive lengths use budget; a length above the image's current
							// maximum also widens its length entries.
							if (length > 0)
							{
								totalInlineLobDataSize += length;
								if (maxFieldLength[currentImage] < length)
								{
									maxFieldLength[currentImage] = length;
								}
							}
						}
						else
						{
							// Lob was not processed because there was not enough room left so add it to the list of remaining lobs
							remainingLobs.add(lob);
						}
					}
					else
					{
						// Lob was not processed because there was not enough room left so add it to the list of remaining lobs
						remainingLobs.add(lob);
					}
				}
			}
		}
		// The exact length uses the real entry size; for the 10 fields and 200 bytes above, with a
		// largest field of 200, entries take two bytes, so 4 + 20 + 200 = 224 plus the inline
		// object bytes.
		imageLength[currentImage] = ARRAY_HEADER_SIZE + imageFieldCount * getLengthSize(currentImage) + dataBufferSize - imageBufferOffset[currentImage] + totalInlineLobDataSize;

		// The next image opens at the current end of the field and byte data, so later adds belong
		// to it.
		currentImage++;
		imageCount++;
		ensureImageCapacity(imageCount);
		imageBufferOffset[currentImage] = dataBufferSize;
		imageFieldOffset[currentImage] = totalFieldCount;
	}

	public int getImageCount()
	{
		return imageCount;
	}

	public int getLength(int imageNumber)
	{
		return imageLength[imageNumber];
	}

	/**
	 * Lengths up to 127 take one byte, up to 32767 two, larger ones four, so each fits as a signed
	 * value; a -1 null becomes all one bits at any width.
	 */
	private int getLengthSize(int imageNumber)
	{
		int length = maxFieldLength[imageNumber];
		if (length > Short.MAX_VALUE)
		{
			return 4;
		}
		else if (length > Byte.MAX_VALUE)
		{
			return 2;
		}
		else
		{
			return 1;
		}
	}

	public void copyBytes(int imageNumber, byte[] byteArray, int offset)
	{
		// Write the markers for the field length array
		int lengthSize = getLengthSize(imageNumber);
		int firstFieldOffset = imageFieldOffset[imageNumber];
		// The last image runs to totalFieldCount because no following offset marks its end.
		int imageFieldCount = (((imageNumber + 1 == imageCount) ? totalFieldCount : imageFieldOffset[imageNumber + 1]) - imageFieldOffset[imageNumber]);
		byteArray[offset] = (byte) lengthSize;
		byteArray[offset + 1] = (byte) (imageFieldCount >> 16);
		byteArray[offset + 2] = (byte) (imageFieldCount >> 8);
		byteArray[offset + 3] = (byte) imageFieldCount;
		offset += ARRAY_HEADER_SIZE;

		// Write the values into the field length array
		{
			int length;
			// Large objects are matched to -2 entries by order, starting at the first entry in
			// lobs.
			int lobIndex = 0;
			for (int i = 0; i < imageFieldCount; i++)
			{
				length = fieldLength[firstFieldOffset + i];
				// A large object's entry gets its loaded length, or -1, the same marker as a null,
				// when it was not fully loaded.
				if (length == -2)
				{
					Lob lob = lobs.get(lobIndex++);
					if (lob.fullyLoaded())
					{
						length = lob.getLength();
					}
					else
					{
						length = -1;
					}
				}
				offset = writeLength(byteArray, offset, length, lengthSize);
			}
		}

		// Copy the actual data
		{
			int length;
			int dataBufferBytesWritten = imageBufferOffset[imageNumber];
			// Consecutive buffer fields are copied as one run, flushed only before inline object
			// data because those bytes are not in dataBuffer.
			int dataBytesToWrite = 0;
			int lobIndex = 0;
			for (int i = 0; i < imageFieldCount; i++)
			{
				length = fieldLength[firstFieldOffset + i];
				if (length != -1) // Non Null field
				{
					if (length == -2) // LOB column
					{
						Lob lob = lobs.get(lobIndex++);
						// Objects that are not fully loaded, or have length -1, add no bytes,
						// which matches their length entries.
						if (lob.fullyLoaded() && lob.getLength() != -1)
						{
							// Copy any accumulated variable length values
							System.arraycopy(dataBuffer, dataBufferBytesWritten, byteArray, offset, dataBytesToWrite);
							dataBufferBytesWritten += dataBytesToWrite;
							offset += dataBytesToWrite;
							dataBytesToWrite = 0;

							// Copy the lob data
							lob.copyData(byteArray, offset);
							offset += lob.getLength();
						}
					}
					else // Variable length column
					{
						dataBytesToWrite += length;
					}
				}
			}

			// Copy any remaining data
			System.arraycopy(dataBuffer, dataBufferBytesWritten, byteArray, offset, dataBytesToWrite);
		}
	}

	/**
	 * Writes the low lengthSize bytes of length in big-endian order; for example 300 with two-byte
	 * entries becomes 0x01 0x2C.
	 */
	private int writeLength(byte[] byteArray, int offset, int length, int lengthSize)
	{
		if (lengthSize > 2)
		{
			byteArray[offset++] = (byte) (length >> 24);
			byteArray[offset++] = (byte) (length >> 16);
		}
		if (lengthSize > 1)
		{
			byteArray[offset++] = (byte) (length >> 8);
		}
		byteArray[offset++] = (byte) length;
		return offset;
	}

	/**
	 * Stores a -2 placeholder; the object itself is read later in packCurrentImage, within that
	 * image's budget.
	 */
	public void addLob(ResultSet resultSet, SubscribedDbColumn column, int columnIndexInResultSet, LobDataNetworkConverter networkConverter, LargeObjectDataExtractor dataExtractor, ReusableDataWrapper data)
	{
		ensureFieldCapacity(totalFieldCount + 1, dataBufferSize);
		fieldLength[totalFieldCount] = -2;
		totalFieldCount++;
		lobs.add(new Lob(resultSet, column, columnIndexInResultSet, networkConverter, dataExtractor, data));
	}

	public ArrayList<Lob> getRemainingLobs()
	{
		return remainingLobs;
	}

	public void closeLoadedLobs()
	{
		for (Lob lob : lobs)
		{
			// Objects that were not fully loaded are not closed here.
			if (lob.fullyLoaded())
			{
				lob.close();
			}
		}
	}
}
