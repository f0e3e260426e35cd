package com.galtetix.ts.scrapers;

import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * This class contains a list of journals that the scraper is configured to
 * handle.
 */
public class ScrapedJournals {
   /**
    * The singleton object that contains the scraped journals.
    */
   private static final ScrapedJournals singleton = loadScrapedJournalsInfo();

   /**
    * The default journal ID.
    */
   public static final int DEFAULT_JOURNAL_ID = 0;

   /**
    * The name of the initial journal.
    */
   public static final String DEFAULT_JOURNAL_NAME = "JOURNAL";
   
   /**
    * The internal object that contains all the state.
    */
   private ScrapedJournalsInternal scrapedJournalsInternal;
   
   /**
    * Construct the scraped journals object with the given internal object.
    * 
    * @param scrapedJournalsInternal
    */
   private ScrapedJournals(ScrapedJournalsInternal scrapedJournalsInternal) {
      this.scrapedJournalsInternal = scrapedJournalsInternal;
   }

   /**
    * Get the singleton scraped journals object.
    *
    * @return the singleton scraped journals object.
    */
   public static ScrapedJournals getScrapedJournals() {
      return singleton;
   }

   /**
    * Load the scraped journals information.
    * 
    * @return the singleton object
    */
   private static ScrapedJournals loadScrapedJournalsInfo() {
      // Runs once, from the static initializer. Internal state already set, for example from a
      // supplied list, is reused; otherwise it is loaded from the metadata db.
      ScrapedJournalsInternal scrapedJournalsInternal = ScrapedJournalsInternal.getScrapedJournals();
      if (scrapedJournalsInternal == null) {
         // Not loaded yet, load the scraped journals from the metadata db.
         MetadataModel metadataModel = new MetadataModel();
         ScrapedJournalsInternal.setScrapedJournals(metadataModel);
         // The model is used only for this one query and is released straight away.
         metadataModel.commit();
         metadataModel.close();

         // Read back rather than trusting this thread's load, because setScrapedJournals ignores
         // the call once another caller has set the singleton.
         scrapedJournalsInternal = ScrapedJournalsInternal.getScrapedJournals();
      }

      // Bound at class initialization; later setScrapedJournals calls leave this wrapper
      // unchanged.
      return new ScrapedJournals(
            scrapedJournalsInternal);
   }

   /**
    * Get the ID of the largest journal in use, which is the number of journals
    * minus one.
    * 
    * @return the ID of the largest journal ID in use.
    */
   public int getMaxJournalId() {
      // Assumes journal ids run from zero to the count minus one.
      return scrapedJournalsInternal.getMaxJournalId();
   }

   /**
    * Given the name of a journal, get the ID that maps to that journal.
    * 
    * @param journalName
    *           - name of the journal to look up
    * @return - id of journal.
    */
   public int getJournalId(String journalName) {
      return scrapedJournalsInternal.getJournalId(journalName);
   }

   /**
    * Given the ID of a journal, get the journal name.
    * @param journalId
    * @return name of journal.
    */
   public String getJournalName(int journalId) {
      return scrapedJournalsInternal.getJournalName(journalId);
   }
   
   /**
    * Given a journal id get the journal info for that journal
    * @param journalId id to get the info for
    * @return  the source journal db object for the id given
    */
   public SrcJournal getJournal(int journalId){
      return scrapedJournalsInternal.getJournal(journalId);
   }
   
   /**
    * Get Journal Info
    * @return list of journals as metadata objects
    */
   public SrcJournal[] getJournals() {
      return scrapedJournalsInternal.getJournals();
   }
    
   /**
    * Get the number of scraped journals.
    * 
    * @return number of scraped journals
    */
   public int getNumJournals() {
      return scrapedJournalsInternal.getNumJournals();
   }

   /**
    * Get journal ID from user-entered journal name.  Name may be null
    * if there is only one journal.
    * 
    * @param journalName The journal name by user
    * @return The corresponding journal id as a int
    * @throws InvalidJournalNameException An error was found based on the user specified name
    */
   public int getJournalIdFromUserEnteredName(String journalName)
   throws InvalidJournalNameException {
      // Strict form: any name that is not a journal throws.
      return scrapedJournalsInternal.getJournalIdFromUserEnteredName(journalName, false);
   }

   /**
    * Get a journal id from a user entered journal name for use in the setBookmark utility.
    * 
    * @param journalName The journal name by user
    * @return The corresponding journal id as a int
    * @throws InvalidJournalNameException An error was found based on the user specified name 
    */
   public int getJournalIdForSetBookmark(String journalName) throws InvalidJournalNameException {
      // Lenient form: the database name or DEFAULT_JOURNAL_NAME that matches no journal returns -1
      // instead of throwing.
      return scrapedJournalsInternal.getJournalIdFromUserEnteredName(journalName, true);
   }

}
