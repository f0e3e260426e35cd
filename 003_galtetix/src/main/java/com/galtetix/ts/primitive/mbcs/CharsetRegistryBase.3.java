package com.galtetix.ts.primitive.mbcs;

// Nested holder classes for character sets, each declaring one charset's characteristics.
public class CharsetRegistryBase {

  /**
   * The first arguments seen in this file (40 through 62) are all distinct.
   */
  protected static class IBM775 {
    /**
     * Overlap ranges are {low, high} pairs. Single-value pairs such as {150, 150} only make sense
     * if both ends are included. The lone value in the first int array (775) is repeated as the
     * first element of the second int array. Every holder in this file keeps that pairing.
     */
    protected static final CharsetCharacteristics IBM775 = new CharsetCharacteristics(
      40, 
      "IBM775", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 775 },
      new int[]{ 775,
              25351 },
      new OracleCharset[]{
        new OracleCharset(
          197, 
          "BLT8PC775", 
          true
        )
      },
      new String[]{
        "cp775"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 150,  150 },
            new int[]{ 156,  156 },
            new int[]{ 158,  159 },
            new int[]{ 166,  172 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  206 },
            new int[]{ 217,  223 },
            new int[]{ 239,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM00858", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 129,  130 },
            new int[]{ 132,  132 },
            new int[]{ 134,  134 },
            new int[]{ 142,  146 },
            new int[]{ 148,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  159 },
            new int[]{ 162,  162 },
            new int[]{ 166,  172 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  206 },
            new int[]{ 217,  225 },
            new int[]{ 228,  230 },
            new int[]{ 239,  255 }
          }
        )
      }
    );
  }

  protected static class IBM850 {
    /**
     * "x-IBM859" covers every byte value except 213, which is 255 of the 256.
     */
    protected static final CharsetCharacteristics IBM850 = new CharsetCharacteristics(
      41, 
      "IBM850", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 850 },
      new int[]{ 850,
              9042,
              25426,
              29522,
              33618 },
      new OracleCharset[]{
        new OracleCharset(
          10, 
          "WE8PC850", 
          true
        )
      },
      new String[]{
        "cp850"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM859", 
          new int[][]{
            new int[]{   0,  212 },
            new int[]{  214,  255 }
          }
        )
      }
    );
  }

  protected static class IBM852 {
    /**
     * The second int array has nine entries, led by the 852 from the first array.
     */
    protected static final CharsetCharacteristics IBM852 = new CharsetCharacteristics(
      42, 
      "IBM852", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 852 },
      new int[]{ 852,
              4948,
              9044,
              9047,
              13140,
              25428,
              29524,
              33620,
              37716 },
      new OracleCharset[]{
        new OracleCharset(
          150, 
          "EE8PC852", 
          true
        )
      },
      new String[]{
        "cp852"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 158,  158 },
            new int[]{ 170,  170 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  207 },
            new int[]{ 217,  220 },
            new int[]{ 223,  223 },
            new int[]{ 239,  242 },
            new int[]{ 244,  250 },
            new int[]{ 254,  255 }
          }
        )
      }
    );
  }

  protected static class IBM855 {
    /**
     * The only overlap is "hp-roman8". Its ranges are close to those in IBM852 but differ at the
     * top, 239..240 and 253..255.
     */
    protected static final CharsetCharacteristics IBM855 = new CharsetCharacteristics(
      43, 
      "IBM855", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 855 },
      new int[]{ 855,
              4951,
              9048,
              13143,
              25431,
              29527,
              37719 },
      new OracleCharset[]{
        new OracleCharset(
          155,
          "RU8PC855", 
          true
        )
      },
      new String[]{
        "cp855"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  207 },
            new int[]{ 217,  220 },
            new int[]{ 223,  223 },
            new int[]{ 239,  240 },
            new int[]{ 253,  255 }
          }
        )
      }
    );
  }

  /**
   * For IBM00858 the ranges leave out 141, 152, 158..159, 166..167 and 208..209 among others.
   * Single bytes and short runs both appear, so each pair has to be read on its own terms.
   */
  protected static class IBM857 {
    /**
     * This holder lists five overlapping sets. Three of them, IBM775, IBM861 and IBM865, are
     * holders in this file. The overlap is recorded one way only: those holders do not list IBM857
     * back. A new overlap therefore has to be added to each side separately if both directions are
     * wanted.
     */
    protected static final CharsetCharacteristics IBM857 = new CharsetCharacteristics(
      44, 
      "IBM857", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 857 },
      new int[]{ 857,
              4953,
              9049,
              13145,
              29529,
              33625 },
      new OracleCharset[]{
        new OracleCharset(
          156, 
          "TR8PC857", 
          true
        )
      },
      new String[]{
        "cp857"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 156,  156 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  223 },
            new int[]{ 231,  232 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM00858", 
          new int[][]{
            new int[]{   0,  140 },
            new int[]{ 142,  151 },
            new int[]{ 153,  157 },
            new int[]{ 160,  165 },
            new int[]{ 168,  207 },
            new int[]{ 210,  235 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM775", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 129,  130 },
            new int[]{ 132,  132 },
            new int[]{ 134,  134 },
            new int[]{ 142,  146 },
            new int[]{ 148,  148 },
            new int[]{ 153,  157 },
            new int[]{ 162,  162 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  225 },
            new int[]{ 228,  232 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM861", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  157 },
            new int[]{ 160,  163 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  223 },
            new int[]{ 225,  225 },
            new int[]{ 230,  232 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM865", 
          new int[][]{
            new int[]{   0,  140 },
            new int[]{ 142,  151 },
            new int[]{ 153,  157 },
            new int[]{ 160,  165 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  223 },
            new int[]{ 225,  225 },
            new int[]{ 230,  232 },
            new int[]{ 238,  255 }
          }
        )
      }
    );
  }

  protected static class IBM860 {
    /**
     * The "IBM863" overlap names a holder in this file, but IBM863 does not list IBM860 back.
     */
    protected static final CharsetCharacteristics IBM860 = new CharsetCharacteristics(
      45, 
      "IBM860", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 860 },
      new int[]{ 860,
              4956,
              25436,
              29532 },
      new OracleCharset[]{
        new OracleCharset(
          160, 
          "WE8PC860", 
          true
        )
      },
      new String[]{
        "cp860"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 155,  156 },
            new int[]{ 158,  158 },
            new int[]{ 168,  168 },
            new int[]{ 170,  223 },
            new int[]{ 236,  236 },
            new int[]{ 239,  251 },
            new int[]{ 253,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM437", 
          new int[][]{
            new int[]{   0,  131 },
            new int[]{ 133,  133 },
            new int[]{ 135,  136 },
            new int[]{ 138,  138 },
            new int[]{ 141,  141 },
            new int[]{ 144,  144 },
            new int[]{ 147,  147 },
            new int[]{ 149,  149 },
            new int[]{ 151,  151 },
            new int[]{ 154,  156 },
            new int[]{ 158,  158 },
            new int[]{ 160,  168 },
            new int[]{ 170,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM863", 
          new int[][]{
            new int[]{   0,  131 },
            new int[]{ 133,  133 },
            new int[]{ 135,  136 },
            new int[]{ 138,  138 },
            new int[]{ 144,  144 },
            new int[]{ 147,  147 },
            new int[]{ 151,  151 },
            new int[]{ 154,  158 },
            new int[]{ 162,  163 },
            new int[]{ 168,  168 },
            new int[]{ 170,  255 }
          }
        )
      }
    );
  }

  protected static class IBM861 {
    /**
     * The "IBM860" overlap names a holder in this file, and IBM860 does not list IBM861 back.
     */
    protected static final CharsetCharacteristics IBM861 = new CharsetCharacteristics(
      46, 
      "IBM861", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 861 },
      new int[]{ 861,
              4957,
              25437,
              29533 },
      new OracleCharset[]{
        new OracleCharset(
          161, 
          "IS8PC861", 
          true
        )
      },
      new String[]{
        "cp861"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM00858", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  163 },
            new int[]{ 168,  223 },
            new int[]{ 225,  225 },
            new int[]{ 230,  230 },
            new int[]{ 236,  236 },
            new int[]{ 239,  251 },
            new int[]{ 253,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM437", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  154 },
            new int[]{ 156,  156 },
            new int[]{ 158,  163 },
            new int[]{ 168,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM860", 
          new int[][]{
            new int[]{   0,  131 },
            new int[]{ 133,  133 },
            new int[]{ 135,  136 },
            new int[]{ 138,  138 },
            new int[]{ 144,  144 },
            new int[]{ 147,  147 },
            new int[]{ 154,  154 },
            new int[]{ 156,  156 },
            new int[]{ 158,  158 },
            new int[]{ 160,  163 },
            new int[]{ 168,  255 }
          }
        )
      }
    );
  }

  /**
   * The overlap argument is null rather than an empty array. Code that reads it must handle null.
   * IBM863 lists IBM862 as overlapping, but this holder does not list IBM863 back.
   */
  protected static class IBM862 {
    /**
     * The second int array has eleven entries. Its first element is still the 862 from the first
     * array.
     */
    protected static final CharsetCharacteristics IBM862 = new CharsetCharacteristics(
      47, 
      "IBM862", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 862 },
      new int[]{ 862,
              4958,
              4963,
              25438,
              25443,
              29534,
              62209,
              62213,
              62221,
              62231,
              62242 },
      new OracleCharset[]{
        new OracleCharset(
          154, 
          "IW8PC1507", 
          true
        )
      },
      new String[]{
        "cp862"
      },
      null
    );
  }

  protected static class IBM863 {
    /**
     * The overlap list names IBM862, a holder in this file, and covers 0..127 plus scattered
     * values above that.
     */
    protected static final CharsetCharacteristics IBM863 = new CharsetCharacteristics(
      48, 
      "IBM863", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 863 },
      new int[]{ 863,
              4959,
              25439,
              29535 },
      new OracleCharset[]{
        new OracleCharset(
          390, 
          "CDN8PC863", 
          true
        )
      },
      new String[]{
        "cp863"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM862", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 134,  134 },
            new int[]{ 141,  141 },
            new int[]{ 143,  143 },
            new int[]{ 152,  152 },
            new int[]{ 155,  156 },
            new int[]{ 159,  167 },
            new int[]{ 169,  255 }
          }
        )
      }
    );
  }

  /**
   * The "x-IBM864S" ranges include 176..185, which the "hp-roman8" list here does not, so the two
   * overlap lists cover different byte sets.
   */
  protected static class IBM864 {
    /**
     * Space is marked ROUND_TRIPPABLE but all characters NOT_ROUNDTRIPPABLE, so the two flags vary
     * independently. The OracleCharset argument is null here.
     */
    protected static final CharsetCharacteristics IBM864 = new CharsetCharacteristics(
      49, 
      "IBM864", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.ASCII, 
      new int[]{ 864 },
      new int[]{ 864,
              4960,
              9056,
              13152,
              17248,
              21344,
              25440,
              29536,
              33632,
              37728,
              41824,
              45920,
              50016,
              62218,
              62225 },
      null,
      new String[]{
        "cp864"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  143 },
            new int[]{ 145,  145 },
            new int[]{ 147,  161 },
            new int[]{ 163,  164 },
            new int[]{ 166,  167 },
            new int[]{ 172,  172 },
            new int[]{ 187,  187 },
            new int[]{ 191,  192 },
            new int[]{ 219,  222 },
            new int[]{ 249,  250 },
            new int[]{ 254,  255 }
          }
        ),
        new OverlappingCharset(
          "x-IBM864S", 
          new int[][]{
            new int[]{   0,  161 },
            new int[]{ 163,  164 },
            new int[]{ 166,  167 },
            new int[]{ 172,  172 },
            new int[]{ 176,  185 },
            new int[]{ 187,  187 },
            new int[]{ 191,  192 },
            new int[]{ 219,  222 },
            new int[]{ 224,  224 },
            new int[]{ 249,  250 },
            new int[]{ 254,  255 }
          }
        )
      }
    );
  }

  protected static class IBM865 {
    /**
     * "IBM437" overlaps everywhere except 155 and 157. The "IBM861" ranges here match those IBM861
     * itself gives for IBM00858.
     */
    protected static final CharsetCharacteristics IBM865 = new CharsetCharacteristics(
      50, 
      "IBM865", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 865 },
      new int[]{ 865,
              4961,
              25441,
              29537 },
      new OracleCharset[]{
        new OracleCharset(
          190, 
          "N8PC865", 
          true
        )
      },
      new String[]{
        "cp865"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM437", 
          new int[][]{
            new int[]{   0,  154 },
            new int[]{ 156,  156 },
            new int[]{ 158,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM861", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  163 },
            new int[]{ 168,  255 }
          }
        )
      }
    );
  }

  protected static class IBM866 {
    /**
     * "x-IBM808" covers all 256 byte values. "x-ibm-1125_P100-1997" leaves out 242..247, which is
     * six values.
     */
    protected static final CharsetCharacteristics IBM866 = new CharsetCharacteristics(
      51, 
      "IBM866", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 866 },
      new int[]{ 866,
              4962,
              25442 },
      new OracleCharset[]{
        new OracleCharset(
          152, 
          "RU8PC866", 
          true
        )
      },
      new String[]{
        "cp866"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM808", 
          new int[][]{
            new int[]{   0,  255 }
          }
        ),
        new OverlappingCharset(
          "x-ibm-1125_P100-1997", 
          new int[][]{
            new int[]{   0,  241 },
            new int[]{ 248,  255 }
          }
        )
      }
    );
  }

  protected static class IBM868 {
    /**
     * Both the OracleCharset and alias string arguments are null, so this set carries no alias
     * names at all. All characters are marked NOT_ROUNDTRIPPABLE.
     */
    protected static final CharsetCharacteristics IBM868 = new CharsetCharacteristics(
      52, 
      "IBM868", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.ASCII, 
      new int[]{ 868 },
      new int[]{ 868,
              4964,
              9060,
              13156,
              25444,
              29540,
              33636,
              37732,
              41828 },
      null,
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 138,  140 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  206 },
            new int[]{ 217,  220 },
            new int[]{ 223,  223 },
            new int[]{ 240,  240 },
            new int[]{ 253,  255 }
          }
        )
      }
    );
  }

  protected static class IBM869 {
    /**
     * "cp851" overlaps everywhere except 145 and 150.
     */
    protected static final CharsetCharacteristics IBM869 = new CharsetCharacteristics(
      53, 
      "IBM869", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 869 },
      new int[]{ 869, 
              4965,
              9061,
              13157,
              25445,
              29541,
              33637,
              37733 },
      new OracleCharset[]{
        new OracleCharset(
          385, 
          "EL8PC869", 
          true
        )
      },
      new String[]{
        "cp869"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "cp851", 
          new int[][]{
            new int[]{   0,  144 },
            new int[]{ 146,  149 },
            new int[]{ 151,  255 }
          }
        )
      }
    );
  }

  /**
   * Three OracleCharset entries share this set, and only the first is passed true. "x-IBM1165"
   * covers every byte value except 173 (255 of 256). "x-ibm-1153-s390" covers all 256.
   */
  protected static class IBM870 {
    /**
     * This holder, IBM871 and IBM918 use a byte table that differs from the ASCII-based holders in
     * three entries: 5, 21 and 64 stand where the others have 9, 10 and 32. They also pass
     * CharsetDetail.NO_DETAILS instead of ASCII. A table copied from an ASCII-based holder would
     * not match these three.
     */
    protected static final CharsetCharacteristics IBM870 = new CharsetCharacteristics(
      54, 
      "IBM870", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 870 },
      new int[]{ 870, 
              4966 },
      new OracleCharset[]{
        new OracleCharset(
          184, 
          "EE8EBCDIC870", 
          true
        ),
        new OracleCharset(
          301, 
          "EE8EBCDIC870C", 
          false
        ),
        new OracleCharset(
          316, 
          "EE8EBCDIC870S", 
          false
        )
      },
      new String[]{
        "cp870"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-ibm-1153-s390", 
          new int[][]{
            new int[]{   0,  255 }
          }
        ),
        new OverlappingCharset(
          "x-IBM1165", 
          new int[][]{
            new int[]{   0,  172 },
            new int[]{ 174,  255 }
          }
        )
      }
    );
  }

  protected static class IBM871 {
    /**
     * "IBM01149" is marked as overlapping across all 256 byte values.
     */
    protected static final CharsetCharacteristics IBM871 = new CharsetCharacteristics(
      55, 
      "IBM871", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 871 },
      new int[]{ 871, 
              4967 },
      new OracleCharset[]{
        new OracleCharset(
          94, 
          "WE8EBCDIC871", 
          true
        )
      },
      new String[]{
        "cp871"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM01149", 
          new int[][]{
            new int[]{   0,  255 }
          }
        )
      }
    );
  }

  /**
   * The "hp-roman8" overlap starts with 0..68 rather than 0..127, matching the byte-table
   * differences this holder shares with IBM870.
   */
  protected static class IBM918 {
    /**
     * The OracleCharset argument is null. The alias is "ibm918", not the "cp" form the other IBM
     * holders use. All characters are marked NOT_ROUNDTRIPPABLE.
     */
    protected static final CharsetCharacteristics IBM918 = new CharsetCharacteristics(
      56, 
      "IBM918", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 918 },
      new int[]{ 918, 
              5014 },
      null,
      new String[]{
        "ibm918"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,   68 },
            new int[]{  74,   80 },
            new int[]{  90,   97 },
            new int[]{ 106,  108 },
            new int[]{ 110,  111 },
            new int[]{ 122,  127 },
            new int[]{ 161,  161 },
            new int[]{ 187,  187 },
            new int[]{ 192,  192 },
            new int[]{ 202,  202 },
            new int[]{ 208,  208 },
            new int[]{ 224,  224 },
            new int[]{ 255,  255 }
          }
        )
      }
    );
  }

  protected static class ISO2022CN {
    /**
     * Besides the ten one-byte entries that the ASCII-based holders share, this byte table has one
     * eight-byte entry. Code that walks the table must not assume each entry is a single byte
     * long. Both int arrays hold only -1, and that -1 is still repeated as the first element of
     * the second array, as in every other holder. The overlap with "x-ISO-2022-CN-CNS" spans
     * 0..65535, all 65536 values of a 16-bit range.
     */
    protected static final CharsetCharacteristics ISO2022CN = new CharsetCharacteristics(
      58, 
      "ISO-2022-CN", 
      new int[]{ 1,
              8 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          41,
          71,
          14,
          33,
          33,
          15
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      new OracleCharset[]{
        new OracleCharset(
          9998, 
          "ISO2022-CN", 
          true
        )
      },
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-ISO-2022-CN-CNS", 
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class ISO2022JP {
    /**
     * The OracleCharset list has three entries, and the one passed true (9999) is the last. Code
     * looking for the entry flagged true cannot take the first one. The eight-byte entry in the
     * byte table differs from the one in ISO2022CN and ISO2022KR, so the tables are not
     * interchangeable.
     */
    protected static final CharsetCharacteristics ISO2022JP = new CharsetCharacteristics(
      59, 
      "ISO-2022-JP", 
      new int[]{ 1,
              7,
              8 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          66,
          33,
          33,
          27,
          40,
          66
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      new OracleCharset[]{
        new OracleCharset(
          9994, 
          "ISO2022-JP-OUTLOOK", 
          false
        ),
        new OracleCharset(
          9995, 
          "ISO2022-JP-OUTLOOK-HWKANA", 
          false
        ),
        new OracleCharset(
          9999, 
          "ISO2022-JP", 
          true
        )
      },
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-windows-iso2022jp", 
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class ISO2022JP2 {
    /**
     * Both the OracleCharset array and the alias string array are null here, not empty.
     * "x-windows-50220" leaves out 65382..65470, which is 89 values. "x-windows-50221" covers all
     * 65536.
     */
    protected static final CharsetCharacteristics ISO2022JP2 = new CharsetCharacteristics(
      60, 
      "ISO-2022-JP-2", 
      new int[]{ 1,
              7,
              8,
              9 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          66,
          33,
          33,
          27,
          40,
          66
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      null, 
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-windows-50220", 
          new int[][]{
            new int[]{   0, 65381 },
            new int[]{ 65471, 65535 }
          }
        ),
        new OverlappingCharset(
          "x-windows-50221", 
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  /**
   * The overlap name "ISO-2022-CN" is the same string as the second argument of ISO2022CN in this
   * file. Renaming that holder leaves this entry naming a set that no holder here declares.
   */
  protected static class ISO2022KR {
    /**
     * The overlap pairs here go past 255, up to 65535, so in this holder they are not byte values.
     * All 25 pairs still run in ascending order with no overlaps between pairs, which every
     * overlap list in this file does.
     */
    protected static final CharsetCharacteristics ISO2022KR = new CharsetCharacteristics(
      61, 
      "ISO-2022-KR", 
      new int[]{ 1,
              8 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          41,
          67,
          14,
          33,
          33,
          15
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      new OracleCharset[]{
        new OracleCharset(
          9997, 
          "ISO2022-KR", 
          true
        )
      },
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "ISO-2022-CN", 
          new int[][]{
            new int[]{   0, 169 },
            new int[]{ 171, 185 },
            new int[]{ 187, 191 },
            new int[]{ 215, 215 },
            new int[]{ 247, 247 },
            new int[]{ 706, 709 },
            new int[]{ 722, 909 },
            new int[]{ 930, 930 },
            new int[]{ 1014, 1014 },
            new int[]{ 1154, 8318 },
            new int[]{ 8320, 8457 },
            new int[]{ 8468, 8485 },
            new int[]{ 8487, 8489 },
            new int[]{ 8494, 8543 },
            new int[]{ 8585, 12352 },
            new int[]{ 12439, 12448 },
            new int[]{ 12539, 12592 },
            new int[]{ 12687, 19967 },
            new int[]{ 40909, 44031 },
            new int[]{ 55204, 63743 },
            new int[]{ 64110, 65295 },
            new int[]{ 65306, 65312 },
            new int[]{ 65339, 65342 },
            new int[]{ 65344, 65344 },
            new int[]{ 65371, 65535 }
          }
        )
      }
    );
  }

  /**
   * "ISO-8859-15" is marked as overlapping across all 256 byte values, 0..255.
   */
  protected static class ISO88591 {
    /**
     * The int arrays use 819 even though the second argument names ISO-8859-1. Code matching by
     * number has to use 819. This is the only holder here with two alias strings.
     */
    protected static final CharsetCharacteristics ISO88591 = new CharsetCharacteristics(
      62, 
      "ISO-8859-1", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 819 }, 
      new int[]{ 819, 
              61699, 
              61710 }, 
      new OracleCharset[]{
        new OracleCharset(
          31, 
          "WE8ISO8859P1", 
          true
        )
      },
      new String[]{
        "iso_1",
        "ascii_8"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "ISO-8859-15", 
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

}
