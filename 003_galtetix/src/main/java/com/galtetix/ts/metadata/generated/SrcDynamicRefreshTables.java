/*
 * Holds one row of refresh-table data as plain fields with getters and setters, adding a separate
 * null flag for refreshtype, its only string column.
 */
package com.galtetix.ts.metadata.generated;

import java.io.Serializable;

public class SrcDynamicRefreshTables extends com.galtetix.ts.metadata.MetadataPbTable implements Serializable {
   private static final long serialVersionUID = 1;
   private int subscriptionId;
   private int tableId;
   private int refreshgroup;
   private int refreshseq;
   /**
    * Declared length limit for refreshtype; setRefreshtype stores its argument as given.
    */
   public static final int REFRESHTYPE_MAX_LENGTH = 1;
   private String refreshtype;
   /**
    * True when refreshtype holds no value; both setters keep it in step with refreshtype.
    */
   private boolean refreshtypeNull;

   public int getSubscriptionId() {
      return (this.subscriptionId);
   }

   public void setSubscriptionId(int subscriptionId) {
      this.subscriptionId = subscriptionId;
   }

   public int getTableId() {
      return (this.tableId);
   }

   public void setTableId(int tableId) {
      this.tableId = tableId;
   }

   public int getRefreshgroup() {
      return (this.refreshgroup);
   }

   public void setRefreshgroup(int refreshgroup) {
      this.refreshgroup = refreshgroup;
   }

   public int getRefreshseq() {
      return (this.refreshseq);
   }

   public void setRefreshseq(int refreshseq) {
      this.refreshseq = refreshseq;
   }

   public String getRefreshtype() {
      return (this.refreshtype);
   }

   public void setRefreshtype(String refreshtype) {
      this.refreshtype = refreshtype;
      // Recomputes the flag, so passing null has the same effect as setRefreshtypeNull.
      refreshtypeNull = (refreshtype == null);
   }

   public boolean isRefreshtypeNull() {
      return (refreshtypeNull);
   }

   public void setRefreshtypeNull() {
      this.refreshtype = null;
      this.refreshtypeNull = true;
   }

}
