package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.ResourceKey;

import java.util.HashMap;

/**
 * Translates a string based on a mapping of a set of source characters
 * to a target string.  Character position in target string determines translated
 * character, similar to the Oracle Translate function. Source characters without
 * a corresponding target character are deleted from the result; characters that
 * are not mapped are left unchanged.
 *
 */
public class DETranslationMap {

    /**
     * For example, source "abc" with target "x" maps 'a' to 'x' and deletes 'b' and 'c', so "aXbc"
     * becomes "xX".
     */
    private final int srcLen;
    private final int txnLen;
    private final char[] srcSeq;
    private final char[] txnSeq;
    private HashMap txnMap;


    /**
     * Construct a Translation Map for a given source and a corresponding
     * set of results.
     */
    public DETranslationMap(String src, String txn) {
        srcSeq = src.toCharArray();
        txnSeq = txn.toCharArray();
        srcLen = srcSeq.length;
        txnLen = txnSeq.length;
        txnMap = new HashMap(srcLen);
        establishTxnMap();
    }

    /**
     * Construct the translation map from the Source and Target arrays.
     * Maps each source location to the resp target location.  If the
     * target array is shorter than the source array then the surplus
     * source characters are deleted for that location.  An exception is
     * thrown if a source character is mapped more than once.
     */
    protected void establishTxnMap() {
        // NUL marks deletion, so a source mapped to a target '\0' is deleted too. An unmapped '\0'
        // in the input maps to itself in translateAll and is dropped as well.
        Character NUL = new Character('\0');
        txnMap.clear();
        for (int i=0;i<srcLen;i++) {
            Character cCurrent = new Character(srcSeq[i]);
            Object o;
            // Target characters beyond the source length are ignored.
            if (i<txnLen) {
                o = txnMap.put(cCurrent, new Character(txnSeq[i]));
            } else {
                // characters mapped to NUL are deleted from the translated string
                o = txnMap.put(cCurrent,NUL);
            }
            // A repeated source character throws even when both mappings have the same target; put
            // has already replaced the earlier entry by then.
            if (o != null) {
                throw new DEException(ResourceKey.DETranslationMap_MappedTooManyTimes, new String[]{ String.valueOf(cCurrent) });
            }
        }
    }


    /**
     * Translate the entire string.  Output is represented in the order
     * of the operand string.
     */
    public String translateAll(String strOp) {
        char[] chars = strOp.toCharArray();
        char[] newChars;
        int len = 0;
        // The output is never longer than the input, because each character maps to at most one
        // character.
        newChars = new char[chars.length];
        int newLen = 0;
        Character cResult;
        char newC;
        while (len<chars.length) {
            Character cCurrent = new Character(chars[len]);
            cResult = (Character) txnMap.get(cCurrent);
            if (cResult==null) cResult = cCurrent;
            len ++;
            newC = cResult;
            if (newC=='\0') {
                continue;
            }
            newChars[newLen++]=newC;
        }
        return new String(newChars, 0 , newLen);
    }

    /**
     * Translate the leading characters of a string.  Returned
     * string includes untranslated portions of the operand.
     */
    public String translateLeading(String strOp) {
        char[] chars = strOp.toCharArray();
        char[] newChars;
        int len = 0;
        newChars = new char[chars.length];
        int newLen = 0;
        Character cResult;
        char newC;
        while (len<chars.length) {
            Character cCurrent = new Character(chars[len]);
            cResult = (Character) txnMap.get(cCurrent);
            // Stops at the first unmapped character. With source "ab" and target "x", "abcab"
            // becomes "xcab".
            if (cResult==null) break;
            len ++;
            newC = cResult;
            if (newC=='\0') {
                continue;
            }
            newChars[newLen++]=newC;
        }
        int newPos = len;
        len = chars.length - len;
        System.arraycopy(chars,newPos,newChars,newLen,len);
        return new String(newChars, 0 , len+newLen);
    }

    /**
     * Translate the trailing characters of a string.  Returned
     * string includes untranslated portions of the operand.
     */
    public String translateTrailing(String strOp) {
        char[] chars = strOp.toCharArray();
        char[] newChars;
        int len = chars.length;
        newChars = new char[len];
        int newLen = len;
        Character cResult;
        char newC;
        while (len>0) {
            Character cCurrent = new Character(chars[len - 1]);
            cResult = (Character) txnMap.get(cCurrent);
            if (cResult==null) break;
            len --;
            newC = cResult;
            if (newC=='\0') {
                continue;
            }
            newChars[--newLen]=newC;
        }
        // The untranslated prefix of len characters must end right where the translated suffix
        // starts. With source "ab" and target "x", "abcab" becomes "abcx": newLen 4, len 3, start
        // 1.
        int newPos = newLen - len;
        newLen = chars.length - newLen;
        System.arraycopy(chars,0,newChars,newPos,len);
        return new String(newChars, newPos , len + newLen);
    }

}
