package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Categories for debug tracing
 *
 * New categories can be added below in any order, but ensure that the supplementary text
 * (in the toString() method) is correct.
 */
public enum DebugCategories {
   SCRAPE,
   APPLY,
   BATCHAPPLY,
   AGENT,
   SOURCE,
   ENVIRONMENT,
   COMMS,
   BULK_APPLY,
   TX_CONSISTENT_CONSUMER;

   /**
    * Returns display text, not the constant name, e.g. BATCHAPPLY gives "Batch Apply". Code that
    * needs the identifier should call name().
    */
   @Override
   public String toString() {

      final String result;

      // Every constant has a case, so the default branch is reached only if a constant is added
      // without a matching case here.
      switch (this) {
      case SCRAPE:
         result = "Scrape";
         break;
      case APPLY:
         result = "Apply";
         break;
      case BATCHAPPLY:
         result = "Batch Apply";
         break;
      case AGENT:
         result = "Agent";
         break;
      case SOURCE:
         result = "Source";
         break;
      case ENVIRONMENT:
         result = "Environment";
         break;
      case COMMS:
         result = "Comms";
         break;
      case BULK_APPLY:
         result = "Bulk apply";
         break;
      case TX_CONSISTENT_CONSUMER:
         result = "Tx Consistent Consumer";
         break;
      default:
         // the code should not reach this point...however, if it does the
         // following exception will be raised
         throw new NecessityException("Method toString() not updated when class "
            + getClass().getName() + " changed.");
      }

      return result;
   }
}
