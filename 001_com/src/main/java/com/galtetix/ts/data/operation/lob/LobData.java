package com.galtetix.ts.data.operation.lob;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents data from large objects (blobs, clobs, etc). Supports
 * processing the lob data in-stream. Implementations provide methods
 * that deal with the data in particular formats (ie, String, bytes).
 */
public abstract class LobData implements MemoryEstimatable {

   protected static final int MAX_MATERIALIZED_SIZE_NO_TRACE = 128 * 1024;  // 128 K
   protected static final int BUFFER_SIZE = 64 * 1024;  // 64 K

   /**
    * Read once when the class loads. The listener below replaces it whenever the user exit lob
    * size property changes.
    */
   static int  MAX_INLINE_LOB_SIZE      = TsProperties.getUserExitLobSize() ;

   /**
    * Change listener for updated properties. The only property we care about
    * at the moment is user exit lob size. If that gets updated we need to
    * reset our idea of that size.
    */
   static {
      TsProperties.addChangeListener(new TsPropertyChangeListener() {
         public void propertyChanged(TsPropertyDef propertyDef,
                                     String subscription,
                                     DbTableName table,
                                     Object oldValue,
                                     Object newValue) {
            if (propertyDef == TsProperties.USEREXIT_LOB_SIZE_KB) {
               // The new value must be a Long; intValue() truncates anything outside the int
               // range.
               MAX_INLINE_LOB_SIZE = ((Long)newValue).intValue() ;
            }
         }
      });
   }

   protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater() ;

   private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead() ;
   /**
    * Fixed estimate for this instance's own fields: 16 bytes plus one object reference.
    */
   private static final int actualDataFixedEstimate = 16 + memoryEstimater.getObjectReferenceSize() ;
   private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate ;

   protected int memoryEstimate = -1 ;
   /**
    * Copied when the instance is created, so a later property change affects only lobs created
    * after it.
    */
   protected int maxInlineSize         = MAX_INLINE_LOB_SIZE ; 
   
   // If non-null, this stream holds the actual data for the lob.
   protected InputStream inputStream = null ;

   /**
    * Get this data as a direct object.
    */
   public abstract Object asObject() ;

   /**
    * Returns the stream holding the lob data, or null if there is none.
    */
   public InputStream getInputStream() {
      return inputStream ;
   }
   
   public void setInputStream(InputStream inputStream) {
      this.inputStream = inputStream ;
   }

   /**
    * Append the given (lob) data to the existing instance.
    */
   public void appendBytes(byte[] bytes ) throws IOException {
      // Precondition: the stream must be a ColumnFragmentInputStream. The assert runs only when
      // assertions are enabled. Without it, another stream type fails at the cast and a null
      // stream fails at addBlock.
      assert(inputStream instanceof ColumnFragmentInputStream) ;
      ColumnFragmentInputStream columnStream = (ColumnFragmentInputStream)inputStream ;
      columnStream.addBlock(bytes, 0, bytes.length);
   }


   /**
    * Clean up any resources associated with lob processing. This closes any open streams
    * to data and other things of that nature.
    */
   public void close() {
      try {
         if (inputStream != null) {
            // Fragment streams are closed through their own close(boolean); any other stream gets
            // the plain close().
            if (inputStream instanceof ColumnFragmentInputStream) {
               ((ColumnFragmentInputStream)inputStream).close(true) ;
            }
            else {
               inputStream.close();
            }
         }
      }
      catch (IOException ioe) {
         // Close failures are traced and swallowed, so close() never throws.
         Trace.traceAlways("IOException closing lob  input stream: " + ioe);
      }
   }

   /**
    * Get this data as a string. May do more conversion work.
    */
   public abstract String asString() ;
   /**
    * Delegates to asString(), so printing a lob can trigger the same conversion work.
    */
   public String toString() {
       return asString() ;
   }
   
   public String asDebugString() {
      String debugString ;
      debugString = asString() ;
      return debugString ;
   }
   
   public void throwConversionException(String value, String valueClass) throws ConversionException  {
      throw new ConversionException(new LocalizableString(ResourceKey.GenericData_CantConvertTypeToType,
                                                          new String[] { value, valueClass, getClass().getName() })) ;
   }

   // Returns the memory estimate, in *reported* bytes, 
   public long getMemoryEstimate() {
      // -1 means the estimate has not been computed yet. The estimate is cached on the first call,
      // so blocks appended later do not change it.
      if (memoryEstimate == -1) {
         int computedSize = fixedOverhead  ;        
         if (inputStream != null && inputStream instanceof ColumnFragmentInputStream ) {
            computedSize += ((ColumnFragmentInputStream)inputStream).getMemoryEstimate() ;
         }
         // The rounded long estimate is narrowed to int to fit the cached field.
         memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize)  ;
      }
      return memoryEstimate ;
   }

}
