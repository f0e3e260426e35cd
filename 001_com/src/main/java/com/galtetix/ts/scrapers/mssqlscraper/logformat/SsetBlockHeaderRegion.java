/*
 * Reads the header of a block described by SsetBlockHeaderRegion from a shared ByteBuffer,
 * building on the common descriptor header fields handled by DescriptorBlockHeaderRegion. Each
 * field is located at the inherited region offset plus its Item's offset. getPhysicalBlockAddress
 * reads the eight bytes at offset 80, and getSsetBlock wraps that value. toString and accept plug
 * the region into logging and visitor traversal.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.Item;

public class SsetBlockHeaderRegion extends DescriptorBlockHeaderRegion {

	private static final Item ATTRIBUTES                   = new Item( 52, 4);
	private static final Item PASSWORD_ENCRYPTION_ALGORITHM= new Item( 56, 2);
	private static final Item SOFTWARE_COMPRESSION_ALGORITHM=new Item( 58, 2);
	private static final Item SOFTWARE_VENDOR_ID           = new Item( 60, 2);
	private static final Item DATA_SET_NUMBER              = new Item( 62, 2);
	private static final Item DATA_SET_NAME                = new Item( 64, 4);
	private static final Item DATA_SET_DESCRIPTION         = new Item( 68, 4);
	private static final Item DATA_SET_PASSWORD            = new Item( 72, 4);
	private static final Item USER_NAME                    = new Item( 76, 4);
	private static final Item PHYSICAL_BLOCK_ADDRESS       = new Item( 80, 8);
	private static final Item MEDIA_WRITE_DATE             = new Item( 88, 5);
	private static final Item SOFTWARE_MAJOR_VERSION       = new Item( 93, 1);
	private static final Item SOFTWARE_MINOR_VERSION       = new Item( 94, 1);
	private static final Item TIME_ZONE                    = new Item( 95, 1);
	private static final Item MTF_MINOR_VERSION            = new Item( 96, 1);
	private static final Item MEDIA_CATALOG_VERSION        = new Item( 97, 1);
	
	/**
	 * Sets the shared buffer's position to offset + 80 and reads a long in the buffer's current
	 * byte order. The position is left 8 bytes further on, so a caller that relies on the buffer
	 * position must set it again.
	 */
	public long getPhysicalBlockAddress() {
		buffer.position(offset + PHYSICAL_BLOCK_ADDRESS.getOffset());
		return buffer.getLong() & 0xffffffffffffffffl;
	}
	
	/**
	 * Builds a new SsetBlock on every call from a fresh read of the address, so it reflects the
	 * buffer's bytes at call time.
	 */
	public SsetBlock getSsetBlock() {
		return new SsetBlock(getPhysicalBlockAddress());
	}
	
	@Override
	public String toString() {
		final String string = super.toString();
		StringBuilder builder = new StringBuilder(string);
		builder.append("\n");
		builder.append("SsetBlockHeaderRegion [getPhysicalBlockAddress()=");
		builder.append(getPhysicalBlockAddress());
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
