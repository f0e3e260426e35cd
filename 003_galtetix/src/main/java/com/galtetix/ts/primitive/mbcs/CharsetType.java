package com.galtetix.ts.primitive.mbcs;

/**
 * Classifies an encoding by the byte lengths its characters can take. Each ONE_n value covers
 * every length from one to n. TWO_FOUR_BYTE and TWO_FOUR_EIGHT_BYTE allow only the listed lengths.
 * UNKNOWN applies when no length pattern was determined.
 */
public enum CharsetType
   {
   /**
    * One single byte of byte length
    */
   SINGLE_BYTE,

   /**
    * Two bytes of byte length
    */
   DOUBLE_BYTE,

   /**
    * Three bytes of byte length
    */
   THREE_BYTE,

   /**
    * Four bytes of byte-length
    */
   FOUR_BYTE,

   /**
    * Five bytes of byte-length
    */
   FIVE_BYTE,

   /**
    * Six bytes of byte-length
    */
   SIX_BYTE,

   /**
    * Seven bytes of byte-length
    */
   SEVEN_BYTE,

   /**
    * Eight bytes of byte-length
    */
   EIGHT_BYTE,

   /**
    * One or two bytes of byte-lengths. (so sometimes one sometimes two)
    */
   ONE_TWO_BYTE,

   /**
    * One, two or three bytes
    */
   ONE_THREE_BYTE,

   /**
    * One, two, three or four bytes of byte-length
    */
   ONE_FOUR_BYTE,

   /**
    * One, two, three, four or five bytes of byte-length.
    */
   ONE_FIVE_BYTE,

   /**
    * One, two, three, four, five or six bytes of byte-length.
    */
   ONE_SIX_BYTE,

   /**
    * One, two, three, four, five, six or seven bytes of byte-length.
    */
   ONE_SEVEN_BYTE,

   /**
    * One, two, three, four, five, six, seven or eight bytes of byte-length.
    */
   ONE_EIGHT_BYTE,

   /**
    * One, two, three, four, five, six, seven, eight or nine bytes of byte-length.
    */
   ONE_NINE_BYTE,

   /**
    * Two, four bytes
    */
   TWO_FOUR_BYTE,

   /**
    * Two, four or eight bytes.
    */
   TWO_FOUR_EIGHT_BYTE,

   /**
    * Currently not known
    */
   UNKNOWN;
   }
