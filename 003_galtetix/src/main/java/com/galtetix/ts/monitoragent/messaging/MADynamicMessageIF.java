/*
 * Contract for agent messages: decode bytes with setBody, encode with getBody, read and write body
 * fields and header words by index, create an empty copy with newInstance, and route to a handler
 * with dispatch.
 */
package com.galtetix.ts.monitoragent.messaging;

import java.io.IOException;

public interface MADynamicMessageIF {

    public static final int NOT_RECOGNIZED_ID= 1;
    public static final int NOT_DEFINED_ID= 2;

    void setBody(byte[] p_Body) throws IOException;

    public byte[] getBody();

	MADynamicMessageIF newInstance();

    public boolean dispatch(MAMessageHandler p_Handler);

    public int getID();

    public boolean isBound();

    Object getField(int p_FieldNum);

    void putField(int p_FieldNum, Object p_FieldVal);

    int getHdrField(int p_FieldNum);

    void putHdrField(int p_FieldNum, int p_FieldVal);

    public String toString();
    public void copyHeader(MADynamicMessageIF p_Msg);
}
