/*
 * Holds one user exit definition: a routine name, a parameter string, and four one-character codes
 * for operation, call event, row-level action and its message flag. Each string setter keeps only
 * the first character of its input. Null maps to a default or to UE_UNKNOWN, and the two row-level
 * setters also replace characters outside a fixed set with UE_UNKNOWN.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.target.publication.SubscriberConstsIF;

public class UserExits implements UserExitsIF, SubscriberConstsIF
{
   private String m_ExitRoutine;

   private String m_ExitParameter;

   private char   m_UEOpType;
   private char   m_RLAction;
   private char   m_UECallEvent;
   private char   m_RLActionMsg;

   public String getExitParameter()
   {
      return m_ExitParameter;
   }

   public String getExitRoutine()
   {
      return m_ExitRoutine;
   }

   public char getOperation()
   {
      return m_UEOpType;
   }

   public char getRowLevelAction()
   {
      return m_RLAction;
   }

   public char getCallEvent()
   {
      return m_UECallEvent;
   }

   public char getRowLevelActionMsg()
   {
      return m_RLActionMsg;
   }

   public void setExitParameter(String exitParameter)
   {
      m_ExitParameter = exitParameter;
   }

   public void setExitRoutine(String exitRoutine)
   {
      m_ExitRoutine = exitRoutine;
   }

   /**
    * A non-null argument must be non-empty, because charAt(0) is read. The character is stored
    * without a check, so "Insert" gives 'I' and "xyz" gives 'x'.
    */
   public void setOperation(String p_UEOpType)
   {
      if (null == p_UEOpType) {
         m_UEOpType = UE_UNKNOWN;
      }
      else {
         m_UEOpType = p_UEOpType.charAt(0);
      }
   }

   public void setRowLevelAction(String p_RLAction)
   {
      if (null == p_RLAction) {
         m_RLAction = 'Y'; // 'Y' by default
      }
      else {
         m_RLAction = p_RLAction.charAt(0);
         // Only the first character is tested, and the test is case-sensitive. So "Yes" keeps 'Y',
         // while "before" becomes UE_UNKNOWN.
         if ('Y' != m_RLAction &&
             'A' != m_RLAction &&
             'B' != m_RLAction &&
             'I' != m_RLAction &&
             'D' != m_RLAction &&
             'N' != m_RLAction &&
             'U' != m_RLAction) {
            m_RLAction = UE_UNKNOWN;
         }
      }
   }

   /**
    * Null gives UE_UNKNOWN; otherwise the first character is stored without a check.
    */
   public void setCallEvent(String p_UECallEvent)
   {
      if (null == p_UECallEvent) {
         m_UECallEvent = UE_UNKNOWN;
      }
      else {
         m_UECallEvent = p_UECallEvent.charAt(0);
      }
   }

   public void setRowLevelActionMsg(String p_RLActionMsg)
   {
      if (null == p_RLActionMsg) {
         // default is N
         m_RLActionMsg = 'N';
      }
      else {
         m_RLActionMsg = p_RLActionMsg.charAt(0);
         // Only 'Y' and 'N' are kept, so "No" gives 'N' and "maybe" gives UE_UNKNOWN.
         if ('Y' != m_RLActionMsg && 'N' != m_RLActionMsg ) {
            m_RLActionMsg = UE_UNKNOWN;
         }
      }
   }
}
