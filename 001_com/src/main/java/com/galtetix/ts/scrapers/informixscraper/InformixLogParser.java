/*
 * Turns committed Informix transactions into source operations. parseCommittedTxn drains the
 * queued log entries of one transaction and drops those before the starting point, those outside
 * scope and recursion-prevention entries. For each remaining entry it builds an insert, update,
 * delete or truncate operation; parseImage decodes column values from the entry's raw row image,
 * and the transaction context is queued ahead of the first operation. initHistoryCache must run
 * first: it fills tablesInScope (table info by object id) and the table context cache, which
 * parsing and determineLogReaderInScopeSet read. Restart positions come from the last entry's
 * restart LSN, then a saved one, then the superclass.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.informix.InformixColumnMetadata;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.history.InformixScrapedTableContextStorage;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.informixscraper.lang.IfxToJavaType;
import com.galtetix.ts.scrapers.informixscraper.lang.Interval;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.operations.TruncateOperation;
import com.galtetix.ts.scrapers.operations.UnparsableOperation;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;
import com.informix.jdbc.IfxDateTime;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class InformixLogParser
    extends LogParser
    implements InformixConstants
{
  /**
   * Table info keyed by log object id, filled once by initHistoryCache. parseImage assumes every
   * parsed entry's object id is present. While null it also signals that initHistoryCache has not
   * yet completed.
   */
  private Map<Long, InformixTableInfo>                                 tablesInScope;
  /**
   * Per-scraper cache of table contexts keyed by object id. A null lookup result is how
   * parseCommittedTxn tells that a record is out of scope.
   */
  private ScrapedTableContextCacheById<InformixScrapedTableContext, InformixColumnMetadata> tableContextCache;

  /**
   * One static zero-length array shared by every empty VARCHAR and LVARCHAR value, so it must
   * never be written to.
   */
  private static byte                                                  emptyStringBytes[] = "".getBytes(Charsets.UTF8);

  public InformixLogParser(InformixLogParserComponent component, String inSubName)
      throws CdcException, SQLException
  {
    super(component, inSubName);
  }

  /**
   * Creates the operation with no column values; parseImage fills them afterwards, with before
   * values flagged true and after values flagged false.
   */
  private DataManipulationOperation getDmlOp(InformixLogEntry logRec, ScrapedTableContext tableContext,
      TransactionContextOperation txnContext)
      throws SQLException, CdcException
  {
    return SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);
  }

  /**
   * Keeps the entry's restart LSN so determineRestartPosition can fall back on it when later
   * entries carry no valid one.
   */
  private void updateRestartLSN(final InformixLogEntry entry)
  {
    savedRestartPosition = entry.getRestartLSN();
  }

  /**
   * Traces the failure and the raw image of the log record, then queues an UnparsableOperation for it.
   */
  private void createUnparsableOperation(final Throwable e, ScrapedTableContext tableContext, CurrentPosition currentPosition,
      InformixLogEntry logRec, int journalId, TransactionContextOperation txnContext)
      throws StopComponentImmediateAbortException
  {
    Trace.traceAlways(e);
    Trace.traceAlways("tableContext:" + tableContext.toString());
    Trace.traceAlways("Creating UnparsableOperation currentPosition: " + currentPosition + "; op: " +
        logRec.getOperation());
    ByteArrayDbOrderDecoder rawImage = logRec.getRawDataImage();
    if (rawImage == null)
    {
      Trace.traceAlways("rawImage is null");
    } else
    {
      // Rewinds so the dump covers the whole buffer from byte 0, whatever offset decoding had
      // reached.
      rawImage.rewind();
      byte buffer[] = new byte[rawImage.capacity()];
      rawImage.get(buffer);
      Trace.traceAlways("rawImage:" + Utils.hex(buffer));
    }
    // Queued in place of the DML that failed, so parsing of the rest of the transaction carries
    // on. This path does not queue txnContext or set the caller's operations flag.
    UnparsableOperation unparsableOp =
        new UnparsableOperation(journalId, currentPosition, txnContext, tableContext);
    putInOutboundQueue(unparsableOp);
  }

  @Override
  public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext,
      TransactionId txId)
      throws SQLException, CdcException
  {
    // Set only once an insert, update, delete or truncate has been queued; it also gates queueing
    // txnContext exactly once.
    boolean transactionContainsOperations = false;

    // Paired with closeCommittedTxn in the finally block, so the transaction queue is closed even
    // when a NecessityException or DataParseException escapes the loop.
    openCommittedTxn(txId);
    InformixLogEntry logRec;
    try
    {
      while ((logRec = (InformixLogEntry) getNextEntryFromTxnQueue()) != null)
      {
        // Checked for every entry, so an immediate abort can interrupt a long transaction between
        // records.
        checkImmediateAbortStopRequested();
        // Counted before any skip test, so skipped and out-of-scope entries still add to the byte
        // total.
        rawBytesProcessed += logRec.getRawImageSize();
        int journalId = logRec.getJournalId();
        int informixOpCode;
        char opCode;
        long dbObjectId = logRec.getObjectId();
        CurrentPosition currentPosition = logRec.getCurrentLogPosition();
        CommitPosition commitPosition = txnContext.getCommitPosition();
        // remove log records below the restart point.
        if (!isLogRecPastStartingPoint(commitPosition, currentPosition, journalId))
        {
          if (Trace.isOn())
          {
            Trace.traceBinary("parseCommittedTxn: before starting point");
          }
          continue;
        }
        opCode = logRec.getOperation();
        informixOpCode = logRec.getInformixOpCode();
        if (Trace.isOn())
        {
          Trace.traceAlways("InformixLogParser - parseCommittedTxn Optype=" + opCode +
              " informixOpCode=" + informixOpCode + " currentPosition=" + currentPosition +
              " commitPosition=" + commitPosition);
        }
        // The table context is looked up at the journal's maximum current and commit positions,
        // not at this record's own positions.
        CurrentPosition assumedCurrentPosition =
                                             MAX_CURRENT_POSITION.getCurrentPosition(journalId);
        CommitPosition assumedCommitPosition =
                                             MAX_COMMIT_POSITION.getCommitPosition(journalId);
        ScrapedTableContext tableContext = tableContextCache.getTableContext(dbObjectId, journalId,
            assumedCurrentPosition, assumedCommitPosition, true);

        if (tableContext == null)
        {
          continue;// Log record not in scope for mirroring or replication.
        }
        // The recursion check applies only to data-changing operations; other operation codes go
        // straight to the branches below.
        if ((opCode == 'I') ||
            (opCode == 'D') ||
            (opCode == 'U') ||
            (opCode == 'T'))
        {
          // Insert,Delete, update or truncate?
          if (isRecursionPreventionEntry(tableContext.getDbTableName(), txnContext.wasAppliedByTS()))
          {
            continue; // skip recursion prevention table log recs
          }
        }

        // Informix code 42 is an update before image. The after image (code 43) is taken from the
        // queue here, so the loop never sees it as a separate entry. The code 43 branch below is
        // reached only for an after image with no before image.
        if (opCode == 'U' && informixOpCode == 42)
        {
          InformixLogEntry updateBeforeLogEntry = logRec;
          // before update image; the after image must follow
          logRec = (InformixLogEntry) getNextEntryFromTxnQueue();
          if (logRec.getInformixOpCode() != 43)
          // if not afterUpdateImage then panic
          {
            throw new NecessityException(
                "After image does not follow before image for update. before image " +
                    updateBeforeLogEntry + ": next log entry:" + logRec);
          }
          // Both images go into one operation built with the before entry's table context, so they
          // must belong to the same object.
          if (updateBeforeLogEntry.getObjectId() != logRec.getObjectId())
          // if the images belong to different tables then panic
          {
            throw new NecessityException(
                "Before and After Image is for different tables. before image " +
                    updateBeforeLogEntry + ": after image:" + logRec);
          }
          try
          {
            // The operation is created from the after-image entry. Both images fill the same
            // operation, distinguished by the beforeImage flag.
            DataManipulationOperation updateDmlOp = getDmlOp(logRec, tableContext,
                txnContext);

            parseImage(updateDmlOp, updateBeforeLogEntry, true);
            parseImage(updateDmlOp, logRec, false);
            if (!transactionContainsOperations)
            {
              transactionContainsOperations = true;
              // send txnOp to outbound queue.
              putInOutboundQueue(txnContext);
            }
            putInOutboundQueue(updateDmlOp);
            updateBeforeLogEntry = null;
          } catch (Exception e)
          {
            // The position passed is that of the before image, while the raw bytes dumped are
            // those of the after image, since logRec now holds it.
            createUnparsableOperation(e, tableContext, currentPosition, logRec, journalId,
                txnContext);
          }
        } else if (opCode == 'U' && informixOpCode == 43)
        // after image without a preceding before image
        {
          // A stray after image fails the whole transaction: the exception leaves the loop and
          // only the finally block runs.
          Trace.traceErrorAlways(
              "Received update after image without update before image. current logRec is " +
                  logRec.toString());
          throw new DataParseException(new LocalizableString(
              ResourceKey.InformixLogParser_updateAfterImageReceivedWithoutUpdateBefore, new Object[] { this.subName }));
        } else if (opCode == 'I')
        // if Insert
        {
          // getDmlOp is outside the try block, so a failure creating the operation propagates;
          // only parsing failures become unparsable operations. Inserts carry only an after image
          // (flag false).
          DataManipulationOperation dmlOp = getDmlOp(logRec, tableContext, txnContext);

          try
          {
            parseImage(dmlOp, logRec, false);
            if (!transactionContainsOperations)
            {
              transactionContainsOperations = true;
              // send txnOp to outbound queue.
              putInOutboundQueue(txnContext);
            }
            putInOutboundQueue(dmlOp);
          } catch (Exception e)
          {
            createUnparsableOperation(e, tableContext, currentPosition, logRec, journalId,
                txnContext);
          }
        } else if (opCode == 'D')
        // if Delete
        {
          // Deletes carry only a before image, so parseImage is called with the flag true.
          DataManipulationOperation dmlOp = getDmlOp(logRec, tableContext, txnContext);

          try
          {
            parseImage(dmlOp, logRec, true);
            if (!transactionContainsOperations)
            {
              transactionContainsOperations = true;
              // send txnOp to outbound queue.
              putInOutboundQueue(txnContext);
            }
            putInOutboundQueue(dmlOp);
          } catch (Exception e)
          {
            createUnparsableOperation(e, tableContext, currentPosition, logRec, journalId,
                txnContext);
          }
        } else if (opCode == 'T')
        // if Truncate
        {
          // A truncate has no row image, so nothing is parsed and it can never turn into an
          // unparsable operation.
          if (!transactionContainsOperations)
          {
            transactionContainsOperations = true;
            // send txnOp to outbound queue.
            putInOutboundQueue(txnContext);
          }
          TruncateOperation dmlOp = new TruncateOperation(0, currentPosition, txnContext,
              tableContext);
          Trace
              .traceAlways("Truncate operation: " + tableContext.getDbTableName().getFullTableName());
          putInOutboundQueue(dmlOp);
        }
      } // endwhile
    } finally
    {
      closeCommittedTxn();
    }
    return transactionContainsOperations;
  }

  /**
   * Deletes on the bookmark table yield null. Any other operation is parsed as an after image
   * using the bookmark table context for the entry's journal and position. There is no catch here,
   * so parse errors reach the caller.
   */
  @Override
  public DataManipulationOperation parseTsBookmarkImage(LogEntry entry, TransactionContextOperation txnContext)
      throws SQLException, CdcException
  {
    ScrapedTableContext tableContext = bookmarkTableContextCache.getBookmarkTableContext(entry.getJournalId(), entry
        .getCurrentLogPosition());

    if (entry.getOperation() == 'D')
    {
      return null;

    } else
    {
      DataManipulationOperation dmlOp = SourceOperationFactory.createBookmarkSourceDmlOperation(
          entry,
          txnContext,
          tableContext);
      parseImage(dmlOp, entry, false);
      return dmlOp;
    }
  }

  /**
   * Walks the table's scraping columns in order with pos as the byte offset of the current column
   * in the raw image; every column advances pos by its length at the end of the loop. The VARCHAR
   * and LVARCHAR branches also move pos by their data length, and that shift carries into every
   * later column's offset.
   */
  private void parseImage(DataManipulationOperation dmlOp, LogEntry entry, boolean beforeImage)
      throws CdcException, SQLException
  {
    short ifxPrec = 0;
    // Looked up by the entry's own object id, so each update image is decoded with its own table's
    // column layout.
    InformixTableInfo idsTab = tablesInScope.get(entry.getObjectId());
    ArrayList<InformixColumnInfo> idsScrapingColArray = idsTab.getScrapingColumnArray();

    ByteArrayDbOrderDecoder rawImage = entry.getRawDataImage();

    if (dmlOp == null)
    {
      Trace.traceErrorAlways("dmlOp is null.");
    }
    if (rawImage == null)
    {
      Trace.traceErrorAlways("rawImage is null.");
    }
    Iterator<InformixColumnInfo> itrCol = idsScrapingColArray.iterator();
    int pos = 0;
    int colLength = 0;
    byte[] bytes;
    int len;

    while (itrCol.hasNext())
    {
      InformixColumnInfo idsCol = itrCol.next();
      colLength = idsCol.getLength();
      int loggedColId = idsCol.getLoggedColId();
      short type = idsCol.getDataType();
      switch (type)
      {
      // SMALLINT
        case 1:
        {
          // Null is a 0x80 first byte with a 0x00 second byte; any other two bytes are decoded as
          // a value.
          if (checkIntNull(rawImage, pos, type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            int i = IfxToJavaType.IfxToJavaSmallInt(rawImage.array(), pos);
            dmlOp.setInt(loggedColId, beforeImage, i);
          }
        }
          break;
        // CHAR and NCHAR
        case 0:
        case 15:
          // A 0x00 first byte means null; otherwise the full fixed column length is copied,
          // padding included.
          if (checkCharNull(rawImage, pos, type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            bytes = new byte[colLength];
            rawImage.get(pos, bytes, 0, colLength);
            dmlOp.setVarchar(loggedColId, beforeImage, bytes);
          }
          break;
        case 2:
        case 6:
          // check for null
          if (checkIntNull(rawImage, pos, type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            int i = IfxToJavaType.IfxToJavaInt(rawImage.array(), pos);
            dmlOp.setInt(loggedColId, beforeImage, i);
          }
          break;
        case 3:
          // Null is eight 0xFF bytes for type 3 and four for type 4; these are the only types
          // checked over their whole width.
          if (checkFloatNull(rawImage, pos, 8))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            double i = IfxToJavaType.IfxToJavaDouble(rawImage.array(), pos);
            dmlOp.setFloat(loggedColId, beforeImage, i);
          }
          break;
        case 4:
          if (checkFloatNull(rawImage, pos, 4))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            dmlOp.setFloat(loggedColId, beforeImage, IfxToJavaType.IfxToJavaReal(rawImage.array(), pos));
          }
          break;
        case 5:
        case 8:
          if (checkNull(rawImage.get(pos), type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            // The column's first byte doubles as the null flag and as the extra argument the
            // decimal decoder receives.
            ifxPrec = (short) (rawImage.get(pos));

            BigDecimal dec = IfxToJavaType.IfxToJavaDecimal(rawImage.array(), pos, colLength, ifxPrec);
            dmlOp.setDecimal(loggedColId, beforeImage, dec);
          }
          break;
        // Informix allows null values in date columns.
        case 7:
          if (checkNull(rawImage.get(pos), type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            ifxPrec = (short) (rawImage.get(pos));
            java.util.Calendar cal = IfxToJavaType.IfxToJavaCalendar(rawImage.array(), pos, colLength, ifxPrec);

            dmlOp.setDate(loggedColId, beforeImage, cal);
          }
          break;
        // DATETIME
        case 10:
        {
          if (checkNull(rawImage.get(pos), type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            int nanos;
            java.util.Calendar ts = Calendar.getInstance();

            ifxPrec = (short) (rawImage.get(pos));
            // The qualifier comes from the table's column-lengths map under the column name, not
            // from idsCol.getLength(), which still sizes the decimal read.
            int qual = ((Integer) idsTab.getColumnLengths().get(idsCol.getColumnName())).intValue();

            byte sQual = IfxDateTime.getStartCode((short) qual);
            byte eQual = IfxDateTime.getEndCode((short) qual);

            BigDecimal dec = IfxToJavaType.IfxToJavaDecimal(rawImage.array(), pos, colLength, ifxPrec);

            nanos = getTimestamp(dec, ts);

            // a qualifier within HOUR TO SECOND is a time, anything else a datetime
            if (sQual < Interval.TU_HOUR || eQual > Interval.TU_SECOND)
            {
              dmlOp.setDateTime(loggedColId, beforeImage, ts, (long) nanos * 1000);
            } else
            {
              dmlOp.setTime(loggedColId, beforeImage, ts, nanos);
            }
          }
        }
          break;
        // these types are skipped
        case 11:
        // No value is set for these types, but pos still moves past them by the column length.
        case 12:
        case 101:
        case 102:
          break;
        // VARCHAR and NVARCHAR
        case 13:
        case 16:
        {
          byte firstByte = rawImage.get(pos);
          // a varLen value of 0x0 means the string is a zero length string
          if (firstByte == 0)
          {
            dmlOp.setVarchar(loggedColId, beforeImage, emptyStringBytes);
          } else
          {
            // Moves pos past the length byte; the data begins at the new pos.
            pos++;
            // if varLen is 01 followed by a single 00, the string is null
            if (firstByte == 1 && rawImage.get(pos) == 0)
            {
              dmlOp.setNull(loggedColId, beforeImage);
            } else
            {
              // The length byte is prefixed with a zero byte and decoded as a SMALLINT. If it
              // decodes to 3, len becomes 2, a 3-byte array takes the three bytes after the length
              // byte, and pos ends 3 past its start before the column length is added.
              byte tmpBytes[] = new byte[ 2];
              tmpBytes[0] = (byte) (0x0);
              tmpBytes[1] = firstByte;

              len = IfxToJavaType.IfxToJavaSmallInt(tmpBytes);
              len = len - 1;

              bytes = new byte[len + 1];
              bytes[0] = rawImage.get(pos);// warning length is off by 1 because the length includes the lenth byte!

              if (len > 0)
              {
                pos++;
                rawImage.get(pos, bytes, 1, len);
                pos += len - 1;
              }
              dmlOp.setVarchar(loggedColId, beforeImage, bytes);
            }
          }
        }
          break;
          // INT8 and SERIAL8
        case 17:
        case 18:
        {
          // The null test reads the second byte; the first byte is passed to the decoder like the
          // decimal prefix.
          if (checkNull(rawImage.get(pos + 1), type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            ifxPrec = (short) (rawImage.get(pos));
            long l = IfxToJavaType.IfxToJavaLongInt(rawImage.array(), pos, colLength, ifxPrec);
            dmlOp.setInt(loggedColId, beforeImage, l);
          }
        }
          break;
        // BIGINT and BIGSERIAL
        case 52:
        case 53:
        {
          // Eight-byte integers: 0x80 in the first byte and 0x00 in the eighth mean null.
          if (checkIntNull(rawImage, pos, type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            long l = IfxToJavaType.IfxToJavaLongBigInt(rawImage.array(), pos);
            dmlOp.setInt(loggedColId, beforeImage, l);
          }
        }
          break;
        // BOOLEAN: a first byte of 1 marks null
        case 45:
        {
          byte b = rawImage.get(pos);

          if (b == 1)
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            // Only a second byte of exactly 1 is true; any other value is false.
            boolean boo = (rawImage.get(pos + 1) == 1);

            dmlOp.setBoolean(loggedColId, beforeImage, boo);
          }
        }
          break;
        case 43:
        {
          // For the time being I am treating LVARCHARs as super VARCHARs
          if (rawImage.get(pos) == 0 && rawImage.get(pos + 1) == 1 &&
              rawImage.get(pos + 2) == 0)
          {
            dmlOp.setVarchar(loggedColId, beforeImage, emptyStringBytes);
          } else if (checkCharNull(rawImage, pos, type))
          {
            dmlOp.setNull(loggedColId, beforeImage);
          } else
          {
            // The first two bytes, zero-padded to four, give the length. If they decode to 5, len
            // is 4, four bytes are copied from pos + 3, and pos advances by 4 plus the column
            // length.
            byte tmpBytes[] = new byte[ 4];
            tmpBytes[0] = (byte) (0x0);
            tmpBytes[1] = (byte) (0x0);
            tmpBytes[2] = rawImage.get(pos);
            tmpBytes[3] = rawImage.get(pos + 1);

            len = IfxToJavaType.IfxToJavaInt(tmpBytes);
            len = len - 1;

            bytes = new byte[len];
            rawImage.get(pos + 3, bytes, 0, len);
            pos += len;
            dmlOp.setVarchar(loggedColId, beforeImage, bytes);
          }
        }
          break;
        default:
          // This is not handled. Issue event which will
          // end in a dc_event warning.
          Object[] ifxVersion = new Object[ 2];
          ifxVersion[0] = new Integer(type);
          ifxVersion[1] = TransformationServerProduct.getProductName();

          EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE, ifxVersion,
              null, /* reserved for exceptions */
              subName, this.getClass());
          break;
      }
      // Applied after every column, including skipped and unknown types, so scraping columns must
      // be listed in logged order with correct lengths.
      pos += colLength;
    }
  }

  /**
   * Sets the date and time fields of the calendar from the datetime value.
   *
   * @param inBerri the datetime value as a decimal of the form YYYYMMDDhhmmss.fffff
   * @param cal the calendar to set
   * @return the fraction of a second, scaled by 10000
   */
  private int getTimestamp(BigDecimal inBerri, Calendar cal)
  {
    java.lang.Integer i;
    int year, month, day;
    int hour, minute, second;
    int nanos;

    // The pattern pads to 14 integer digits and 5 fraction digits, rounding any extra fraction
    // digits, so each field sits at a fixed offset and index 14 is the separator. For example,
    // 103045.5 formats as 00000000103045.50000, giving hour 10, minute 30, second 45 and a
    // fraction of 50000, returned as 500000000.
    DecimalFormat myFormatter = new DecimalFormat("00000000000000.00000");
    String berriFormateado = myFormatter.format(inBerri);

    // Now the BigDecimal should be a twenty character string
    i = new Integer(berriFormateado.substring(0, 4));
    year = i.intValue();
    i = new Integer(berriFormateado.substring(4, 6));
    month = i.intValue();
    i = new Integer(berriFormateado.substring(6, 8));
    day = i.intValue();
    i = new Integer(berriFormateado.substring(8, 10));
    hour = i.intValue();
    i = new Integer(berriFormateado.substring(10, 12));
    minute = i.intValue();
    i = new Integer(berriFormateado.substring(12, 14));
    second = i.intValue();
    i = new Integer(berriFormateado.substring(15, 20));
    nanos = i.intValue() * 10000;

    // missing date parts default to 1970-01-01
    year = (year == 0) ? 1970 : year;
    month = (month == 0) ? 1 : month;
    day = (day == 0) ? 1 : day;

    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month - 1); // JANUARY=0 not 1
    cal.set(Calendar.DAY_OF_MONTH, day);
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    cal.set(Calendar.SECOND, second);

    return nanos;
  }

  /**
   * Only the first and last bytes of the 2-, 4- or 8-byte value are tested; middle bytes are
   * ignored. Any other type code is never null here.
   */
  private boolean checkIntNull(ByteArrayDbOrderDecoder b, int pos, short type)
  {
    switch (type)
    {
      case 1:
        return (b.get(pos) == (byte) (-128) && b.get(pos + 1) == 0);
      case 2:
      case 6:
        return (b.get(pos) == (byte) (-128) && b.get(pos + 3) == 0);
      case 52:
      case 53:
        return (b.get(pos) == (byte) (-128) && b.get(pos + 7) == 0);
      default:
        return false;
    }
  }

  /**
   * Type 0 and 15 null is a 0x00 first byte, type 13 and 16 is 01 00, and type 43 is 00 01 01.
   */
  private boolean checkCharNull(ByteArrayDbOrderDecoder b, int pos, short type)
  {
    switch (type)
    {
      case 0:
      case 15:
        return (b.get(pos) == 0);
      case 13:
      case 16:
        return (b.get(pos) == 1 && b.get(pos + 1) == 0);
      case 43:
        return (b.get(pos) == 0 && b.get(pos + 1) == 1 && b.get(pos + 2) == 1);
      default:
        return false;
    }
  }

  /**
   * Bytes are signed, so the 0xFF in each of the size bytes compares as -1.
   */
  private boolean checkFloatNull(ByteArrayDbOrderDecoder b, int pos, int size)
  {
    for (int i = 0; i < size; i++)
    {
      if (b.get(pos + i) != -1) return false;
    }
    return true;
  }

  /**
   * Callers pass a single byte: the first byte for types 5, 7, 8 and 10 and the second byte for
   * types 17 and 18. Only type 7 uses -128 as its marker; every other type treats 0 as null.
   */
  private boolean checkNull(byte b, short type)
  {

    switch (type)
    {
      // Date is a special case in the null check
      // the null marker byte is -128
      case 7:
        return (b == (byte) (-128));
      default:
        return (b == 0);
    }
  }

  /**
   * The positions passed in are ignored. Scope is taken at the journal's maximum positions, and
   * the reader also receives the table structure map built by initHistoryCache.
   */
  @Override
  protected void determineLogReaderInScopeSet(final CurrentPosition currentPosition, final CommitPosition commitPosition,
      final int journalId)
  {
    CurrentPosition assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
    CommitPosition assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
    parserComponent.setObjectIdsInScopeForLogReader(
        journalId,
        tableContextCache.getInScopeObjectIdsForReader(journalId, assumedCurrentPosition, assumedCommitPosition, true));
    parserComponent.setInformixTableStructures(tablesInScope);
  }

  /**
   * Intentionally does nothing.
   */
  @Override
  protected void persistTransQueue()
  {
  }

  /**
   * Runs only while tablesInScope is null. On an SQL or CDC failure it stops with an error and
   * leaves tablesInScope null, so a later call tries again. The table context cache is assigned
   * before the connection opens, so it is set even when loading fails.
   */
  @Override
  protected final void initHistoryCache()
  {
    if (tablesInScope != null)
      return; // already called initHistoryCache
    int scraperId = getHistoryScraperId();
    tableContextCache = InformixScrapedTableContextStorage.getInstance().createCacheById(scraperId);
    Connection connection = null;
    try
    {
      connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
          MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "INIT_FILTER");
      // add the bookmark table and the ts_auth table to the included tables
      HashSet<DbTableName> objects =
          new HashSet<DbTableName>(
              getScopeRules().getIncludedTablesSet());
      objects.add(TsEnvironment.getEnvironment()
          .getBookmarkTable(
              MetadataManager.getMetadataManager().getCustomerDatabaseParams()));
      DbTableName authTableName = DbTableName.getDbTableName(
          this.customerDatabaseParams.getName(),
          MetadataManager.getMetadataManager().getCustomerDatabaseParams().getSchema(),
          "ts_auth");
      objects.add(authTableName);

      tablesInScope =
          InformixUtility.retrieveObjectIds(
              connection,
              new ArrayList<DbTableName>(objects));
    } catch (SQLException e)
    {
      Trace.traceAlways(e);
      stopOnError();
      return;
    } catch (CdcException e)
    {
      Trace.traceAlways(e);
      stopOnError();
      return;
    } finally
    {
      // Runs on every path, including the early returns after an error.
      DbUtils.closeConnection(connection);
    }
  }

  /**
   * Null until an entry with a valid restart LSN has been seen; only valid positions are ever
   * returned from it.
   */
  private CurrentPosition savedRestartPosition = null;

  /**
   * Order of preference: the last entry's own valid restart LSN, which is also saved; then the
   * saved position if still valid; then the superclass default.
   */
  @Override
  protected final RestartPosition determineRestartPosition(final LogEntry lastLogEntryRead)
  {
    // Informix specific
    if (lastLogEntryRead instanceof InformixLogEntry &&
        ((InformixLogEntry) lastLogEntryRead).containsValidRestartLSN())
    {
      updateRestartLSN((InformixLogEntry) lastLogEntryRead);
      return BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(
          ((InformixLogEntry) lastLogEntryRead).getRestartLSN());
    }
    if (savedRestartPosition != null && savedRestartPosition.isValid())
    {
      return BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(savedRestartPosition);
    }
    return super.determineRestartPosition(lastLogEntryRead);
  }
}
