package com.galtetix.dbxml.xtrans.common;

/**
 * @exclude
 */
public class MsgCatch {
}
