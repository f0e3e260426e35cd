package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

/**
 * Represents the message that describes DML operations (OHMM_JRN_DATA).
 * DDL operation are handled using with help of other classes
 */
public class OhmJrnDataStruct implements MemoryEstimatable {
	/** Structure header.*/
	public OhmHdrStruct hdr = new OhmHdrStruct();
	
	/** Journal header.*/
	public OhmJrnHdrStruct jrnHdr = new OhmJrnHdrStruct();

	/** object id */
	public long objId;

	/** internal (partition) object id */
	public long dataId;
	
	/** Type of the object */
	public int objType;
	
	/**  Operation type code */
	public int operType;
	
	/** unique row identifier used for delete and update */
	public OraRowidStruct rowid = new OraRowidStruct();
	
	/** count of bytes to skip in image */
	public int rowFb;
	
	/**  number of bytes to skip in before-image */
	public int biRowFb;
	
	/**  number of bytes to skip in after-image */
	public int aiRowFb;
	
	/**  number of bytes to skip in supplemental log */
	public int supRowFb;

	/** boolean value set when long direct type of optimistic update */
	public boolean bLongDirect;
	
	/** IOT flag */
	public int isIOT;
	
    /** SQL operation code */
    public int sqlOper;

    /* Reserved characters */
    public String cReserved = "";
    
    /** first log entry column */
    public int firstCol;
    
    /** set when this is a dml operation */
    public boolean dmlAction = false;
    
    /** there is a before version of data */
    public boolean haveBefore = false;
    
    /** there is an after version of data */
    public boolean haveAfter = false;
    
    /** number of columns in the before version of data */
    public int beforeCount;
    
    /** number of columns in the after version of data */
    public int afterCount;
    
    /** first column with data in the before version of data */
    public int beforeFirstCol;
    
    /** first column with data in the after version of data */
    public int afterFirstCol;
    
    /** offset to before data */
    public int beforeSize;
    
    /** offset to after data */
    public int afterSize;

    /**
     * Not set by readFromBuffer, which skips its 4 bytes.
     */
    public long nPrecLobs;
    
    public byte objSpecValid;
    
    /** before and after log entry data */
    public byte[] payLoad;
    
    /** true if instead of before/after/suplemental logging, the column list logging is used */
    public boolean useColumnList = false;

	/**
	 * Byte offset of supRowFb within the record. The fields ahead of the rowid take 69 bytes (4
	 * header + 53 journal header + 4 objId + 4 dataId + 2 objType + 2 operType), so this offset
	 * must follow any change in the read order or the rowid size.
	 */
	public static final int OFFSETOF_SUPROWFB = 82;
	
    /**
     * Reads member variables from buffer
     */
    public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
    {
        hdr.readFromBuffer(buffer);
        jrnHdr.readFromBuffer(buffer);
        objId     = buffer.getInt()   & 0xffffffffL;     
        dataId    = buffer.getInt()   & 0xffffffffL;     
        // objType is skipped, so this read leaves that field unchanged.
        buffer.position (buffer.position() + 2); // skip objType
        operType  = buffer.getShort()   & 0xffff;  
        rowid.readFromBuffer(buffer);
        rowFb     = buffer.get()  & 0xff;  
        biRowFb   = buffer.get()  & 0xff;
		aiRowFb   = buffer.get()  & 0xff;
        supRowFb  = buffer.get()  & 0xff;
        buffer.position (buffer.position() + 1); //  skip uPad value
        isIOT     = buffer.get()  & 0xff;
		sqlOper   = buffer.get()  & 0xff;
		// Seven bytes are consumed whether or not they hold text.
		cReserved = ByteBufferUtility.skipFixedLengthString(buffer, 7);
        // Two bytes here and one after it are skipped so that the position lands exactly on the
        // haveBefore flag.
        buffer.position (buffer.position() + 2); //skip null value
        //skip rest of OhmJrnDataStruct, some variables make sense only for DDL processing
		buffer.position (buffer.position() + 1); // skip nActiveRange
		haveBefore = getBoolean(buffer);
		haveAfter = getBoolean(buffer);
		beforeCount = buffer.getShort() & 0xffff; 
		afterCount = buffer.getShort() & 0xffff;
        beforeFirstCol = buffer.getShort() & 0xffff; 
        afterFirstCol = buffer.getShort() & 0xffff;
        beforeSize = buffer.getInt() &  0xffffffff;
        // Neither afterSize nor nPrecLobs is filled; the position only moves ahead 4 bytes for
        // each.
        buffer.position (buffer.position() + Integer.SIZE / 8); // skip afterSize
        buffer.position (buffer.position() + Integer.SIZE / 8); // skip nPrecLobs
        objSpecValid = buffer.get ();
        OhObjSpecStruct.skipOverOhObjSpecStruct(buffer);
        // The payload is everything from here to the buffer's capacity. A record that ends right
        // after the object-specific section gives an empty array.
        int size = buffer.capacity() - buffer.position ();
        payLoad = new byte [size];
        // get the payload array
        buffer.get (payLoad);
        // these operation types carry a column list instead of before/after images
		switch(operType) {
			// Only these operType codes switch to column-list logging. Every other code clears the
			// flag, so a reused instance does not keep the previous record's setting.
			case 2590:
			case 2595:
			case 2596:
			case 2821:
			case 2832:
				useColumnList = true;
				break;
			default:
				useColumnList = false;
		}
    }
	
	/**
	 * Specified flag to be retrieved.
	 * @param buffer buffer.
	 * @return value of boolean variable from the buffer.
	 */
	public static boolean getBoolean(ByteArrayDbOrderDecoder buffer) {
        // Only the byte value 1 means true.
        byte bool = buffer.get();
        if (bool == 1) return true;
        return false;
    }

    /**
     * Convert to String.
     * @return string version of class.  
     */
    @Override
	public String toString() {
		// payLoad must be set before this is called, because its length is read directly.
		return "hdr:[ "
				+ hdr.toString()
				+ " ]\n jrnHdr:[ "
				+ jrnHdr.toString()
				+ " ]\n objId:"
				+ objId
				+ " dataId:"
				+ dataId
				+ "\n"
				+
				 " rowFb:" + rowFb + 
				 " biRowFb:" + biRowFb +
				 " aiRowFb:" + aiRowFb + "\n" +
				 " supRowFb:" + supRowFb +
				 " isIOT:" + isIOT +
				 " sqlOper:" + sqlOper +
				 " firstCol:" + firstCol +
				 " haveBefore:" + haveBefore +
				 " haveAfter:" + haveAfter + "\n" +
				 " beforeCount:" + beforeCount + 
				 " afterCount:" + afterCount + 
				 " beforeSize:" + beforeSize + " afterSize:" + afterSize +
				 " payLoad [ " + payLoad.length + "]";
    }
	
	   /** Estimate of memory usage for this object.*/
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /** Smallest possible memory usage in bytes for simple object instances of this class.*/
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();

    /** Estimate of contributions to memory usage for the actual data stored within this object.*/
    protected static final int actualDataFixedEstimate =
         3*MemoryEstimater.Primitive.LONG +               // objId, dataId, nPrecLobs
         5*MemoryEstimater.Primitive.BOOLEAN +            // dmlAction, ...
         15*MemoryEstimater.Primitive.INT +                    // int fields
         MemoryEstimater.Primitive.BYTE;                    // objSpecValid

    /** Smallest possible memory usage in bytes for instances of this class.*/
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /** Current estimate of memory usage for this object in bytes. */
    protected int memoryEstimate = -1;

    /**
     * @see MemoryEstimatable#getMemoryEstimate()
     */
    @Override
    public long getMemoryEstimate() {
        // Computed once and cached. payLoad must already be set, because its length is read
        // without a null check.
        if (memoryEstimate == -1) { // We will calculate it only once for this object.
            memoryEstimate = fixedOverhead;

            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // hdr
            if(hdr != null) {
                memoryEstimate += hdr.getMemoryEstimate();
            }
				
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // jrnHdr
            if(jrnHdr != null) {
            	memoryEstimate += jrnHdr.getMemoryEstimate();
            }
				
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // rowid
					
            if (rowid != null) {
                memoryEstimate += rowid.getMemoryEstimate();
            }
				
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // cReserved
            memoryEstimate += 
                memoryEstimater.getStringMemoryEstimate(cReserved.length());
            
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // payLoad; 
            memoryEstimate += memoryEstimater.getByteArrayMemoryEstimate(payLoad.length);
        }

        return memoryEstimate;
    }
}
