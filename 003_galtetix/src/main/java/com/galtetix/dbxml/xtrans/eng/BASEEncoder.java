/*
 * Converts arbitrary bytes to a 32-symbol text form and back by regrouping their bits. Encoding
 * splits each byte into 8 bits, least significant first, regroups them into 5-bit values and maps
 * each value to a character of CHARSET. Decoding looks up each character's index, splits it into 5
 * bits and regroups those into bytes.
 */
package com.galtetix.dbxml.xtrans.eng;

public class BASEEncoder {

    // BASE32 Charset
    private static String CHARSET = "FGABCDEHJKRSTLZ2345MNPQUVWXY6789"; 
            
       // Strength of algorithm
    public static int BASE_256 = 7; 
    public static int BASE_128 = 6;     
    public static int BASE_64 = 6; 
    public static int BASE_32 = 5; 

    /**
     * Output has ceil(8n/5) characters; for one input byte, 8 bits become (8+4)/5 = 2 symbols, the
     * second holding only 3 real bits.
     */
    public byte[] encode(byte[] input) 
    {        
        byte[] bits = getBits(input, 8);
        byte[] bytes = getBytes(bits, 5);
        // Each 5-bit value is 0..31, so it always indexes inside the 32-character CHARSET.
        for (int i = 0; i < bytes.length; i++)
        {
            // XML Encoding - use Char instead of Byte
        	bytes[i] = (byte)CHARSET.charAt(bytes[i]);
        }
        return bytes; 
    }

    /**
     * Reverses encode: two characters give 10 bits, getBytes makes (10+7)/8 = 2 bytes, and
     * trimming to 10/8 = 1 byte drops the one built only from padding bits.
     */
    public byte[] decode(byte[] input)
    {        
        byte[] buf = new byte[input.length];
        for (int i = 0; i < input.length; i++)
        {
            buf[i] = (byte)CHARSET.indexOf(input[i]);
        }                
        byte[] bits = getBits(buf, 5);
        byte[] bytes = getBytes(bits, 8);            
        
        // drop the trailing padding added during encoding
        bytes = resize(bytes, (bits.length/8));
        
        return bytes; 
    }
            
    /**
     * Emits the low strength bits of each value, least significant first, so on the 5-bit decode
     * path the upper three bits of each byte are ignored.
     */
    private byte[] getBits(byte[] bytes, int strength)
    {       
        byte[] bits = new byte[bytes.length*strength]; 
        for (int i = 0; i < bytes.length; i++)
        {
            byte val = bytes[i];
            for (int j = 0; j < strength; j++)
            {
                bits[i * strength + j] = (byte)(val & 0x01);
                val >>= 1;
            }
        }
        return bits;
    }
    
    private byte[] getBytes(byte[] bits, int strength)
    {
        // Rounds up so a final partial group still yields a value.
        byte[] bytes = new byte[(bits.length + strength - 1) / strength]; 
        for (int i = 0; i < bytes.length; i++)
        {
            int val = 0;
            // Walks the group from high to low, shifting left each time, so bit j of the group
            // ends up as bit j of the value, matching getBits order; positions past the end are
            // skipped, leaving the missing high bits zero.
            for(int j = strength - 1; j >= 0; j--)
            {
                int idx = i * strength + j;
                if ( idx < bits.length)
                {
                    val <<= 1;
                    val |= bits[i * strength + j] & 0x01;
                }
            }   
            bytes[i] = (byte)val;
        }
        return bytes;
    }
    
    // Resize to fit input
    private byte[] resize(byte[] input, int size)
    {
        // Returns the same array when no trimming is needed; otherwise copies the first size
        // bytes, so size must not exceed the input length.
        if (input.length == size)
            return input;
        byte output[] = new byte[size];
        for (int i = 0; i < size; i++)
        {
            output[i] = input[i];
        }
        return output;
    }
    
    private void test() throws Exception
    {
    }    

    /**
     * Prints each byte as an unsigned value in the given radix, separated by spaces, with no
     * newline.
     */
    private void dump(byte[] bytes, int radix)
    {
        for (int i = 0; i < bytes.length; i++) 
        {
            int n = (int)bytes[i] & 0xFF;            
            System.out.print(Integer.toString(n, radix));
            System.out.print(" ");
        }
    }
    
    public static void main(String[] args) throws Exception
    { 
        BASEEncoder app = new BASEEncoder();
        app.test();
    }
}
