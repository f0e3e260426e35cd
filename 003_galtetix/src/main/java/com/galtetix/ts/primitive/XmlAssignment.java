/*
 * Pairs a source table id with a target table id, plus a message queue id, retry count and wait
 * time. Any field not given to a constructor stays 0 until its setter runs.
 */
package com.galtetix.ts.primitive;

public class XmlAssignment implements XmlAssignmentIF
{
   /**
    * No setter exists for this, so the source id is fixed by the constructor.
    */
   private int m_SrcTableId;  
   private int m_TgtTableId;
   private int m_MqId;
   private int m_Retry;
   private int m_WaitTime;

   public XmlAssignment(int p_SrcTableID, int p_TgtTableID)
   {
      m_SrcTableId = p_SrcTableID;
      m_TgtTableId = p_TgtTableID;
   }

   /**
    * With this constructor the target id stays 0 until setTgtTableID is called.
    */
   public XmlAssignment(int p_SrcTableID)
   {
      m_SrcTableId = p_SrcTableID;
   }
   
   public int getSrcTableID()
   {
      return m_SrcTableId;
   }

   public int getTgtTableID()
   {
      return m_TgtTableId;
   }

   public int getMqID()
   {
      return m_MqId;
   }

   public int getRetry()
   {
      return m_Retry;
   }

   public int getWaitTime()
   {
      return m_WaitTime;
   }

   public void setMqID(int mqId)
   {
      m_MqId = mqId;
   }

   public void setTgtTableID(int p_TgtTableID)
   {
      m_TgtTableId = p_TgtTableID;
   }

   public void setRetry(int retry)
   {
      m_Retry = retry;
   }

   public void setWaitTime(int waitTime)
   {
      m_WaitTime = waitTime;
   }
}
