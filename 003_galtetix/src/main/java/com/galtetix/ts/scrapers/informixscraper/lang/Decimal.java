package com.galtetix.ts.scrapers.informixscraper.lang;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/** Java equivalent of DEC_T */
public class Decimal
{
   /**
    * The index of a character here is its digit value.
    */
   public static final String digChar = "0123456789";
   public static final int DEC_T_SIZE   = 22;
   public static final int DECSIZE      = 16; 
   public static final short DECPOSNULL = -1;
   public static final short DECPOSPOSITIVE = 1;
   public static final short DECPOSNEGATIVE = 0;

   /**
    * dec_exp counts base-100 pairs before the point, and each dec_dgts byte is 0..99. For 123.45
    * these are exp 2 and digits {1, 23, 45}.
    */
   protected short          dec_exp     = 0;               /*  on the wire:  2 bytes */
   /**
    * 1 means positive, 0 negative, -1 null.
    */
   protected short          dec_pos     = DECPOSNULL;      /*  on the wire:  2 bytes */
   protected short          dec_ndgts   = 0;               /*  on the wire:  2 bytes */
   protected  byte          dec_dgts[];                    /*  on the wire:  16 bytes */
   protected int            lenOfFirstField;
   protected short precStored;
   protected byte           pdigs       = 0;
   protected byte           pscale      = 0;
   protected boolean        timestamp   = false;
   protected byte           startCode   = TU_YEAR;
   protected byte           endCode     = TU_F5;


   public Decimal()
   {
      dec_exp    = 0;
      dec_pos    = DECPOSNULL;
      dec_ndgts  = 0;
   }
   
   /** Constructs a Decimal value.
    *   @param ex  exponent
    *   @param s   sign
    *   @param n   number of significant digits
    *   @param d   array of digits
   */
   public Decimal( short ex, short s, short n, byte d[] )
   {
      dec_exp    = ex;
      dec_pos    = s;
      dec_ndgts  = n;
      if ( d != null )
         dec_dgts  = d;
      else
      {
         // Without digits, n zero pairs are made, and at least one byte.
         dec_dgts  = new byte[(n > 0) ? n : 1];
         byfill( dec_dgts, (byte)0 );
      }

      computePrecision();
      computeScale();
   }
  
   /** creates a Decimal representation from the specified array of bytes*/
  public Decimal( byte[] cp )
  {
     // skip the first two bytes (the size info)
     byte[] cpd = new byte[ cp.length - 2 ];
     // The first two bytes are the length prefix written by javaToIfx.
     for ( int i = 2; i < cp.length; i++ )
        cpd[i - 2] = cp[i];
     init( cpd, 0, cpd.length, (short)0 );
  }
  

  /** Creates a Decimal representation from the specified array of bytes.
   @param cp     array of bytes in DEC_T format
   @param prec   precision for this value */
  public Decimal( byte[] cp, short prec )
  {
     init( cp, 0, cp.length, prec );
  }


  /** Creates a Decimal representation from the specified array of bytes.
   @param cp         array of bytes in DEC_T format
   @param offset     offset into byte array where decimal data begins
   @param length     number of data bytes
   @param prec       precision for this value */
  public Decimal( byte[] cp, int offset, int length, short prec )
  {
     init( cp, offset, length, prec );
  }

  
  /**Creates a Decimal timestamp from the specified array of bytes.
  @param cp         array of bytes in DEC_T format
  @param prec       precision for this value
  @param ts         whether this value is a timestamp */
  public Decimal( byte[] cp, short prec, boolean ts )
  {
     timestamp = ts;
     init( cp, 0, cp.length, prec );
  }

  
  /** Creates a Decimal timestamp from the specified array of bytes.
   @param cp         array of bytes in DEC_T format
   @param offset     offset into byte array where decimal data begins
   @param length     number of data bytes
   @param prec       precision for this value */
  public Decimal( byte[] cp, int offset, int length, short prec, boolean ts )
  {
     timestamp = ts;
     init( cp, offset, length, prec );
  }

  
  /** Creates a Decimal value from the specified string.
   * @param num string rep of a BigDecimal */
  public Decimal( String num )
  {
     // Example "123.45": exp 3 is odd, so one zero is padded in front. The digits become {1, 23,
     // 45} and dec_exp becomes 2.
     int  first = 0, exp=0, i;
     int  buflen = num.length();
     int  upnxt = 0;      // ptr into unpack

     // float sign
     dec_pos = DECPOSPOSITIVE;
     char nxt = num.charAt(0);
     if ( nxt == '-' )
     {
        dec_pos = DECPOSNEGATIVE;
        first++;
     }
     else if ( nxt == '+' )
        first++;

    if ( first > 0 )  // adjust buflen
       buflen--;
    
    for ( i = first; (i < num.length())&&(num.charAt(i)!= '.')&&(num.charAt(i)!= 'E'); i++ )
    {
       exp++;
    }
    if ( i != num.length() )      // strip off the . (or the E if there is no .)
    {
       buflen--;
       exp += extractExponent( num, i);   // float the exp
    }
     
    if ( (exp % 2) != 0 )         // make exp a multiple of 2. (makes it easier to
    {                             // convert to head-tailed array.)
       buflen++;                  // adjust length of array
       
       // round up exp to the lowest even number
       dec_exp = (short)((exp + 1) / 2);
       // The leading zero pad keeps the decimal point on a pair boundary. "0.05" becomes pairs {0,
       // 5} with dec_exp 1.
       upnxt++;
    }
    else
       dec_exp = (short)(exp / 2);          // get the exponent
    
    if ( (buflen % 2) != 0 )      // make buflen even
       buflen++;                  // div it by 2 later in the array instantiation
     
    // buflen still counts the exponent characters, which only adds trailing zero pairs.
    // "1.5E+3" gives {15, 0, 0} with dec_exp 2, which is 1500.
    byte[] unpack = new byte[buflen];      // unpacked string
    byfill( unpack, (byte)0 );             // 0 is the default character
    
    // Process input string
    for ( i = 0; i < num.length(); i++ )
    {
       // terminate when E is encountered
       if ( num.charAt(i) == 'E' )
          break;
          
       int ind = digChar.indexOf( num.charAt(i) );
       if ( ind != -1 )
       {
          unpack[upnxt++] = (byte)ind;     // Grab the digits.
       }
    }
    
    dec_ndgts = (short)(buflen / 2);       // adjust number of digits
    dec_dgts = new byte[dec_ndgts];
    
    // fill the digs array, 2 digits per byte
    for ( int j = 0; j < dec_dgts.length; j++ )
    {
       dec_dgts[j] = (byte)((unpack[2*j] * 10) + unpack[2*j+1]);
    }
    
    // Handle round-up. This code checks only the first digit pair past
    // the 16 kept ones and rounds up when the last kept pair is below 99.
    if ( dec_ndgts > 16 )  // BIG_DECIMAL chunks
       if ( dec_dgts[16] >= 50 )
          if ( dec_dgts[15] < 99 )
          {
             // Only inside this branch is the array cut to DECSIZE pairs. Otherwise every pair is
             // kept, and dec_ndgts may stay above 16.
             dec_dgts[15]++;
             byte[] temp = dec_dgts;
             dec_dgts = new byte[DECSIZE];
             dec_ndgts = DECSIZE;
             bycopy( temp, 0, dec_dgts, 0 );
          }
    
    computePrecision();
    computeScale();
  }

  // This constructor initializes the precision of the Decimal using
  // the specified value (needed when sending a Decimal object whose precision 
  // hasn't been initialized yet.)
  public Decimal( String num, short inPrec )
  {
     int  first = 0, exp=0, i;
     int  buflen = num.length();
     int  upnxt = 0;      // ptr into unpack
     
     // float sign
     dec_pos = DECPOSPOSITIVE;
     char nxt = num.charAt(0);
     if ( nxt == '-' )
     {
        dec_pos = DECPOSNEGATIVE;
        first++;
     }
     else if ( nxt == '+' )
        first++;
     
    if ( first > 0 )  // adjust buflen
       buflen--;
    
    for ( i = first; (i < num.length())&&(num.charAt(i)!= '.'); i++ )
    {
       exp++;
    }
    if ( i != num.length() )      // strip off the .
    {
       buflen--;
       exp += extractExponent( num, i);   // float the exp
    }
     
    if ( (exp % 2) != 0 )         // make exp a multiple of 2. (makes it easier to
    {                             // convert to head-tailed array.)
       buflen++;                  // adjust length of array
       
       // round up exp to the lowest even number
       dec_exp = (short)((exp + 1) / 2);
       upnxt++;
    }
    else
       dec_exp = (short)(exp / 2);          // get the exponent
    
    if ( (buflen % 2) != 0 )      // make buflen even
       buflen++;                  // div it by 2 later in the array instantiation
    
    byte[] unpack = new byte[buflen];      // unpacked string
    byfill( unpack, (byte)0 );             // 0 is the default character

    // Process input string
    for ( i = 0; i < num.length(); i++ )
    {
       // terminate when E is encountered
       if ( num.charAt(i) == 'E' )
          break;
       
       int ind = digChar.indexOf( num.charAt(i) );
       if ( ind != -1 )
       {
          unpack[upnxt++] = (byte)ind;     // Grab the digits.
       }
    }
    
    dec_ndgts = (short)(buflen / 2);       // adjust number of digits
    dec_dgts = new byte[dec_ndgts];

    // fill the digs array, 2 digits per byte
    for ( int j = 0; j < dec_dgts.length; j++ )
    {
       dec_dgts[j] = (byte)((unpack[2*j] * 10) + unpack[2*j+1]);
    }
    
    // Handle round-up. This code checks only the first digit pair past
    // the 16 kept ones and rounds the last kept pair up.
    if ( dec_ndgts > 16 )  // BIG_DECIMAL chunks
       if ( dec_dgts[16] >= 50 )
       {
          // Only inside this branch is the array cut to DECSIZE pairs. Otherwise dec_ndgts may
          // stay above 16.
          dec_dgts[15]++;
          byte[] temp = dec_dgts;
          dec_dgts = new byte[DECSIZE];
          dec_ndgts = DECSIZE;
          bycopy( temp, 0, dec_dgts, 0 );
       }
    
    // dec_exp is replaced by the pair count the qualifier implies. This is the same formula as
    // bexpon in fromIfxToArray: length 14, end 10 gives 7.
    dec_exp = (short)((tuLen( inPrec ) + 10 - tuEnd((byte)inPrec) + 1) / 2); // TU_LEN( (long) qual) + 10 - TU_END (...sqlqual ) + 1
    computePrecision();
    computeScale();
  }
  

  // Constructor to copy all values from a BigDecimal into a Decimal
  public Decimal(BigDecimal n)
  {
     this( n.toString() );
     // The BigDecimal scale overrides the scale derived from the digit pairs.
     pscale = (byte)n.scale();
  }
   
  public Decimal( boolean sign, byte[] b, int blen, short inPrec )
  {
     // true means negative. The digit bytes are taken as given, and pdigs and pscale are left at
     // 0.
     if ( sign )
       dec_pos = DECPOSNEGATIVE;          // 0 means NEGATIVE
     else
       dec_pos  = DECPOSPOSITIVE;         // 1 means POSITIVE
     
     dec_ndgts = (short)blen;
     dec_exp   = (short)( (tuLen( inPrec ) + 10 - tuEnd((byte)inPrec) + 1) / 2 );
     dec_dgts  = new byte[ dec_ndgts ];
     System.arraycopy( b, 0, dec_dgts, 0, dec_ndgts );
  }
  
   public Decimal(int yyyy, int mo, int dd, int hh, int mm, int ss, int fffff )
  {
     dec_pos = DECPOSPOSITIVE;
     if ( yyyy != 0 )
     {
        dec_ndgts = 10;
        dec_exp = 7;
        
        dec_dgts = new byte[ dec_ndgts ];
        dec_dgts[0] = (byte)(yyyy / 100);
        dec_dgts[1] = (byte)(yyyy % 100);
        dec_dgts[2] = (byte)mo;
        dec_dgts[3] = (byte)dd;
        dec_dgts[4] = (byte)hh;
        dec_dgts[5] = (byte)mm;
        dec_dgts[6] = (byte)ss;
        // fffff is split into pairs with a trailing zero. 12345 gives 12, 34, 50. Pairs stay below
        // 100 only for 0..99999.
        dec_dgts[7] = (byte)(fffff / 1000);
        dec_dgts[8] = (byte)((fffff % 1000) / 10);
        dec_dgts[9] = (byte)((fffff % 10) * 10);
     }
     else   // time only
     {
        // When yyyy is 0, only hour, minute and second are kept. mo, dd and fffff are ignored.
        dec_ndgts = 3;
        dec_exp = 3;

        dec_dgts = new byte[ dec_ndgts ];
        dec_dgts[0] = (byte)hh;
        dec_dgts[1] = (byte)mm;
        dec_dgts[2] = (byte)ss;
     }
  }
   
   
  public final void setTimestampQualifier( short qual ) 
  {
     // The flag must be set first, because unpackPrecision decodes the low byte differently for
     // timestamps.
     setT();
     this.precStored = qual;
     unpackPrecision( qual );
  }
  
  
   public final void setT()
   {
      this.timestamp = true;
   }

   
   /** Decodes a Decimal precision set and sets the 'arg' decimal's
    * variables appropriately.  */
   public final void unpackPrecision( short prectemp )
   {
      pdigs = (byte)(prectemp >> 8);
      
      if ( ! timestamp )
         pscale = (byte)(prectemp & 0xFF);
      else           // decode code for timestamp
      {
         // For a timestamp the low nibble is the end code. Codes above 10 are fraction digits, so
         // code 13 gives pscale 3.
         byte code = (byte)(prectemp & 0x0F);
         if ( code > TU_SECOND )
            pscale = (byte)(code-TU_SECOND);
         else
            code = 0;
         
         // Set the qualifier upper and lower codes
         byte code2 = (byte)(prectemp & 0xFF);
         startCode  = (byte)((code2 >> 4)&0x0F);
         endCode    = (byte)(code2 & 0x0F);
         
         lenOfFirstField = tuFLen( prectemp );
      }
   }
   

   /** computes the precision (number of sig digits for this value). Sets the pdigs variable.  */
   protected void computePrecision()
   {
      // Example: 3 pairs give precision 6.
      pdigs = (byte)(dec_ndgts * 2);
   }
  
   
   /** computes the scale (number of decimal places) for this value.  Sets the pscale variable.  */
   protected void computeScale()
   {
      // Example: 3 pairs with dec_exp 2 give scale 2. The result is negative when dec_exp exceeds
      // dec_ndgts.
      pscale = (byte)((dec_ndgts - dec_exp) * 2);
   }


   /** Returns the DECIMAL value's precision */
   public byte[] getPrecision()
   { byte[] prec = new byte[2];
     prec[0] = pdigs;
     prec[1] = pscale;
     return prec;
   }
  
  
   /** initializes an Decimal object, converting the byte array into an Decimal representation.
    *  @param cp       array of DEC_T bytes
    *  @param offset   position in array to start reading
    *  @param length   number of data bytes (exponent byte plus digits)
    *  @param prec     precision
    */
   protected void init( byte[] cp, int offset, int length, short prec )
   {
      if ( (cp[offset] == 0) && ((length < 2) || (cp[offset+1] == 0)) )  // a null value
         return;

      // A null value returns before this line, so it keeps the default qualifier fields and
      // dec_pos stays DECPOSNULL.
      precStored = prec;  // used for DATETIMEs
      unpackPrecision( prec );

      dec_dgts= new byte[ length -1 ];
      bycopy( cp, offset+1, dec_dgts, 0 );

      short expon = cp[offset];
      // Unpack the exponent and flip bits if negative value.
      dec_pos = DECPOSPOSITIVE;
      // A clear high bit on the exponent byte marks a negative value. Its digits are stored
      // complemented and its low seven bits flipped, so both are undone before the bias is
      // removed. For example, 0x3E ^ 0x7F = 0x41, which gives exponent 1.
      if ( (expon & 128) == 0 )
      {
         decComplement( dec_dgts, 0 );  // 1's complement
         
         expon ^= 127; // 0x7F
         dec_pos = DECPOSNEGATIVE;
      }
      expon = (short)((expon & 0x7F) - 0x40); // remove the exponent bias of 0x40
      dec_exp = expon;
   
      // Determine number of digits   
      boolean allZero = true;    // check for all zeros
      // This starts at 1 to skip the exponent byte. All-zero digits give dec_ndgts 0.
      for ( int i = 1; i < length; i++ )
         if ( cp[offset+i] != 0 )
         {
            allZero = false;
            break;
         }

      if ( allZero )
         dec_ndgts = 0;
      else
         dec_ndgts = (short)(length - 1);

      // Zero counts as "not given". A qualifier with zero in a field is therefore replaced by the
      // value derived from the digits.
      if ( pdigs == 0 )       // if precision wasn't passed in
         computePrecision();       // then compute it based on digits

      if ( pscale == 0 )      // if scale wasn't passed in
         computeScale();       // then compute it based on digits
   }

   
   /** Extracts the exponent value from a Java string representation.
    * @param num    String representation of the BigDecimal object
    * @param start  starting position in the string
   */
   protected int extractExponent( String num, int start )
   {
      int  exp = 0;
      boolean sign = true;
  
      int i;
      for ( i = start; (i < num.length())&&(num.charAt(i)!= 'E'); i++ );
      if ( i == num.length() )
         return exp;
   
      i++;
      if ( num.charAt(i) == '+' )
         i++;
      else if ( num.charAt(i) == '-' )
      {
         i++;
         sign = false;
      }
   
      for ( int j = i; j < num.length(); j++ )
         exp = (exp * 10) + digChar.indexOf( num.charAt(j) );
   
      return (sign ? exp : -exp);
   }
   
   
   /** Fills a byte array with the specified value.
   @return The filled array of bytes.
   @param b Array of bytes to be filled
   @param f Fill value for the byte array */
   public static byte[] byfill( byte[] b, byte f )
   {
      for ( int i = 0; i < b.length; i++ )
         b[i] = f;
      return b;
   }
   
   
   public static char[] charfill( char[] b, int from, int to, char f )
   {
      for ( int i = from; (i <= to)&&(i<b.length); i++ )
         b[i] = f;
      return b;
   }
   
   
   public static void bycopy( byte[] from, int fromStart, byte[] to, int toStart )
   {
      // Copying stops at the end of either array.
      for ( int i = fromStart,j=toStart; (i < from.length)&&(j<to.length); i++,j++ )
         to[j] = from[i];
   }
   
   
   public static void charcopy( char[] from, int fromStart, int fromEnd, char[] to, int toStart )
   {
      // fromEnd is inclusive, and copying is clamped to both arrays.
      for ( int i = fromStart,j=toStart; (i<from.length)&&(i<=fromEnd)&&(j<to.length); i++,j++ )
         to[j] = from[i];
   }
   
   /** Generates the base-100 complement of an array of digit bytes,
    * starting at the specified index. Trailing zero bytes are left as
    * they are, the lowest non-zero byte becomes 100 - b and every
    * byte above it becomes 99 - b.
    */
   public static byte[] decComplement(byte b[], int start)
   {
      // Example: {12, 34, 0} becomes {87, 66, 0}. Applying it again restores {12, 34, 0}, which is
      // why init can reverse what javaToIfx writes.
      byte  digit = 100 ; // complement base for the lowest non-zero byte
      for (int bp=b.length-1; bp >= start; bp--)
      {
         if (b[bp]==0 && digit == 100)
            continue;
         else		
         {	b[bp] = (byte)(digit - b[bp]);
            digit = 99;
         }
      }
      return(b);
   }

   
   /** Converts a Java decimal into an Informix DECIMAL. This treats
   	the decimal as a packed array of digit pairs, preceded by two
   	length bytes and one byte for the sign + exponent.
   
   	NOTE - Negative numbers are stored in complement form.
   	To convert 2 nibbles to a byte =>
   		nibble1* 10 + nibble2
   */
   public byte[] javaToIfx()
   {
      // Allocate storage: 2 extra bytes for length, 1 extra byte for
      // the exponent
      byte[] cp = new byte[ dec_ndgts + 3 ];
   
      // Initialize the cp array to 0.
      byfill( cp, (byte) 0 );
   
      // Pack the length
      int len = dec_ndgts+1;
      // The big-endian length counts the exponent byte plus the digit bytes, not the two length
      // bytes.
      cp[0] = (byte)((len >> 8) & 0xFF);
      cp[1] = (byte)(len & 0xFF);
   
      // A null value is written as its length followed by zero bytes. init reads a zero exponent
      // byte followed by a zero first digit byte back as null.
      if ( dec_pos == DECPOSNULL )
         return cp;
      
      // Pack the exponent + 64 (to make positive), make sign
      // bit positive before flipping bits.
      cp[2] = (byte)((dec_exp + 64) & 127);   // 0x7F
   
      // fill the digs array, 2 digits per byte
      bycopy(dec_dgts, 0, cp, 3);
   
      if (dec_pos == DECPOSNEGATIVE)	// Negative value, flip bits
      {
        // A negative value with no digits is written with the sign bit set, the same as a positive
        // zero.
        if ( dec_ndgts == 0 )
           cp[2] |= 128;
        else
        {
           // The complement covers only the digit bytes from index 3 onward. The length bytes and
           // the exponent byte are left alone.
           decComplement(cp, 3);
           cp[2] ^= 127;	// 0x7f
        }
      }
      else
         cp[2] |= 128;
      
      return cp;
   }



   /** Converts this Decimal into a DEC_T byte array. */
   public byte[] javaToDec_t()
   {	
      byte b[] = new byte[DEC_T_SIZE];
      
      // DEC_T layout: exponent, sign and digit count as two-byte shorts, then up to DECSIZE digit
      // bytes, 22 bytes in all. Digit bytes past 16 are dropped.
      System.arraycopy(JavaToIfxType.JavaToIfxSmallInt(dec_exp),0,b,0 ,2);
      System.arraycopy(JavaToIfxType.JavaToIfxSmallInt(dec_pos),0,b,2 ,2);
      System.arraycopy(JavaToIfxType.JavaToIfxSmallInt(dec_ndgts),0,b,4 ,2);
      
      if ( dec_dgts == null )
      {
         dec_dgts = new byte[ DECSIZE ];
         byfill( dec_dgts, (byte)0 );
      }
      
      int len = dec_dgts.length;
      if ( len > DECSIZE )
         len = DECSIZE;
   
      System.arraycopy(dec_dgts,0,b,6 ,len);
      
      return b;
   }
   

   /** Transforms a DEC_T byte array into a Decimal Object */
   public static Decimal dec_tToJava(byte[] b)
   {	
      byte[] bExp   = new byte[2];
      byte[] bPos   = new byte[2];
      byte[] bNdgts = new byte[2];
      // The result always holds a 16-byte digit array, whatever dec_ndgts says. b needs at least
      // DEC_T_SIZE bytes.
      byte[] bDgts  = new byte[DECSIZE];
      
      System.arraycopy(b,0,bExp,0,2 );
      System.arraycopy(b, 2,bPos,0,2 );
      System.arraycopy(b, 4,bNdgts,0,2 );
      System.arraycopy(b, 6,bDgts,0,DECSIZE );
      
      short dec_exp = IfxToJavaType.IfxToJavaSmallInt(bExp);
      short dec_pos = IfxToJavaType.IfxToJavaSmallInt(bPos);
      short dec_ndgts = IfxToJavaType.IfxToJavaSmallInt(bNdgts);
     
      return new Decimal(dec_exp, dec_pos, dec_ndgts, bDgts);
     
   }
   
   /** Returns the significant digits for byte array. The extra bytes for exponent and data length
   	are omitted */
   public char[] sigdigToChar()
   {
      int i;
      char[] digits;
      
      digits = new char[dec_ndgts*2];	// 2 bytes for each displayable digit
      
      for (i=0;i<dec_ndgts;i++)
      {
         // Each byte holds 0..99, so 7 prints as "07".
         digits[i * 2] = digChar.charAt(dec_dgts[i]/10);
         digits[i * 2 + 1] = digChar.charAt(dec_dgts[i]%10);
      }
      return(digits);
   }
    

   /** Translates the BCD nibbles into an integer
    * @param from starts retrieving digits from
    * @param to stops retrieving digits */
   public int sigdigToInt(int from, int to)
   {
      int val = 0;
      // Each byte is a base-100 digit, and to is inclusive. {19, 99} gives 1999. Up to four pairs
      // always fit in an int.
      for (int i=from; i<=to; i++)
         val = val * 100 + dec_dgts[i];
      return(val);
   }
   

   /** returns the decimal number as a Java BigDecimal object */
   public BigDecimal numericValue()
   {
      // new BigDecimal("") throws NumberFormatException, so callers check isNull first.
      if ( dec_pos == DECPOSNULL )   // an empty decimal (aka null value)
         return new BigDecimal("");
         
      return new BigDecimal( stringValue() );
   }
   
   
   /** Determines whether this Decimal is NULL
      @return True if this is a null value, false otherwise. */
   public boolean isNull()
   {  if ( dec_pos == DECPOSNULL )   // an empty decimal (aka null value)
         return true;
      return false;
   }


   /** Converts this value into a Double object */
   public final Double doubleValue()
   {
      return new Double( numericValue().doubleValue() );
   }


   /** Converts this value into a Float object */
   public final Float floatValue()
   {
      return new Float( numericValue().floatValue() );
   }

   /** Generates decimal (including currency format) string for this value  */
   public String stringValue()
   {
      if ( dec_pos == DECPOSNULL )  // a null value
         return "";

      // Each pair is two decimal digits. Digits {1, 23, 45} with dec_exp 2 give sigDig "012345"
      // and exp 4, so the result is "0123.45".
      int exp = dec_exp * 2;

      if ((dec_ndgts <= 0) && (dec_exp == 0))
         return( "0.0" );
      char[] buf;
      
      char[] sigDig = sigdigToChar();
   
      // Slot 0 of every buffer is reserved for the sign character set at the end. Every branch
      // writes a '.', so the trailing-zero trim never reaches integer digits.
      if ( exp > 0 )
      {
         if ( exp <= sigDig.length )        // 1 <= exp <= sigDig.length
         {
            buf = new char[sigDig.length +2];
            charcopy( sigDig, 0, exp-1, buf, 1 );
            buf[exp+1] = '.';
            if ( exp != sigDig.length )
               charcopy( sigDig, exp, (sigDig.length-1), buf, exp+2 );
         }
         else                              // exp > sigDig.length
         {
            buf = new char[exp + 2];
            charcopy( sigDig, 0, sigDig.length-1, buf, 1 );
            charfill( buf, sigDig.length+1, exp, '0' ); // fill end with '0'
            buf[exp+1] = '.';
         }
      }
      else                                 // exp <= 0
      {
         exp *= -1;
         buf = new char[exp + sigDig.length + 3];
         // This '0' is removed again by the leading-zero trim. {15} with dec_exp -1 comes out as
         // "0.0015", where the '0' is the sign slot.
         buf[1] = '0';
         buf[2] = '.';
         charfill( buf, 3, exp+2, '0' ); // only needed for leading decimal zeroes
         charcopy( sigDig, 0, sigDig.length, buf, exp+3 );
      }
      
      char[] tbuf = trimZerosFB( buf, 1 );
      if ( dec_pos == DECPOSPOSITIVE )
         tbuf[0] = '0';
      else
         tbuf[0] = '-';
   
      return new String( tbuf );
   }
   
   
   /** trims leading and trailing zeroes from a char array beginning at the
    * specified index */
   protected static char[] trimZerosFB( char[] ibuf, int start )
   {
      char[] obuf;
      
      // Trim leading zeroes
      int left = start;
      for ( ; (left < ibuf.length) && (ibuf[left] == '0'); left++ );
      if ( left == ibuf.length )         // all zeroes
      {
         obuf = new char[2];
         obuf[1] = '0';                  // only the digit 0 is returned
         return obuf;
      }
      
      // Trim trailing zeroes
      int right = ibuf.length - 1;
      for ( ; (right >= left) && (ibuf[right] == '0'); right--);
   
      obuf = new char[(right - left) +2];
      int j = 1;                         // save room for zeroth element
      for ( int i = left; i <= right; i++,j++ )
         obuf[j] = ibuf[i];
   
      return obuf;
   }

   
   /** Table of dt or intrvl precision expected for various fields */
   public final static Hashtable TU_Exp_Table = new Hashtable( 12, 1.0f );
   /**
    * Keys are the field codes defined below.
    */
   static
   {
      TU_Exp_Table.put( new Integer(Interval.TU_YEAR), new Integer(5) );
      TU_Exp_Table.put( new Integer(Interval.TU_MONTH), new Integer(4) );
      TU_Exp_Table.put( new Integer(Interval.TU_DAY), new Integer(3) );
      TU_Exp_Table.put( new Integer(Interval.TU_HOUR), new Integer(2) );
      TU_Exp_Table.put( new Integer(Interval.TU_MINUTE), new Integer(1) );
      TU_Exp_Table.put( new Integer(Interval.TU_SECOND), new Integer(0) );
      TU_Exp_Table.put( new Integer(Interval.TU_F1), new Integer(-1) );
      TU_Exp_Table.put( new Integer(Interval.TU_F2), new Integer(-1 ));
      TU_Exp_Table.put( new Integer(Interval.TU_F3), new Integer(-2 ));
      TU_Exp_Table.put( new Integer(Interval.TU_F4), new Integer(-2));
      TU_Exp_Table.put( new Integer(Interval.TU_F5), new Integer(-3));

   }

   /**
    * Whole fields step by 2. This is why the loops over fields add 2 and divide the code by 2 to
    * get an array slot.
    */
   public static final byte TU_YEAR      = 0;
   public static final byte TU_MONTH     = 2;
   public static final byte TU_DAY       = 4;
   public static final byte TU_HOUR      = 6;
   public static final byte TU_MINUTE    = 8;
   public static final byte TU_SECOND    = 10;
   public static final byte TU_FRAC      = 12;

   /**
    * Fraction digit codes run from 11 to 15, and TU_FRAC equals TU_F2.
    */
   public static final byte TU_F1        = 11;
   public static final byte TU_F2        = 12;
   public static final byte TU_F3        = 13;
   public static final byte TU_F4        = 14;
   public static final byte TU_F5        = 15;


   /**
    * This drops the two leading length bytes. If the input is shorter, the rest of the result
    * stays zero.
    */
   public static byte[] fromBindToTuple( byte[] bindFormat, int newLength )
   {
      byte[] b = new byte[ newLength ];
      byfill( b, (byte)0 );
      if ( (bindFormat.length-2) < newLength )
         newLength = bindFormat.length - 2;
      System.arraycopy( bindFormat, 2, b, 0, newLength );  // 2 bytes for length are in providedFormat

      return b;
   }

   public static byte tuEnd( byte c)
   {
      return (byte)(c & 0x0F);
   }

   public static byte tuStart( byte c)
   {
      return (byte)((c >> 4) & 0x0F);
   }

   /**
    * A qualifier short holds the digit length in its high byte, and the start and end codes in the
    * high and low nibbles of its low byte.
    */
   public static byte tuLen( short c)
   {
      return (byte)((c >> 8) & 0xFF);
   }


   public static byte[] encodeDateTimePrecision( byte[] b, byte s, byte e)
   {
      // a year field takes 4 digits, all other fields 2
      b[0] = (byte)(e - s + (s == TU_YEAR ? 4 : 2) );
      b[1] = (byte)(((s) << 4 | (e)));
      return b;
   }


   public static byte[] encodeIntervalPrecision( byte[] b, byte len, byte s, byte e)
   {
      b[0] = (byte)(e - s + len);// TU_ENC_DTTYPE  ((e), (s), (p)).
      b[1] = (byte)(((s) << 4 | (e)));
      return b;
   }


   /**
    * Example: qualifier 0x0E0A (length 14, start 0, end 10) gives 14 - (10 - 0) = 4 digits for the
    * first field.
    */
   public static int tuFLen(short len)
   {
      // length of the first field: total length minus the span of the fields
      byte b1 = tuLen(len);  
      byte b2 = tuEnd( (byte)len);
      byte b3 = tuStart((byte)len);
      return b1 - (b2 - b3);
   }

   /** Returns a TimeStamp representation of this DECIMAL value, using default time zone. */
   public Timestamp timestampValue()
   {
      return timestampValue( (Calendar)null );
   }


   /** Returns a TimeStamp representation of this DECIMAL value, using specified time zone. */
   public Timestamp timestampValue( Calendar cal )
   {
      if ( ! timestamp )
         return null;
      if ( dec_pos == DECPOSNULL )  // a null value
         return null;
   
      int[] timeData = new int[7];
      
      // Zero out the array.
      for ( int i = 0; i < 7; i++ )
        timeData[i] = 0;

      fromIfxToArray( timeData );

      // Provide reasonable values if year, month, or day is missing.
      if ((timeData[0]  == 0) || (timeData[1] == 0) || (timeData[2]   == 0))
      {
         // A missing year gets a fixed year, a missing month gets the current month, and a missing
         // day gets 1.
         GregorianCalendar now = new GregorianCalendar();

         if (timeData[0] == 0)
            timeData[0]  = 1700;

         if (timeData[1] == 0)
            timeData[1] = now.get(Calendar.MONTH) + 1;

         if (timeData[2]   == 0)
            timeData[2]   = 1;
      }

      // calendar object to translate the parsed date according to the time zone set
      Calendar wireCal = cal;
      if ( wireCal == null )
         wireCal = Calendar.getInstance();
      // Calendar months are zero based. Note that a calendar passed in is modified by this call.
      wireCal.set( timeData[0], timeData[1]-1, timeData[2], timeData[3], timeData[4], timeData[5] );

      long lTime = wireCal.getTime().getTime();

      Timestamp ts = new Timestamp( lTime );
      // setNanos replaces the whole fractional second, so the milliseconds left in a calendar from
      // getInstance do not carry into the result.
      ts.setNanos( timeData[6] );
      
      return ts;
   }
   
   
   String timestampStringValue()
   {
      if ( dec_pos == DECPOSNULL )  // a null value
         return null;
   
      int[] timeData = new int[7];
      
      // Zero out the array.
      for ( int i = 0; i < 7; i++ )
        timeData[i] = 0;
  
      fromIfxToArray( timeData );
   

      return toString( precStored, timeData );
   }
   

   private static String toString( short qual, int[] data )
   {  StringBuilder retval = new StringBuilder();

	   byte endCode  = Interval.getEndCode(qual);
	   byte startCode = Interval.getStartCode( qual );

	   int numDigsNeeded;
	   String fracData;
	   
	   if ( startCode == TU_YEAR )
	   {
		   retval.append( data[ 0 ] );
		   if ( endCode > TU_YEAR )
			   retval.append( Interval.dtdelim[ 0 ] );
	   }

	   if ( (startCode <= TU_MONTH) && (endCode >= TU_MONTH) )
	   {
		   if ( data[ 1 ] < 10 )
			   retval.append( '0' );
		   retval.append( data[ 1 ] );
		   if ( endCode > TU_MONTH )
			   retval.append( Interval.dtdelim[ 1 ] );
	   }
		   
	   if ( (startCode <= TU_DAY) && (endCode >= TU_DAY) )
	   {
		   if ( data[ 2 ] < 10 )
			   retval.append( '0' );
		   retval.append( data[ 2 ] );
		   if ( endCode > TU_DAY )
			   retval.append( Interval.dtdelim[ 2 ] );
	   }

	   if ( (startCode <= TU_HOUR) && (endCode >= TU_HOUR) )
	   {
		   if ( data[ 3 ] < 10 )
			   retval.append( '0' );
		   retval.append( data[ 3 ] );
		   if ( endCode > TU_HOUR )
			   retval.append( Interval.dtdelim[ 3 ] );
	   }

	   if ( (startCode <= TU_MINUTE) && (endCode >= TU_MINUTE) )
	   {
		   if ( data[ 4 ] < 10 )
			   retval.append( '0' );
		   retval.append( data[ 4 ] );
		   if ( endCode > TU_MINUTE )
			   retval.append( Interval.dtdelim[ 4 ] );
	   }

	   if ( (startCode <= TU_SECOND) && (endCode >= TU_SECOND) )
	   {
		   if ( data[ 5 ] < 10 )
			   retval.append( '0' );
		   retval.append( data[ 5 ] );
	   }

	   if (endCode > TU_SECOND)
	   {
		   retval.append( Interval.dtdelim[ 5 ] );
		   // Stuff for all of the digits in the fraction.
		   numDigsNeeded = endCode - TU_SECOND;
		   // Adding 10^9 pads the nanoseconds to nine digits before the leading '1' is cut off.
		   // 123450000 with end code 13 gives "123".
		   fracData = Integer.toString( 1000000000 + data[ 6 ] );
		   fracData = fracData.substring( 1, numDigsNeeded + 1 );
		   retval.append( fracData );
	   }
      return retval.toString();
   }
   
   
   /** Returns an Interval representation of this DECIMAL value. */
   public Interval intervalValue()
   {
      byte start  = Interval.getStartCode( precStored );

      int[] invFields = new int[7];

      // Zero out the array.
      int i,index;
      for ( i = 0; i < 7; i++ )
        invFields[i] = 0;

      fromIfxToArray( invFields );  // gather integer data from byte array

      // Set up index into interval array.  A qualifier starting with
      // the fraction uses the fraction slot.
      if ( start > TU_SECOND )
        index = 6;                // fraction slot
      else
        index = start/2;          // a valid place, use it

      // Evaluate our interval.
      long total = 0;
      long nanos = 0;
      // Year and month add up to months for IntervalYM. Day through second add up to seconds for
      // IntervalDF. index moves one slot per field, in step with i.
      for ( i = start; i < TU_F1; i += 2 )
      {
        switch (i)
        {
           case TU_YEAR:
              total += 12L * invFields[index];
              break;

           case TU_MONTH:
              total += invFields[index];
              break;

           case TU_DAY:
              total += 86400L * invFields[index];
              break;

           case TU_HOUR:
              total += 3600L * invFields[index];
              break;

           case TU_MINUTE:
              total += 60L * invFields[index];
              break;

           case TU_SECOND:
              total += invFields[index];
              break;
        }
        index++;
      }

      // The fraction slot holds the nanoseconds.
      nanos = invFields[6];
      // Deal with negative values.
      if ( dec_pos == DECPOSNEGATIVE )
      {
        total *= -1;
        nanos *= -1;
      }

      Interval inv = null;
      try
      {
        // The qualifier's start field picks the interval kind. IntervalYM takes the total cast to
        // int.
        if ( start >= TU_DAY )
          inv = new IntervalDF( total, nanos, precStored );
        else
          inv = new IntervalYM( (int)total, precStored );
      }
      catch ( java.lang.Exception e )
      {
         // an invalid interval is returned as null
      }
        
      return inv;
    }
   
   
   /** Fills in an array of ints with the values contained in the receiver Decimal.
   @param dataArray Array of ints with enough space to hold all possible
   values and qualifier fields that this Decimal can represent */
   void fromIfxToArray(int[] dataArray)
   {
      short dumLen;
      short flen;
      byte dumStart, dumEnd;
      byte currentField = 0;
      int currentValue = 0;
      int btimebcnt;
      int bexpon;
      int i,dtbufIndex=0,dataIndex=0;
    
      // we want to know how many digits are present and which are used for
      // fractional seconds
      dumLen   = (short) Interval.getLength( precStored );
      dumStart = Interval.getStartCode( precStored );
      dumEnd   = Interval.getEndCode( precStored );
      flen     = (short) (dumLen - (dumEnd - dumStart));
    
      // check for fractional seconds
      dataIndex = 0;
      // The array slots are year 0 through second 5, with fraction at 6.
      if (dumStart > TU_SECOND)
         dataIndex = 6;
      else
         dataIndex = dumStart/2;

      // This lowers dec_ndgts on this object itself by dropping trailing zero pairs, keeping at
      // least one pair. Later calls see the shorter count.
      for ( i=dec_ndgts-1; (i>0)&&(dec_dgts[i] == 0); i--)
         dec_ndgts--;

      // Number of digit pairs the qualifier needs. With length 14, start 0 and end 10 this gives
      // (14+0+1)/2 = 7. With length 17 and end 13 it gives (17+1+1)/2 = 9.
      btimebcnt = (dumLen + (dumEnd & 1) + 1) / 2;
      // Number of digit pairs before the point. This is the same formula used to set dec_exp from
      // a qualifier. With length 14 and end 10 it gives (14+10-10+1)/2 = 7.
      bexpon = (dumLen + 10 - dumEnd + 1) / 2;

      byte[] dtbuf = new byte[ btimebcnt ];
      byfill( dtbuf, (byte) 0 );

      // The digits are shifted right by the pairs the stored exponent is short of, so each field
      // lands in its fixed position. With bexpon 3 and dec_exp 2, copying starts at dtbuf[1].
      if ( (dec_ndgts > 0) && (bexpon >= dec_exp) )
         System.arraycopy( dec_dgts, 0, dtbuf, bexpon - dec_exp, dec_ndgts );

      // The first field may span several digit pairs, so it is read
      // separately; the following fields up to seconds take one pair each,
      // and the fraction digits are handled last.
      currentField = dumStart;
      if ( dumStart != TU_FRAC )   // is the first field in the qualifier something other than Fraction?
      {
         // The first field may have an odd digit count, which rounds up to whole pairs. A 4-digit
         // year reads pairs 19,99 as 1999.
         int temp = flen / 2;
         if ( (flen & 1) > 0 )  // odd number?
            temp++;

         for ( ;dtbufIndex < temp; dtbufIndex++ )
         {
            currentValue *= 100;
            currentValue += dtbuf[dtbufIndex];
         }
         currentField += 2;   // 2 is how much space the array holds a value
         dataArray[dataIndex++] = currentValue;
      }
      
      // Each field after the first takes exactly one pair, up to seconds.
      while ( (currentField <= dumEnd) && (currentField <= TU_SECOND) )
      {
         dataArray[dataIndex++] = dtbuf[dtbufIndex];
         currentField += 2;
         dtbufIndex +=1;
      }
    
      // If the qualifier ends in a fraction, collect its digits.
      currentValue = 0;
      if ( dumEnd > TU_SECOND )
      {
         for ( currentField = TU_F1; currentField <= dumEnd; currentField += 2 )
         {
            currentValue *= 100;
            currentValue += dtbuf[dtbufIndex];
            dtbufIndex +=1;
         }

         // Scale the fraction digits up to nanoseconds.
         int fractionNumber = 15 - dumEnd - 1 + 4;
         // An even count means the last pair holds only one fraction digit (end codes 12 and 14),
         // so one more factor of ten is needed. With end 12 this is 6 -> 7, so pair 12 becomes
         // 120000000.
         if ( (fractionNumber & 1) ==  0 )
            fractionNumber++;

         for ( i = 0; i < fractionNumber; i++ )
           currentValue *= 10;
      
         dataArray[ dataIndex ] = currentValue;
      }
   }

   
   /** Returns a Decimal representation of the specified BigDecimal */
   public static Decimal numericToDecimal( BigDecimal n )
   {
      return new Decimal( n );
   }
   
 }  // End: Decimal
