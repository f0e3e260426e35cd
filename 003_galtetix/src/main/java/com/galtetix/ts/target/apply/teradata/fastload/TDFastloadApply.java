package com.galtetix.ts.target.apply.teradata.fastload;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsTdDatatype;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.teradata.TDFastLoadNode;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TDDataBuilderHelper;
import com.galtetix.ts.target.publication.TDSubscriberConstsIF;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Writes each after image as a row of a Fastload data file and runs the load at endApply. It does
 * not commit to the database and does not allow bookmark updates.
 */
public class TDFastloadApply extends TDDataBuilderHelper implements TDSubscriberConstsIF   
{
	/**
	 * filePath represents a path to Fastload file. 
	 * For example, X:\myfolder
	 */
	private String filePath;
	private boolean isFirstApply;

	/**
	 * First byte of "\n" in the platform default charset, written after each row.
	 */
	private final byte END_OF_RECORD = "\n".getBytes()[0];
    
    /**
     * NULL indicator Mask per column.
     * Columns mapped to default/ro get mask 0, and no null
     * indicator is sent to TD FL for them.
     */
    private byte[] indicatorMasks;
    
    /** Number of NULL indicators for all columns except those
     * with $DEFAULT or $RO mapping
     */
    private int numIndicators;
    
    private TsTdDatatype[] columnNativeTypes;
  
    /**
     * columnSequence
     * column sequence within target table. Shows where in target table 
     * each source column should be linearized. Note that source columns 
     * can be out of sequence order (order in target table).  if source 
     * statement is SELECT srcCol3, targCol7, srcCol2 FROM..., then columnSequence 
     * will be {3, 7, 2}. If source statement is SELECT *, then columnSequence 
     * will be {1, 2, ...}.  columnSequence is created from source buffer
     * and target table metadata  during a prepare() call the first time,
     * and then reused, as it does not change.
     */
    private int[] columnSequence;
    private String[] columnEncoding;
    
    private int[] dataLengths;
    
    private int[] columnMapDefault;
    private TeraFastLoad teraFastLoad;

    private final CustomerDatabaseParams customerDatabaseParams = 
    	MetadataManager.getMetadataManager().getCustomerDatabaseParams();
    private static final int INDICATORS_OFF = 2;
    
    public TDFastloadApply(TargetMappingContext mappingContext,TargetPublisherProxy aTargetEngine, 
			TargetApplyNode node) 
	{
		super(node, mappingContext);
		filePath = TsProperties.getFastLoadPath();
		isFirstApply = true;
		
	}
	
	// parseColumnInfo is called when the first DML operation comes to apply
    // and sets up the per column info and the row buffer.
    private void parseColumnInfo(TargetMappingContext mappingContext) throws EnvironmentUserException
    {
        // Built once, on the first operation. Every per-column array below is indexed like
        // columnsAssigned and the target columns.
        columnSequence = createColumnsPositionArray(mappingContext);
        columnNativeTypes = new TsTdDatatype[columnSequence.length];
        columnEncoding = new String[columnSequence.length];
        dataLengths = new int[columnSequence.length];
        columnMapDefault = new int[columnSequence.length];
        indicatorMasks = new byte[columnSequence.length];
        int totalLength = 0;
        int nullMask = 0;
        int maxLen = 0;
        int numColsMapDefaultRO = 0;
        for (int i=0; i<columnSequence.length; ++i)
        {
        	ColumnAssigned columnAssigned = mappingContext.getColumnsAssigned().get(i);
            boolean mappedToDefaultOrRO = columnAssigned.isMappedToDefault() || columnAssigned.isMappedToReadOnly();
            // Masks cycle 0x80, 0x40, ... 0x01 and then back to 0x80, so the first 8 written columns
            // share one indicator byte and the ninth starts the next. The first pass shifts 0 to 0,
            // which is why it is reset to 0x80.
            if (!mappedToDefaultOrRO)
            {
                nullMask >>>= 1;
                if (nullMask == 0) nullMask = 0x80;
                indicatorMasks[i] = (byte)(nullMask & 0xFF);
            }
            ColumnIF column = (ColumnIF)mappingContext.getTargetColumns().get(i);
            columnNativeTypes[i] = (TsTdDatatype)TsDatatypeRegistry.getDatatypeByName(column.getNativeType());
            //check against null just to be safe!
            if (columnNativeTypes[i] == null)
            {
            	throw new EnvironmentUserException(
            			new LocalizableString(ResourceKey.TDFastloadApply_UnknownDataType, new Object[] {column.getNativeType()}));
            }
            
            columnEncoding[i] = column.getEncodingName();
            if (columnNativeTypes[i].isTdApplyChar())
            {
            	dataLengths[i] =  columnNativeTypes[i].getLoadUtilityLength(
            								column.getLength(), column.getEncodingName());
            }
            else
            {
            	dataLengths[i] =  columnNativeTypes[i].getLoadUtilityLength(column.getLength());
            }
            // Throw an error if the character set and length mismatch
            if (dataLengths[i] == -1)
            {
            	throw new EnvironmentUserException(
            			new LocalizableString(ResourceKey.TDFastloadApply_CharsetLengthMismatch, 
            					new Object[] {new Integer(column.getLength()).toString(), 
            									column.getEncodingName(),
            									column.getColumnName()}));
            }
            // Such columns keep an array slot but get no mask, data or NULL bit in the file.
            if (mappedToDefaultOrRO)
            {
            	//The column is not written to the Fastload data file
            	columnMapDefault[i] = 1;
            	++numColsMapDefaultRO;
            }
            else
            {
            	columnMapDefault[i] = 0;
            }

            
            if (maxLen < dataLengths[i])
            {
                maxLen = dataLengths[i];
            }
            totalLength += dataLengths[i];
        }
        
        /*
         * Each indicator byte can hold 8 indicators. So find the number of 
         * indicator bytes required.
         */
        numIndicators = ((columnSequence.length - numColsMapDefaultRO) + 7) >>> 3;

        // Account for record length, null indicators and end-of-record marker at the end of the row
        totalLength += 2 + numIndicators + 1;
        
        // One buffer holds a single row and is reused for every row.
        dataBuf = new byte[totalLength];
        dataOff = 0;
        // Sized by the longest column so any single column can be padded from it.
        PAD_ZEROES = new byte[maxLen];
        //Blanks are encoded with charEncodingName, not the platform default
        try
		{
			// Builds maxLen space characters and encodes them in charEncodingName. If that
			// encoding is unsupported, the exception is only printed and PAD_BLANKS is not set
			// here.
			PAD_BLANKS  = (new String(new char[maxLen])).replace((char)0,(char)0x20).getBytes(charEncodingName);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
    } 

	/**
     * Prepare for OpenSystems line-mode run. Create the teradata fl client object
     * and initialize member variables
     */
    private void prepareTDFastloadScript(TargetMappingContext mappingContext) throws EnvironmentUserException, NativeApplyException
    {      
        parseColumnInfo(mappingContext);
        
        String[] colNames = null;
        String[] colDefinitions = null;
        
        colNames = new String[columnNativeTypes.length];
        colDefinitions = new String[columnNativeTypes.length];
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<columnNativeTypes.length; ++i)
        {
        	sb.setLength(0);
        	int actualLength;
            if (columnNativeTypes[i].isTdApplyChar())
            {
            	if (columnNativeTypes[i].isVariableLength())
            	{
            		// Variable-length data lengths include a 2-byte length prefix, so the declared
            		// length is 2 less; for example, 52 gives VARCHAR(50).
            		actualLength = dataLengths[i] - 2;
		            sb.append("VAR");
            	}
            	else
            	{
            		actualLength = dataLengths[i];
            	}
	            if (columnNativeTypes[i].isGraphic())
	            {
	            	ColumnIF col = (ColumnIF)mappingContext.getTargetColumns().get(i);
	            	//the actual length in bytes should be used here
	            	actualLength = col.getSizeInBytes();
	            	sb.append("GRAPHIC(").append(actualLength).append(')');
	            }
	            else
	            {
	            	sb.append("CHAR(").append(actualLength).append(')');
	            }
	        }
            else
            {
         	   if (columnNativeTypes[i].isVariableLength())
               	{
         		   actualLength = dataLengths[i] - 2;
         		   
         		   //variable length binary/byte columns are declared as VARBYTE
         		  sb.append("VARBYTE(").append(actualLength).append(')');
               	}
         	   	else
         	   	{
         	   		ColumnIF col = (ColumnIF)mappingContext.getTargetColumns().get(i);
         	   		
         	   	   	if (columnNativeTypes[i].getId() == 36)
         	   	   	{
         	   	   		//type 36 is declared as NUMBER instead of its native name
         	   	   		sb.append("NUMBER");
         	   	   	}
         	   	   	else
         	   	   	{
         	   	   		sb.append(col.getNativeType());
         	   	   	}

            	   	if ((columnNativeTypes[i].getId() == 8) || (columnNativeTypes[i].getId() == 35))
             	   	{
             	   		// With length 10 and scale 2 this appends "(10,2)".
             	   		sb.append('(').append(col.getLength()).append(',').append(col.getScale()).append(')');
             	   	}
            	   	else 
            	   	if ((columnNativeTypes[i].getId() == 1) || (columnNativeTypes[i].getId() == 14))
            	   	{
            	   		sb.append('(').append(col.getLength()).append(')');
            	   	}
             	}
            }
         	// Columns get positional names col0, col1, ... The definitions must stay in the same
         	// order as the column data in each row.
         	colNames[i] = "col"+i;
         	colDefinitions[i] = sb.toString();
        }
    	try
		{
			teraFastLoad =
			    new TeraFastLoad(node, customerDatabaseParams, 
			                                mappingContext, 
			                               mappingContext.getTargetTableFullName(),
			                               filePath, colNames, colDefinitions, columnMapDefault);
			
			
			int minSessions = TsProperties.getRefreshTdFastloadMinSessions();
			int maxSessions = TsProperties.getRefreshTdFastloadMaxSessions();
			teraFastLoad.setMinSessions(minSessions);
			teraFastLoad.setMaxSessions(maxSessions);
            
            long fsize = TsProperties.getMaxFastLoadFileSize();
            boolean delDat = TsProperties.getDelDatFile();
            boolean makeLog = TsProperties.getMakeLogFile();
            boolean inWhole = TsProperties.getFastLoadInWhole();
            teraFastLoad.setMaxFileSize(fsize);
            teraFastLoad.setDeleteDatFile(delDat);
            teraFastLoad.setProduceLogFile(makeLog);
            teraFastLoad.setLoadInWhole(inWhole);
            // The target is truncated exactly when the load-in-whole setting is on.
            teraFastLoad.setTruncateTarget(inWhole);
		} catch (FileNotFoundException e)
		{
			// Only a missing file is converted; the Fastload settings above are read from
			// TsProperties on each preparation.
			throw new EnvironmentUserException(e);
		}
    }
    
    private int[] createColumnsPositionArray(TargetMappingContext mappingContext) throws EnvironmentUserException
	{
		if (mappingContext.getColumnsAssigned() == null)
		{
			throw new EnvironmentUserException(TABLE_NOT_ASSIGNED);
		}
		int numOfAssignedColumns = mappingContext.getColumnsAssigned().size();
		int[] srcColumnPosition = new int[numOfAssignedColumns];
		
		//get the first column ID in source table
		int srcColumnIDBegin = 
				((ColumnIF)mappingContext.getSourceColumns().get(0)).getColumnID();

		for (int i = 0; i < numOfAssignedColumns; ++i)
		{
            int srcCol   = mappingContext.getColumnsAssigned().get(i).getSrcColumnId();
			
            if (srcCol != 0)
			{
            	//position relative to the first source column, one based
				srcColumnPosition[i] = srcCol - srcColumnIDBegin + 1;
			}
			else
			{
				srcColumnPosition[i] = srcCol; // value will be 0, e.g. for $DEFAULT
			}
		}
		return srcColumnPosition;
	}
    
	/**
	 * Adds the after image of the operation as a row to the Fastload data
	 * file. The Fastload script is prepared on the first call.
	 */
	public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, 
			          TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter) throws ApplyException, EnvironmentUserException
	{
		assert null != dmlOp;

		try
		{	
			// The script and buffers are built from the first operation's mapping context and
			// reused for every later row. The flag is cleared only after preparation succeeds, so
			// a failed preparation runs again on the next call.
			if (isFirstApply) 
			{
				prepareTDFastloadScript(dmlOp.getTargetMappingContext());
				isFirstApply = false;
			}
			addRowToFastloadDataFile(dmlOp, imageTypeAfter);
		} catch (UnsupportedEncodingException e)
		{
			throw new NativeApplyException(e);
		} catch (EnvironmentUserException e)
		{
			throw new NativeApplyException(e);
		} catch (IOException e)
		{
			throw new NativeApplyException(e);
		} 
		
		return;
	}
    
    public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue)
    {
	}
    
    private void addRowToFastloadDataFile(TargetDmlOpIf dmlOp, ImageType afterImage)
    throws IOException, UnsupportedEncodingException
    {
        TargetMappingContext mappingContext  = dmlOp.getTargetMappingContext();
        TargetMappingContext.TargetPipelineSpecificContext pipelineContext = 
                                mappingContext.getPipelineThreadSpecificContext();
        
        /*
         * A row in the spooled fastload file looks like :-
         * 
         * <dataLen><NullIndBytes><Col1Data><Col2Data>...<ColNData><EndOfRecord>
         * 
         * where : 
         * <dataLen> is 2 bytes. This indicates the length of the row 
         * (excluding the length of this dataField and the end-of-record marker).
         * 
         * <NullIndBytes> is numIndicators long. The column having null state
         * has the corresponding null bit turned on.
         * 
         * For each Col, the length is pre-computed as in dataLengths[].
         */
        int nullOff = 1; // Offset just before the first NULL indicator byte.
        byte nullMask = 0;
        // Column data begins after the 2-byte length and the indicator bytes.
        dataOff = 2 + numIndicators; // Column data starts after the length and indicators

        DateDataWrapper ddw;
        // A NULL string wrapper shared by all NULL character columns in this row, used only to
        // emit padding.
        StringDataWrapper nullStringData = new StringDataWrapper
		(CharsetRegistry.getUtf16CurrentPlatformCharsetCharacteristics());
        nullStringData.setNull();
        for (int i = 0; i < columnSequence.length; i++)
        {
            // The wrapper is read for every column, including default/RO ones that are skipped
            // just below.
            ReusableDataWrapper rdw = pipelineContext.getDataWrappers(afterImage).get(i);
            dmlOp.readReusableDataWrapper(i,afterImage,rdw);
            
            //get the column assigned object
            ColumnAssigned colAssigned = dmlOp.getTargetMappingContext().getColumnsAssigned().get(i);
            if(colAssigned.isMappedToDefault() || colAssigned.isMappedToReadOnly())
            {
            	//do not apply columns mapped to default or ro
            	continue;
            }
            
            //If column is not mapped to default or read only, apply it
            nullMask = indicatorMasks[i];
            // set the nullOffset for the next column
            if (nullMask == ((byte)0x80))
            {
                nullOff++;
                dataBuf[nullOff] = 0;
            }
            if (rdw.isNull())
            {
            	// A NULL column still writes filler of its full pre-computed width, so every
            	// column keeps the length declared in the script.
            	dataBuf[nullOff] |= nullMask;
            	if (columnNativeTypes[i].isTdApplyChar())
                {
            		if (columnNativeTypes[i].isVariableLength())
            		{
            			// These two encodings use the special-encoding writers both for NULL and
            			// non-NULL values.
            			if (columnEncoding[i].equals("JIS_X0201") || columnEncoding[i].equals("EUC-JP"))
            			{
            				outStringVarSplEnc(nullStringData, dataLengths[i]);
            			}
            			else
            			{
            				outStringVar(nullStringData, dataLengths[i]);
            			}
            		}
            		else
            		{
            			if (columnEncoding[i].equals("JIS_X0201") || columnEncoding[i].equals("EUC-JP"))
            			{
            				outStringFixedSplEnc(nullStringData, dataLengths[i]);
            			}
            			else
            			{
            				outStringFixed(nullStringData, dataLengths[i]);
            			}
            		}
                } 
            	else //binary
            	{
            		if (columnNativeTypes[i].isVariableLength())
            		{
            			outBytesVar(NULL_BINARY, dataLengths[i]);
            		}
            		else
            		{
            			outBytesFixed(NULL_BINARY, dataLengths[i]);
            		}
            	}
            	// The NULL value is complete, so the type-specific writers below are skipped.
            	continue;
            }
            byte[] valueAsBytes;
            switch (columnNativeTypes[i].getId())
            {
            	case 1 : 
            		if (isMbcsAutomappingCharacterHandling(colAssigned))
            		{
            			valueAsBytes = ((StringDataWrapper)rdw).getBytes();
                		outBytesFixed(valueAsBytes, dataLengths[i]);
            			break;
            		}
            		else
            		{
            			outBytesFixed(((BinaryDataWrapper)rdw).getBytes(), dataLengths[i]);
            		}
            		break;
            			
            	case 5 :
            		ddw = (DateDataWrapper)rdw;
                    // For example, year 2000, month 1, day 2 gives 100*10000 + 1*100 + 2 =
                    // 1000102.
                    outInt((ddw.getYear()-1900)*10000 + ddw.getMonth()*100 + ddw.getDay());
                    break;
                case 7 : 
 					outInt(((IntDataWrapper)rdw).getInt());
                    break;
              	case 8 : 
	               	BigDecimal decimalValue = ((DecimalDataWrapper)rdw).getDecimal();
	               	//the decimal is written as its unscaled integer value
	               	decimalValue = decimalValue.movePointRight(decimalValue.scale());
	               	BigInteger bigIntegerValue = decimalValue.toBigInteger();
	               	outBigInteger(bigIntegerValue, dataLengths[i]);
					break;
               	case 9 : 
     	                outTime(((TimeDataWrapper)rdw), dataLengths[i]);
                	break;
                case 6 : 
                    outTimestamp(((TimestampDataWrapper)rdw), dataLengths[i]);
                break;
                case 20 : 
                    outTimestampTZ(((TimestampDataWrapper)rdw), dataLengths[i]);
                break;
                case 13: 
	               	 //For double precision, use Double.doubleToLongBits to store
	               	 //bits for long(double)
	               	double doubleValue = ((DoubleDataWrapper)rdw).getDouble();
	               	 // The raw 8-byte bit pattern of the double is written, not a text form.
	               	 outLong(Double.doubleToLongBits(doubleValue));
	                break;
               	case 12 : 
 					outShort(((ShortDataWrapper)rdw).getShort());
                    break;
                case 16 : 
                case 17: 
                case 10 : 
                	if (columnEncoding[i].equals("JIS_X0201") || columnEncoding[i].equals("EUC-JP"))
                	{
                		outStringVarSplEnc((StringDataWrapper)rdw, dataLengths[i]);
                	} else
                	{
                		outStringVar((StringDataWrapper)rdw, dataLengths[i]);
                	}
                	break;
                case 3 : 
                case 15 : 
                	if (columnEncoding[i].equals("JIS_X0201") || columnEncoding[i].equals("EUC-JP"))
                	{
                		outStringFixedSplEnc((StringDataWrapper)rdw, dataLengths[i]);
                	} else
                	{
                		outStringFixed((StringDataWrapper)rdw, dataLengths[i]);
                	}
                	break;
                case 11 :
                	// The single byte is copied directly without a length prefix.
                	dataBuf[dataOff++] = ((ByteDataWrapper)rdw).getByte();
                    break;
                case 14 :		                
                	if (isMbcsAutomappingCharacterHandling(colAssigned))
            		{
            			valueAsBytes = ((StringDataWrapper)rdw).getBytes();
                		outBytesVar(valueAsBytes, dataLengths[i]);
            			
            		}
                	else
                	{
                		outBytesVar(((BinaryDataWrapper)rdw).getBytes(), dataLengths[i]);
                	}
    				break; 
                case 19 :
                	outTimeTZ(((TimestampDataWrapper)rdw), dataLengths[i] );
                	break;
                	
                case 35:
                case 36:
                	//Number data is written as unscaled value and scale,
                	//see outNumber.
                	decimalValue = ((DecimalDataWrapper)rdw).getDecimal();
                	int scale = decimalValue.scale();
                	// For example, 12.34 gives unscaled value 1234 and scale 2.
                	bigIntegerValue = decimalValue.unscaledValue();
                	outNumber(bigIntegerValue, scale, dataLengths[i]);
                	break;
              default: 
				// Treat everything else as string.
            	  //should not come here
            	  outStringFixed((StringDataWrapper)rdw, dataLengths[i]);
				break;
             }
        }
        // The column data is only complete at this point, so the length is filled in last. For
        // example, with 1 indicator byte and 10 data bytes, dataOff is 13, dataLen is 11 and 14
        // bytes are written.
        int dataLen = dataOff - 2; //dont count the reclen column
        // dataOff is not advanced past the marker, which is why the written size adds 1 for it
        // separately.
        dataBuf[dataOff] = END_OF_RECORD;

        // Rewinding to 0 makes outShort write the record length into the first two bytes of the
        // same buffer.
        dataOff = 0;

        outShort((short)dataLen);
        teraFastLoad.writeNextRow(node, dataBuf, 2+dataLen+1);
    }
	
	/**
	 * Waits for the Fastload component to shut down and, if data files are
	 * to be deleted, deletes the files still listed in the output queue.
	 */
	private void cleanUp(MetaDataSession databaseSession) throws NativeApplyException, EnvironmentUserException
	{
        TargetPipelineController controller = (TargetPipelineController) node.getController();
        // Waits for the Fastload component to finish before its queued file entries are read.
        AbstractPipelineController.synchronizeComponentShutdown(controller.getFastLoad(), -1L);
        if (TsProperties.getDelDatFile())
        {
        	if (node.getOutputQueue() != null)
            {
        		FastLoadOperation fastLoadOperation = null;
        		// Drains the whole queue. Only FILE_INFO entries name a file to delete; other
        		// entries are dropped.
        		while(null != (fastLoadOperation = node.getOutputQueue().pollEntry()))
        		{
        			if(fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO )
        			{
        				TDFastLoadNode.SubmittedFileInfo tmpFileInfo = 
        					(TDFastLoadNode.SubmittedFileInfo) fastLoadOperation;
        					File delFile = new File(tmpFileInfo.getFileName());
        					// The result of delete is not checked, so a file that cannot be
        					// removed is left silently.
        					delFile.delete();
        				
        			}
        		}
            }
        }

		
	}
	
	/**
	 * Finally, starts the Fastload of the written data, stops the Fastload
	 * node, cleans up and returns the number of applied rows.
	 */
	public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws NativeApplyException
	{
		long insertsApplied = 0L;
		try
		{
			// A Fastload is started only if at least one row was written, since only then do the
			// script and data file exist.
			if (!isFirstApply ) teraFastLoad.startFastLoad(node);
			
			if (node.getOutputQueue() != null )
			{
				// The stop entry is queued after the start so the Fastload node sees all queued
				// work first. The flush pushes it out immediately.
				node.getOutputQueue().putEntry(new TDFastLoadNode.StopFastLoad());
				node.getOutputQueue().flushWritingArray(true);
			}

			cleanUp(databaseSession);
			// teraFastLoad stays null when no row was applied, and 0 is returned in that case.
			if (null != teraFastLoad)
			{
				insertsApplied = (int)teraFastLoad.getNumApplied();
			}
		}
		catch (IOException e)
		{
			throw new NativeApplyException(e);
		} catch (EnvironmentUserException e)
		{
			throw new NativeApplyException(e);
		}
		
		return insertsApplied;
	}
	
	public int getApplyType()
	{
		return 5;
	}

	public boolean updBookmarkAllowed()
	{
		return false;
	}
	
    public boolean doesCommitToDatabase()
    {
		return false;
	}
	
	public String getApplyName()
	{
		return "TD Fastload apply";
	}
	
	public long getCommitsAttempted()
	{
		return -1;
	}
	  
	public EventType getRefresherTypeInfoEvent()
	{
		return EventType.I_REFRESHER_MODE_TD_FASTLOAD;
	}  
	
	public void onAfterTableRefresh() throws EnvironmentUserException
	{
	}
	
	static public LocalizableString verifyFastloadPath(String path)
	{
		LocalizableString errors = NativeApply.verifyFastlodPath(path);
		if (errors != null)
			return errors; 
		
		return null;
	}

}
