package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.util.Collection;

/**
 * Internal command message exchanged between SingleScrape components.
 */
public class SingleScrapeMessage  {

  /**
   * Numbers assigned for commands
   */
  /** Command to configure or add a table to our static data repository */
  public static final int CONFIG_STATIC_TABLE_COMMAND = 1;
  /** Command that given a subscription name, performs whatever scope checking is needed and sets up for reading */
  public static final int CONSIDER_SUB_COMMAND = 2;
  /** Command to mark that reading for this subscription can end */
  public static final int END_SUB_COMMAND = 4;
  /** Command to completely stop reading and exit this job */
  public static final int COMPLETE_STOP_SUB_COMMAND = 5;
  /** Command to switch to scraping for this subscription in a private transaction */
  public static final int SWITCH_TO_PRIVATE_SCRAPE_COMMAND = 6;
  /** Command to request the MultiJournalBookmark we'd use if we initialized again */
  public static final int GET_LATEST_BOOKMARK_COMMAND = 7;
  /** Command that requests that we remove all items from our change log */
  public static final int CLEAR_CHANGE_LOG = 8;
  /** Result that command succeeded */
  public static final int RESPONSE = 9;
  /** Retrieves the timestamp (and only the timestamp) of the oldest operation in the change log */
  public static final int GET_CHANGE_LOG_TIMESTAMP_COMMAND = 10;
  /** Retrieves the bookmark for a particular operation in the change log */
  public static final int GET_CHANGE_LOG_BOOKMARK_COMMAND = 11;
  /** Removes any obsolete transactions from memory and frees space in step 1 of metacleanup */
  public static final int OPTIMISTIC_CLEANUP = 12;
  /** Gets the current status of the parser/staging store, and returns it */
  public static final int GET_STATUS_COMMAND = 13;
  /** Re-enables disconnected Scrape if it has previously been manually disabled */
  public static final int ENABLE_DISCONNECTED_SCRAPE_COMMAND = 14;
  /** Manually disables disconnected Scrape */
  public static final int DISABLE_DISCONNECTED_SCRAPE_COMMAND = 15;
  /** The bookmark for a Subscription has changed */
  public static final int BOOKMARK_CHANGED_NOTIFICATION = 16;
  /** A Property Definition has changed */
  public static final int PROPERTY_DEF_COMMAND = 17;
  /** Enables table level reading for this dynamic table */
  public static final int CONFIG_DYNAMIC_TABLES_COMMAND = 18;
  /** Transfers specified tables to our data and rule structures but doesn't set active yet */
  public static final int ADD_NEW_RULES_COMMAND = 19;
  /** Activates all tables previously added (and not yet activated) by ADD_NEW_RULES_COMMAND */
  public static final int SET_DYN_TABLE_ACTIVE_COMMAND = 20;
  /** Command that sets a normal MirrorPipeline's rules structure */
  public static final int SET_NEW_RULES_COMMAND = 21;
  /** Command that parks a SQL Rep-owned dynamic table in the tombstone queue */
  public final static int PARK_DYN_TABLE_COMMAND = 22;
  /** Command that specifies that a subscription has been deleted */
  public static final int SUB_DELETED_COMMAND = 23;
  /** Command that drops all of the dynamic rule sets except the contracted and static rule sets */
  public static final int DROP_ALL_DYNAMIC_RULES = 24;
  /** Command that will force a SingleScrape ChangeLog to disk. */
  public static final int WRITE_CHANGE_LOG_TO_DISK_COMMAND = 25;

  /** The type of this message */
  private int commandType;

  /** Subscription name on which this command is valid */
  private String subName;

  /** Name of originating input queue (used for send of response) */
  private String originatorQueueName;

  /** State whether the command successfully accomplished its task */
  private boolean commandSuccessful;

  /** Error message for commandSuccessful == false */
  private LocalizableString errorMessage = null;

  /** Name of the table being configured */
  private String tableName;

  /** String path of the table being configured */
  private String tablePath;

  /** Whether table configuration is being turned on or off */
  private boolean tableCaptureOn;

  /** The bookmark carried by this message */
  private final MultiJournalBookmarkContainer bookmark;

  /** subId of the subscription whose bookmark has changed */
  private int bookmarkChangedSubId = 0;

  /** true if this bookmark has been manually set */
  private boolean bookmarkManuallySet = false;

  /** A Property Definition */
  private TsPropertyDef propertyDef = null;

  /** A Property Definition value */
  private Object propertyDefValue = null;

  /** Set of possibly short forms of tables for which we need to refresh DDL and data */
  private Collection<DbTableName> refreshDdlAndDataTableNames;

  /** Set of possibly short forms of tables for which we need to refresh DDL only */
  private Collection<DbTableName> refreshDdlOnlyTableNames;

  /** Rules to use to filter ChangeLog for consideration */
  private SubscriptionScopeCheckingRules rules;
  
  /** true when rule changes will affect parser scope */
  private boolean affectsParserScope;

  /**
   * The command type has no setter, so it is fixed for the life of the message and is the only
   * field that tells commands apart.
   */
  public SingleScrapeMessage(final int commandTypeIn) {
    // The bookmark container is created once and the field is final. setBookmark fills this same
    // instance rather than replacing it.
    this.bookmark = new MultiJournalBookmarkContainer();
    this.commandType = commandTypeIn;
    // A message starts as failed with no error. A handler must call setCommandSuccessful(true)
    // explicitly, or the sender sees failure.
    this.commandSuccessful = false;
    this.errorMessage = null;
  }

  public int getCommandType() {
    return this.commandType;
  }

  public String getSubscriptionName() {
    return this.subName;
  }

  public void setSubscriptionName(final String subNameIn) {
    this.subName = subNameIn;
  }

  public String getOriginatorQueueName() {
    return this.originatorQueueName;
  }

  public void setOriginatorQueueName(final String originatorQueueNameIn) {
    this.originatorQueueName = originatorQueueNameIn;
  }

  public boolean isCommandSuccessful() {
    return this.commandSuccessful;
  }

  public void setCommandSuccessful(final boolean commandSuccessfulIn) {
    this.commandSuccessful = commandSuccessfulIn;
  }

  public LocalizableString getErrorMessage() {
    return this.errorMessage;
  }

  /**
   * Meaningful only when commandSuccessful is false. It is not cleared when success is later set
   * to true.
   */
  public void setErrorMessage(final LocalizableString errorMessageIn) {
    this.errorMessage = errorMessageIn;
  }

  public String getTableName() {
    return this.tableName;
  }

  public void setTableName(final String tableNameIn) {
    this.tableName = tableNameIn;
  }

  public String getTablePath() {
    return this.tablePath;
  }

  public void setTablePath(final String tablePathIn) {
    this.tablePath = tablePathIn;
  }

  public boolean isTableCaptureOn() {
    return this.tableCaptureOn;
  }

  public void setTableCaptureOn(final boolean tableCaptureOnIn) {
    this.tableCaptureOn = tableCaptureOnIn;
  }

  public int getBookmarkChangedSubId() {
    return this.bookmarkChangedSubId;
  }

  /**
   * Stays 0 unless set, so 0 means no subscription id was supplied.
   */
  public void setBookmarkChangedSubId(final int subId) {
    this.bookmarkChangedSubId = subId;
  }

  public boolean getBookmarkManuallySet() {
    return this.bookmarkManuallySet;
  }

  public void setBookmarkManuallySet(final boolean manuallySet) {
    this.bookmarkManuallySet = manuallySet;
  }

  /**
   * Callers get the container's view, not the container itself. Changes go through setBookmark.
   */
  public MultiJournalBookmark getBookmark() {
    return this.bookmark.getView();
  }

  public void setBookmark(final MultiJournalBookmark bookmark) {
    // Updates the existing container via setAll, so earlier callers of getBookmark keep looking at
    // the same container.
    this.bookmark.setAll(bookmark);
  }

  public TsPropertyDef getPropertyDef() {
    return this.propertyDef;
  }

  public void setPropertyDef(final TsPropertyDef propertyDef) {
    this.propertyDef = propertyDef;
  }

  public Object getPropertyDefValue() {
    return this.propertyDefValue;
  }

  /**
   * Untyped; how it is read depends on the accompanying propertyDef.
   */
  public void setPropertyDefValue(final Object value) {
    this.propertyDefValue = value;
  }

  /**
   * Untyped result slot. Sender and handler must agree, per command type, on the object placed
   * here, and the receiver must cast it.
   */
  private Object returnObject;

  public Object getReturnObject() {
    return returnObject;
  }

  public void setReturnObject(final Object inReturnObject) {
    this.returnObject = inReturnObject;
  }

  /**
   * Get set of possibly short forms of tables for which we need to refresh DDL and data
   * @return the value
   */
  public Collection<DbTableName> getRefreshDdlAndDataTableNames() {
    // Null unless a setter was called; there is no empty default. The stored reference is returned
    // as is.
    return refreshDdlAndDataTableNames;
  }

  /**
   * Set set of possibly short forms of tables for which we need to refresh DDL and data
   * @param refreshDdlAndDataTableNames the value
   */
  public void setRefreshDdlAndDataTableNames(
      Collection<DbTableName> refreshDdlAndDataTableNames) {
    // Keeps the caller's collection reference, so later changes by the caller show through this
    // message.
    this.refreshDdlAndDataTableNames = refreshDdlAndDataTableNames;
  }

  /**
   * Get set of possibly short forms of tables for which we need to refresh DDL only
   * @return the value
   */
  public Collection<DbTableName> getRefreshDdlOnlyTableNames() {
    return refreshDdlOnlyTableNames;
  }

  /**
   * Set set of possibly short forms of tables for which we need to refresh DDL only
   * @param refreshDdlOnlyTableNames the value
   */
  public void setRefreshDdlOnlyTableNames(
      Collection<DbTableName> refreshDdlOnlyTableNames) {
    // Keeps the caller's collection reference. Null is accepted and stays null.
    this.refreshDdlOnlyTableNames = refreshDdlOnlyTableNames;
  }

  /**
   * Get {@link SubscriptionScopeCheckingRules} to use to filter ChangeLog for consideration. May be null.
   */
  public SubscriptionScopeCheckingRules getRules() {
    return rules;
  }

  /**
   * Set {@link SubscriptionScopeCheckingRules} to use to filter ChangeLog for consideration. May be null.
   */
  public void setRules(SubscriptionScopeCheckingRules rules) {
    // Null is accepted, as the getter notes.
    this.rules = rules;
  }

  /**
   * true when rule changes will affect parser scope
   */
  public boolean affectsParserScope() {
    return affectsParserScope;
  }
  
  /**
   * true when rule changes will affect parser scope
   */
  public void setAffectsParserScope(boolean affectsParserScope) {
    this.affectsParserScope = affectsParserScope;
  }

  /**
   * State for output
   */
  @Override
  public String toString() {
    // Prints only the command type. Subscription, table and bookmark fields are left out of log
    // output.
    return "SingleScrapeMessage [commandType=" + this.commandType + "]";
  }
}
