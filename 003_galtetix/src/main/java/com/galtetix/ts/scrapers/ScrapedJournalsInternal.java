package com.galtetix.ts.scrapers;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * This class holds the scraped journals state used by ScrapedJournals. The
 * singleton instance can be set either from the metadata db or from a supplied
 * list of journals.
 */
public class ScrapedJournalsInternal {
   /**
    * Set at most once; later setScrapedJournals calls are ignored.
    */
   private static ScrapedJournalsInternal singleton;

   /**
    * Never empty. The array position is used as the journal id by getJournalName and getJournal,
    * so ids are expected to equal positions.
    */
   private final SrcJournal[] journals;

   private ScrapedJournalsInternal(SrcJournal[] journals) {
      this.journals = journals;
   }

   /**
    * Get the singleton.
    * 
    * @return The singleton instance of ScrapedJournalsInternal
    */
   public static synchronized ScrapedJournalsInternal getScrapedJournals() {
      return singleton;
   }

   /**
    * Lazy load the scraped journals(metadata db)
    * 
    * @param metadataModel
    *           The new MetadataModel
    */
   public static synchronized void setScrapedJournals(MetadataModel metadataModel) {
      // First caller wins; a model passed later is not queried.
      if (singleton == null)
         singleton = loadScrapedJournalsInfo(metadataModel);
   }

   /**
    * Lazy load the scraped journals supplied from list
    * 
    * @param journalsList With scraped journals information
    */
   public static synchronized void setScrapedJournals(ArrayList<SrcJournal> journalsList) {
      if (singleton == null)
         singleton = createScrapedJournalsInternal(journalsList);
   }

   /**
    * Load the scraped journals from metadata db with the given model object.
    * 
    * @param metadataModel
    *           The new MetadataModel
    * @return the singleton of the internal scraped journals
    */
   private static ScrapedJournalsInternal loadScrapedJournalsInfo(
         MetadataModel metadataModel) {
      // The order returned by queryAll fixes each journal's array position.
      ArrayList<SrcJournal> srcJournalsList = metadataModel.getSrcJournalModel()
            .queryAll(); 
      return createScrapedJournalsInternal(srcJournalsList);
   }

   private static ScrapedJournalsInternal createScrapedJournalsInternal(
         ArrayList<SrcJournal> srcJournalsList) {
      ScrapedJournalsInternal scrapedJournalsInternal = null;
      // If the list is empty, a single default journal with id zero is used.
      if (srcJournalsList.size() != 0) {
         scrapedJournalsInternal = new ScrapedJournalsInternal(srcJournalsList
               .toArray(new SrcJournal[srcJournalsList.size()]));
      } else {
         // Fallback so every lookup has one journal: id 0, DEFAULT_JOURNAL_NAME and object id 0.
         SrcJournal srcJournal = new SrcJournal();
         // Set ID, name, object id and an empty start bookmark.
         srcJournal.setId(0);
         srcJournal.setName(ScrapedJournals.DEFAULT_JOURNAL_NAME);
         srcJournal.setObjectId(0L);
         srcJournal.setStartBookmark(new byte[0]);
         scrapedJournalsInternal = new ScrapedJournalsInternal(
               new SrcJournal[] { srcJournal });
      }

      return scrapedJournalsInternal;
   }

   /**
    * Return the ID of the largest journal we know about.
    * 
    * @return The ID of the largest journal we know about
    */
   public int getMaxJournalId() {
      // Never negative, since the array always holds at least one journal. One journal gives 0.
      return journals.length - 1;
   }

   /**
    * Given a journal name get the ID of the journal.
    * 
    * @param journalName
    *           The journal name
    * @return The ID of the journal
    */
   public int getJournalId(String journalName) {
      // Stays -1 when no name matches. The assert only fires when assertions are enabled;
      // otherwise -1 is returned.
      int journalId = -1;
      for (SrcJournal currJournal : journals) {
         if (currJournal.getName().equals(journalName)) {
            journalId = currJournal.getId();
            break;
         }
      }

      assert (journalId != -1);
      return journalId;
   }

   /**
    * Given the ID of a journal, get the name.
    * 
    * @param journalId
    *           The journal id to get the name for
    * @return The name of the journal
    */
   public String getJournalName(int journalId) {
      // The id is used directly as an index; an id outside 0..length-1 throws
      // ArrayIndexOutOfBoundsException.
      return journals[journalId].getName();
   }

   /**
    * Get Journal Info
    * 
    * @return list of journals as metadata objects
    */
   public SrcJournal[] getJournals() {
      // Returns the internal array itself, so changes by a caller affect every user of the
      // singleton.
      return this.journals;
   }
   
   /**
    * Given a journal id get the journal for that id
    * @param journalId id of the journal information to get
    * @return Source journal db object with information
    */
   public SrcJournal getJournal(int journalId) {
      return this.journals[journalId];
   }

   /**
    * Get the number of scraped journals.
    * 
    * @return number of scraped journals
    */
   public int getNumJournals() {
      return this.journals.length; 
   }

   /**
    * Get journal ID from user-entered journal name. Name may be null
    * if there is only one journal. A non-matching name causes an exception,
    * except when called by a utility with the database name or the default
    * journal name, in which case the return value is -1.
    * 
    * @param journalName
    *           the journal name entered by the user to be converted to
    *           the equivalent journal id
    * @param calledByUtility
    *           true if called by a utility and false otherwise
    *           
    * @return the equivalent journal id for the given name
    *
    * @throws InvalidJournalNameException An error was found based on the user specified name
    */
   public int getJournalIdFromUserEnteredName(String journalName, boolean calledByUtility) throws InvalidJournalNameException {

      boolean brokeFromLoop = false;
      String dbname = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
      // Searches the ScrapedJournals singleton's journals, not this instance's array, loading that
      // singleton on first use.
      ScrapedJournals scrapedJournals = ScrapedJournals.getScrapedJournals(); 
      // Without a journal name only a single journal can be resolved, so
      // just return the generic id.
      if (journalName == null) {
         // A single journal yields DEFAULT_JOURNAL_ID, whatever id that journal holds.
         if (scrapedJournals.getNumJournals() == 1) {
            return ScrapedJournals.DEFAULT_JOURNAL_ID;
         } else {
            // Two or more journals requires a valid, non null journal name.
            throw new InvalidJournalNameException(new LocalizableString(
                  ResourceKey.ScrapedJournals_JournalNameRequired));
         }
      }

      int journalId = -1;
      for (SrcJournal currJournal : scrapedJournals.getJournals()) {
         if (currJournal.getName().equals(journalName)) {
            journalId = currJournal.getId();
            brokeFromLoop = true;
            break;
         }
      }
      // Invalid name unless called by setBookmark in which case the db name
      // is 'o.k.' if not a journal name or we got the default journal name.
      if (journalId == -1) {
         // In the utility case the database name or DEFAULT_JOURNAL_NAME falls through and -1 is
         // returned, so utility callers must handle -1.
         if ((!brokeFromLoop && calledByUtility &&
               (journalName.equals(dbname) || journalName.equals(
                     ScrapedJournals.DEFAULT_JOURNAL_NAME)))) {
            // Do nothing in the called by setBookmark case, all is fine,
         } else {
            throw new InvalidJournalNameException(
                  new LocalizableString(
                        com.galtetix.ts.i18n.ResourceKey.ScrapedJournals_InvalidJournalName,
                        journalName));
         }
      }

      return journalId;
   }
}
