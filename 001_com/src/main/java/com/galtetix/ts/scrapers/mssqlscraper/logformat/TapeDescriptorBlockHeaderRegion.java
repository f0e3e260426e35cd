/*
 * Reads the tape descriptor block header from a shared ByteBuffer, adding tape-specific fields
 * after the common descriptor header handled by DescriptorBlockHeaderRegion. Each getter sets the
 * buffer position to the inherited region offset plus its Item's offset and reads directly, so
 * results follow the buffer's current bytes and every call moves the position. Two-byte fields are
 * masked to unsigned 0..65535, while four-byte fields come back as signed ints.
 * isSoftFilemarksUsed decodes the attribute word through TapeAttributesBits, and getTapeBlock
 * packages that flag with the soft filemark block size.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.Item;

public class TapeDescriptorBlockHeaderRegion extends DescriptorBlockHeaderRegion {	
	/*
	Media Family ID: This is an integer value that identifies to which media family this media belongs. If a media belongs to 
	a RAIDed family of media, each of its family members will have the same MediaFamilyID.When media is reused, the MediaFamilyID 
	is updated for a tape partition. However, if the tape partition contains more than one data set, this value is not updated for 
	the other partitions on the tape.
	*/	
	
	private static final Item MEDIA_FAMILY_ID                 = new Item( 52, 4);
	/**
	 * Also read by isSoftFilemarksUsed, which tests only bit 0x1 of this word.
	 */
	private static final Item TAPE_ATTRIBUTES                 = new Item( 56, 4);
	private static final Item MEDIA_SEQUENCE_NUMBER           = new Item( 60, 2);
	private static final Item PASSWORD_ENCRYPTION_ALGORITHM   = new Item( 62, 2);
	/**
	 * Feeds getSfmbBlockSize and, together with the attribute flag, getTapeBlock.
	 */
	private static final Item SOFT_FILEMARK_BLOCK_SIZE        = new Item( 64, 2);	
	private static final Item MEDIA_BASED_CATALOG_TYPE        = new Item( 66, 2);
	private static final Item MEDIA_NAME                      = new Item( 68, 4);
	private static final Item MEDIA_DESCRIPTION               = new Item( 72, 4);
	private static final Item MEDIA_PASSWORD                  = new Item( 76, 4);
	private static final Item SOFTWARE_NAME                   = new Item( 80, 4);
	private static final Item FORMAT_LOGICAL_BLOCK_SIZE       = new Item( 84, 2);
	private static final Item SOFTWARE_VENDOR_ID              = new Item( 86, 2);
	private static final Item MEDIA_DATE                      = new Item( 88, 5);
	private static final Item MTF_MAJOR_VERSION               = new Item( 93, 1);
	
	public int getMediaFamilyId() {
		buffer.position(offset + MEDIA_FAMILY_ID.getOffset());
		return buffer.getInt();
	}
	
	public int getTapeAttributes() {
		buffer.position(offset + TAPE_ATTRIBUTES.getOffset());
		return buffer.getInt();
	}
	
	/**
	 * Builds a fresh TapeAttributesBits on each call, so no decoded state outlives the buffer
	 * contents. Attributes 0x5 give true, and 0x4 gives false.
	 */
	public boolean isSoftFilemarksUsed() {
		TapeAttributesBits tapeAttributesBits = new TapeAttributesBits();
		tapeAttributesBits.setFlagBits(getTapeAttributes());
		return tapeAttributesBits.isSoftFilemarksUsed();		
	}
	
	public int getMediaSequenceNumber() {
		buffer.position(offset + MEDIA_SEQUENCE_NUMBER.getOffset());
		// getShort yields -1 when both bytes are all ones; the mask turns that into 65535, which
		// keeps the field unsigned.
		return buffer.getShort() & 0xffff;
	}
	
	public int getPasswordEncryptionAlgorithm() {
		buffer.position(offset + PASSWORD_ENCRYPTION_ALGORITHM.getOffset());
		return buffer.getShort() & 0xffff;
	}
		
	public int getSfmbBlockSize() {
		buffer.position(offset + SOFT_FILEMARK_BLOCK_SIZE.getOffset());
		return buffer.getShort() & 0xffff;
	}
	
	public int getMediaBasedCatalogType() {
		buffer.position(offset + MEDIA_BASED_CATALOG_TYPE.getOffset());
		return buffer.getShort() & 0xffff;
	}
	
	/**
	 * Returns the stored four-byte value as an int; no string is read here.
	 */
	public int getMediaName() {
		buffer.position(offset + MEDIA_NAME.getOffset());
		return buffer.getInt();
	}
	
	public int getMediaDescription() {
		buffer.position(offset + MEDIA_DESCRIPTION.getOffset());
		return buffer.getInt();
	}
	
	public int getMediaPassword() {
		buffer.position(offset + MEDIA_PASSWORD.getOffset());
		return buffer.getInt();
	}
	
	public int getSoftwareName() {
		buffer.position(offset + SOFTWARE_NAME.getOffset());
		return buffer.getInt();
	}
	
	public int getFormatLogicalBlockSize() {
		buffer.position(offset + FORMAT_LOGICAL_BLOCK_SIZE.getOffset());
		return buffer.getShort() & 0xffff;
	}
	
	public int getSoftwareVendorId() {
		buffer.position(offset + SOFTWARE_VENDOR_ID.getOffset());
		return buffer.getShort() & 0xffff;
	}
	
	/**
	 * Makes two separate buffer reads, attributes first and then block size. Both come from this
	 * region, so the pair matches as long as the buffer is not changed between them.
	 */
	public TapeBlock getTapeBlock() {
		return new TapeBlock(isSoftFilemarksUsed(), getSfmbBlockSize());
	}
	
	/**
	 * Starts from the inherited header text and adds the tape fields on a new line. Each getter
	 * call repositions the buffer, so building this string also moves it.
	 */
	@Override
	public String toString() {
		final String string = super.toString();
		StringBuilder builder = new StringBuilder(string);
		builder.append("\n");
		builder.append("TapeBlockHeaderRegion [getMediaFamilyId()=");
		builder.append(getMediaFamilyId());
		builder.append(", getTapeAttributes()=");
		builder.append(getTapeAttributes());
		builder.append(", getMediaSequenceNumber()=");
		builder.append(getMediaSequenceNumber());
		builder.append(", getPasswordEncryptionAlgorithm()=");
		builder.append(getPasswordEncryptionAlgorithm());
		builder.append(", getSoftFilemarkBlockSize()=");
		builder.append(getSfmbBlockSize());
		builder.append(", getMediaBasedCatalog()=");
		builder.append(getMediaBasedCatalogType());
		builder.append(", getMediaName()=");
		builder.append(getMediaName());
		builder.append(", getMediaDescription()=");
		builder.append(getMediaDescription());
		builder.append(", getMediaPassword()=");
		builder.append(getMediaPassword());
		builder.append(", getSoftwareName()=");
		builder.append(getSoftwareName());
		builder.append(", getFormatLogicalBlockSize()=");
		builder.append(getFormatLogicalBlockSize());
		builder.append(", getSoftwareVendorId()=");
		builder.append(getSoftwareVendorId());
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Passing this with its static type selects, at compile time, the visitor overload declared
	 * for this region class.
	 */
	@Override
	public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
		visitor.visit(metadata, this);
	}
}
