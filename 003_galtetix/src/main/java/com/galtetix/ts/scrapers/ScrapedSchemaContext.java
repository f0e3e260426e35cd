package com.galtetix.ts.scrapers;

import com.galtetix.ts.customertable.ObjectId;

/**
 * This class represent the valid schema context for the metadata scraping
 * engine at a particular point in time.
 */
public class ScrapedSchemaContext {
   /**
    * The name of the the schema.
    */
   private final String name;
   
   /**
    * The schema object id.
    */
   private final ObjectId objectId;
   
   /**
    * A boolean flag that indicates if we are <emph>certain </emph> that the
    * schema context is valid.  We are <emph> certain </emph> if we encounter
    * the schema in a DDL statement and <emph> uncertain </emph> if we
    * deduced that the schema is valid based on the name of an object.
    */
   private final boolean certain;
   
   /**
    * Simple constructor stores the name, objectId and certain parameters.
    * 
    * @param name the schema name
    * @param objectId the schema objectId
    * @param certain true if the schema context is certain
    */
   public ScrapedSchemaContext(String name, ObjectId objectId, boolean certain) {
      // Stores the values as given, with no null checks; all fields are final, so a context never
      // changes after construction.
      this.name = name;
      this.objectId = objectId;
      this.certain = certain;
   }

   /**
    * Getter method for the name attribute.
    * @return the schema name
    */
   public String getName() {
      return name;
   }

   /**
    * Getter method for the objectId attribute.
    * 
    * @return the schema's objectId
    */
   public ObjectId getObjectId() {
      return objectId;
   }
      
   /**
    * Getter method for the certain attribute.
    * 
    * @return true if the schema context is certain.
    */
   public boolean isCertain() {
      // False means the schema was inferred from an object name rather than seen in DDL.
      return certain;
   }
}
