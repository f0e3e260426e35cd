/*
 * Holds one assignment record in memory: two table ids, a row id, index settings and several coded
 * options. Each coded option is a nested enum whose constants carry an integer code. getValue
 * reads that code, and fromValue turns a code back into a constant, throwing for any unknown code.
 * String fields come with length constants, and the nullable cdrvcc keeps a separate null flag
 * that its setters update.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsAssignment extends MetadataPbTable implements Serializable {
   
   /**
    * Fixed version for Java serialization; changing it makes previously serialized instances fail
    * to deserialize.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Source and target table ids; plain ints that are 0 until set.
    */
   private int srctableid;
   private int tgttableid;
   /**
    * Maximum length for rowid; setRowid checks only for null, not this length.
    */
   public static final int ROWID_MAX_LENGTH = 255;
   private String rowid;
   /**
    * Codes run from 2 to 8; no constant has code 0 or 1.
    */
   public enum Assigntype {
      STANDARD(2),
      AUDIT(3),
      SUMMARIZATION(4),
      CONSOLIDATION_ONE_TO_ONE(5),
      CONSOLIDATION_ONE_TO_MANY(6),
      ADAPTIVE_APPLY(7),
      XML_ASSIGN(8);
      
      private final int value;
      
      Assigntype(int value) {
         this.value = value;
      }

      protected int getValue() {
         return value;
      }
      
      /**
       * Linear search over the constants. Example: fromValue(5) gives CONSOLIDATION_ONE_TO_ONE,
       * while fromValue(1) matches nothing and throws a RuntimeException whose message is "1".
       */
      protected static Assigntype fromValue(int value) {
         for (Assigntype e : values())
             if (e.getValue() == value)
                 return e;
             throw new RuntimeException(String.valueOf(value));
      }
   }
   /**
    * Like the other enum fields, this starts as null; no default constant is chosen.
    */
   private Assigntype assigntype;
   /**
    * Codes run from 1 to 6; for example, fromValue(3) yields LARGEST_VALUE_WINS.
    */
   public enum Cdrresmtd {
      PUBLISHER_WINS(1),
      SUBSCRIBER_WINS(2),
      LARGEST_VALUE_WINS(3),
      SMALLEST_VALUE_WINS(4),
      USER_EXIT(5),
      NONE(6);
      
      private final int value;
      
      Cdrresmtd(int value) {
         this.value = value;
      }

      protected int getValue() {
         return value;
      }
      
      protected static Cdrresmtd fromValue(int value) {
         for (Cdrresmtd e : values())
             if (e.getValue() == value)
                 return e;
             throw new RuntimeException(String.valueOf(value));
      }
   }
   private Cdrresmtd cdrresmtd;
   public static final int CDRVCC_MAX_LENGTH = 128;
   private String cdrvcc;
   /**
    * Tracks whether cdrvcc is SQL NULL, and both cdrvcc setters keep it in step with the value.
    * Before either setter runs, cdrvcc is null while this flag is false, since those are Java's
    * field defaults.
    */
   private boolean cdrvccNull;
   public static final int IDXLIB_MAX_LENGTH = 128;
   private String idxlib;
   public static final int IDXNAME_MAX_LENGTH = 128;
   private String idxname;
   /**
    * Starts at 0 with NOT_APPLICABLE, so a stored 0 maps to a constant here, unlike in Assigntype.
    */
   public enum Idxmode {
      NOT_APPLICABLE(0),
      INDEX_NAME(1),
      SEARCHABLE_COLUMNS(2),
      SPECIFIED_COLUMNS(3),
      AUTODETECT(4);
      
      private final int value;
      
      Idxmode(int value) {
         this.value = value;
      }

      protected int getValue() {
         return value;
      }
      
      protected static Idxmode fromValue(int value) {
         for (Idxmode e : values())
             if (e.getValue() == value)
                 return e;
             throw new RuntimeException(String.valueOf(value));
      }
   }
   private Idxmode idxmode;
   private boolean reassignPending;
   public enum Structurechanges {
      APPLY_DDL(1),
      SKIP_DDL(2),
      PARK_TABLE(3),
      STOP_REPLICATION(4);
      
      private final int value;
      
      Structurechanges(int value) {
         this.value = value;
      }

      protected int getValue() {
         return value;
      }
      
      protected static Structurechanges fromValue(int value) {
         for (Structurechanges e : values())
             if (e.getValue() == value)
                 return e;
             throw new RuntimeException(String.valueOf(value));
      }
   }
   private Structurechanges structurechanges;
   /**
    * Shares its codes and constant names with Ondmlchangeerror, but the two are separate types, so
    * a constant of one cannot be assigned to a field of the other.
    */
   public enum Onstructurechangeerror {
      NOT_APPLICABLE(0),
      PARK_TABLE(1),
      STOP_REPLICATION(2);
      
      private final int value;
      
      Onstructurechangeerror(int value) {
         this.value = value;
      }

      protected int getValue() {
         return value;
      }
      
      protected static Onstructurechangeerror fromValue(int value) {
         for (Onstructurechangeerror e : values())
             if (e.getValue() == value)
                 return e;
             throw new RuntimeException(String.valueOf(value));
      }
   }
   private Onstructurechangeerror onstructurechangeerror;
   public enum Ondmlchangeerror {
      NOT_APPLICABLE(0),
      PARK_TABLE(1),
      STOP_REPLICATION(2);
      
      private final int value;
      
      Ondmlchangeerror(int value) {
         this.value = value;
      }

      protected int getValue() {
         return value;
      }
      
      protected static Ondmlchangeerror fromValue(int value) {
         for (Ondmlchangeerror e : values())
             if (e.getValue() == value)
                 return e;
             throw new RuntimeException(String.valueOf(value));
      }
   }
   private Ondmlchangeerror ondmlchangeerror;

   public int getSrctableid() {
      return srctableid;
   }

   public void setSrctableid(int srctableid) {
      this.srctableid = srctableid;
   }

   public int getTgttableid() {
      return tgttableid;
   }

   public void setTgttableid(int tgttableid) {
      this.tgttableid = tgttableid;
   }

   public String getRowid() {
      return rowid;
   }

   public void setRowid(String rowid) {
      // A Java assert, which checks only when assertions are enabled; otherwise a null is stored
      // as given.
      assert rowid != null;
      this.rowid = rowid;
   }

   public Assigntype getAssigntype() {
      return assigntype;
   }

   public void setAssigntype(Assigntype assigntype) {
      this.assigntype = assigntype;
   }

   public Cdrresmtd getCdrresmtd() {
      return cdrresmtd;
   }

   public void setCdrresmtd(Cdrresmtd cdrresmtd) {
      this.cdrresmtd = cdrresmtd;
   }

   public String getCdrvcc() {
      return cdrvcc;
   }

   /**
    * Passing null also raises the null flag, so setCdrvcc(null) and setCdrvccNull() leave the same
    * state.
    */
   public void setCdrvcc(String cdrvcc) {
      this.cdrvcc = cdrvcc;
      this.cdrvccNull = (cdrvcc == null);
   }

   public boolean isCdrvccNull() {
      return cdrvccNull;
   }

   public void setCdrvccNull() {
      this.cdrvcc = null;
      this.cdrvccNull = true;
   }

   public String getIdxlib() {
      return idxlib;
   }

   public void setIdxlib(String idxlib) {
      assert idxlib != null;
      this.idxlib = idxlib;
   }

   public String getIdxname() {
      return idxname;
   }

   public void setIdxname(String idxname) {
      assert idxname != null;
      this.idxname = idxname;
   }

   public Idxmode getIdxmode() {
      return idxmode;
   }

   public void setIdxmode(Idxmode idxmode) {
      this.idxmode = idxmode;
   }

   /**
    * Plain boolean field that reads false until set.
    */
   public boolean getReassignPending() {
      return reassignPending;
   }

   public void setReassignPending(boolean reassignPending) {
      this.reassignPending = reassignPending;
   }

   public Structurechanges getStructurechanges() {
      return structurechanges;
   }

   public void setStructurechanges(Structurechanges structurechanges) {
      this.structurechanges = structurechanges;
   }

   public Onstructurechangeerror getOnstructurechangeerror() {
      return onstructurechangeerror;
   }

   public void setOnstructurechangeerror(Onstructurechangeerror onstructurechangeerror) {
      this.onstructurechangeerror = onstructurechangeerror;
   }

   public Ondmlchangeerror getOndmlchangeerror() {
      return ondmlchangeerror;
   }

   public void setOndmlchangeerror(Ondmlchangeerror ondmlchangeerror) {
      this.ondmlchangeerror = ondmlchangeerror;
   }
}
