package com.galtetix.ts.engine;

import com.galtetix.ts.assertion.NecessityException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/** This is responsible for compressing/uncompressing capabilities. */
public class CompressedEngineCapabilities {

    /**
     * Bit-packed BOOLEAN and INTEGER values, filled lowest bit first. The last byte may be only
     * partly used.
     */
    private final ArrayList<Byte> binaryCaps = new ArrayList<>();
    /**
     * Bits written so far (or read so far, in decompress). Bit n lives in byte n/8 at position
     * n%8.
     */
    private int binaryCapLengthInBits = 0;

    /**
     * Each STRING value is stored as a two-byte big-endian length followed by its UTF-8 bytes.
     */
    private final ArrayList<Byte> stringCaps = new ArrayList<>();

    private final boolean isCapabilitiesFromSource;
    private byte[] compressedCaps;
    /**
     * Read offset into compressedCaps for the next string. It starts at the first byte after the
     * binary region.
     */
    private int nextCompressedStringCap;

    /** @param isCapabilitiesFromSource Whether the capabilities to be compressed/uncompressed are from source */
    public CompressedEngineCapabilities(boolean isCapabilitiesFromSource) {
        this.isCapabilitiesFromSource = isCapabilitiesFromSource;
    }

    /**
     * Compresses the engine capabilities from the original format into the compressed format.
     *
     * @param remoteCaps Engine capabilities in the original format, qualified capability name to string value.
     * @return Compressed engine capabilities as bytes.
     */
    public byte[] compress(HashMap<EngineCapability, String> remoteCaps) {
        // Walks values() in declaration order with the same filter that decompress uses.
        // Reordering or rescoping constants therefore changes the layout on both ends. A missing
        // or null entry is written as false, 0 or an empty string.
        for (EngineCapability cap: EngineCapability.values()) {
            if (!isImportantToTrace(cap)) continue;
            String remoteCap = remoteCaps.get(cap);
            switch (cap.getType()) {
                case BOOLEAN:
                    addBinaryCap((remoteCap != null) && remoteCap.equals("Y") ? 1 : 0, 1);
                    break;
                case INTEGER:
                    // A non-numeric value makes parseInt throw. Only the low getMaxSizeInBits()
                    // bits are kept, e.g. 600 in 2 bits stores 0.
                    addBinaryCap(
                            remoteCap == null ? 0
                                              : Integer.parseInt(remoteCap),
                            cap.getMaxSizeInBits());
                    break;
                case STRING:
                    addStringCap(remoteCap == null ? "" : remoteCap);
                    break;
                default:
                    throw new NecessityException(cap.toString());
            }
        }
        // Note: The decompress() method takes advantage of the concatenated format below.
        byte[] result = new byte[binaryCaps.size() + stringCaps.size()];
        int i = 0;
        for (byte b : binaryCaps) {
            result[i++] = b;
        }
        for (byte b : stringCaps) {
            result[i++] = b;
        }
        return result;
    }

    private void addStringCap(String capValue) {
        byte[] bytes;
        try {
            bytes = capValue.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
        int length = bytes.length;
        // High byte first, matching readStringCap. The prefix holds lengths up to 65535.
        stringCaps.add((byte) (length >> 8));  // High byte
        stringCaps.add((byte) length);  // Low byte
        for (int i = 0; i < length; i++) {
            stringCaps.add(bytes[i]);
        }
    }

    /**
     * Appends maxSizeInBits bits of capValue, least significant first, e.g. 5 in 3 bits appends 1,
     * 0, 1.
     */
    private void addBinaryCap(int capValue, int maxSizeInBits) {
        assert maxSizeInBits > 0;
        if (maxSizeInBits == 1) {
            int bitNo = binaryCapLengthInBits % 8;  // Mod 8
            // Start a new byte once the current one is full
            if (bitNo == 0) {
                binaryCaps.add((byte) 0);
            }
            int byteNo = binaryCaps.size() - 1;
            byte b = binaryCaps.get(byteNo);
            capValue &= 1;  // Just in case
            b |= capValue << bitNo;
            binaryCaps.set(byteNo, b);
            binaryCapLengthInBits++;
        } else {
            for (int i = 0; i < maxSizeInBits; i++) {
                int bit = capValue >> i;
                // Passes the shifted value; the mask in the one-bit branch keeps only its lowest
                // bit.
                addBinaryCap(bit, 1);
            }
        }
    }

    /**
     * Uncompresses the engine capabilities from the compressed format into the original format.
     *
     * @param compressedCapabilities Compressed engine capabilities as bytes.
     * @return  Engine capabilities in the original format, qualified capability name to string value.
     */
    public HashMap<EngineCapability, String> decompress(byte[] compressedCapabilities)
    {
        // Read binary caps
        compressedCaps = compressedCapabilities;
        HashMap<EngineCapability, String> result = new HashMap<>();
        for (EngineCapability cap: EngineCapability.values()) {
            if (!isImportantToTrace(cap)) continue;
            switch (cap.getType()) {
                case BOOLEAN:
                    result.put(cap, readBinaryCap(1) == 1 ? "Y" : "N");
                    break;
                case INTEGER:
                    result.put(cap, String.valueOf(readBinaryCap(cap.getMaxSizeInBits())));
                    break;
                case STRING:
                    // This will be dealt with later after isolating the string region
                    break;
                default:
                    throw new NecessityException(cap.toString());
            }
        }

        // Round up to the next byte
        nextCompressedStringCap = (binaryCapLengthInBits / 8)
                + ((binaryCapLengthInBits % 8) == 0 ? 0 : 1);

        // Read string caps
        for (EngineCapability cap: EngineCapability.values()) {
            // Strings start on the first byte after the binary bits, e.g. 13 bits occupy 2 bytes,
            // so strings start at index 2. They are read in the same order compress wrote them.
            if (!isImportantToTrace(cap)) continue;
            switch (cap.getType()) {
                case BOOLEAN:
                case INTEGER:
                    // These were dealt with above
                    break;
                case STRING:
                    result.put(cap, readStringCap());
                    break;
                default:
                    throw new NecessityException(cap.toString());
            }
        }
        return result;
    }

    private String readStringCap() {
        // The length is read as unsigned big-endian; & 0xFF stops bytes at or above 0x80 from
        // sign-extending. A truncated array makes this or arraycopy throw an index exception.
        int length = ((compressedCaps[nextCompressedStringCap++] & 0xFF) << 8)
                |  (compressedCaps[nextCompressedStringCap++] & 0xFF);
        byte[] bytes = new byte[length];
        System.arraycopy(compressedCaps, nextCompressedStringCap, bytes, 0, length);
        nextCompressedStringCap += length;
        try {
            return new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
    }

    /**
     * Reads maxSizeInBits bits at the running bit count, least significant first, mirroring
     * addBinaryCap.
     */
    private int readBinaryCap(int maxSizeInBits)
    {
        assert maxSizeInBits > 0;
        if (maxSizeInBits == 1) {
            int bitNo = binaryCapLengthInBits % 8;
            if (bitNo == 0) {
                binaryCaps.add((byte) 0);
            }
            int byteNo = binaryCapLengthInBits / 8;
            byte b = compressedCaps[byteNo];
            binaryCapLengthInBits++;
            // >> on the signed byte sign-extends, but & 1 keeps only bit bitNo.
            return (b >> bitNo) & 1;
        } else {
            int number = 0;
            for (int i = 0; i < maxSizeInBits; i++) {
                int bit = readBinaryCap(1);
                number |= bit << i;
            }
            return number;
        }
    }

    /**
     * The source side keeps SOURCE and SOURCE_OR_TARGET, and the target side keeps TARGET and
     * SOURCE_OR_TARGET. NONE is never encoded. Both ends must use the same flag, or their layouts
     * will not line up.
     */
    private boolean isImportantToTrace(EngineCapability cap) {
        if (isCapabilitiesFromSource) {
            if ((cap.getTraceScope() != EngineCapability.TraceScope.SOURCE)
                    && (cap.getTraceScope() != EngineCapability.TraceScope.SOURCE_OR_TARGET)) {
                return false;
            }
        } else if (  (cap.getTraceScope() != EngineCapability.TraceScope.TARGET)
                && (cap.getTraceScope() != EngineCapability.TraceScope.SOURCE_OR_TARGET)) {
            return false;
        }
        return true;
    }

}
