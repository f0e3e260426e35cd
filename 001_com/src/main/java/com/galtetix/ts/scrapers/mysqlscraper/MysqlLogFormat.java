package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.GtidLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.IncidentEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.MysqlEventRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.PreviousGtidsLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.QueryEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RotateEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RowsOperationEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.TableMapEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.XidEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;

import java.nio.ByteBuffer;

/**
 * Responsible for MySql log format
 */
public class MysqlLogFormat implements MysqlConstants
{
    /**
     * One region object per event kind is built once and re-pointed on every call, so nextRegion
     * allocates nothing per event.
     */
    private final MysqlEventRegion rowsOperationEventDataRegion;
    private final MysqlEventRegion gtidLogEventDataRegion;
    private final MysqlEventRegion previousGtidsLogEventDataRegion;
    private final MysqlEventRegion incidentEventDataRegion;
    private final MysqlEventRegion queryEventDataRegion;
    private final MysqlEventRegion tableMapEventDataRegion;
    private final MysqlEventRegion xidEventDataRegion;
    private final MysqlEventRegion rotateEventDataRegion;
    
    /**
     * Common header region
     */
    private final MysqlEventHeaderRegion mySqlEventHeaderRegion = new MysqlEventHeaderRegion();

    public MysqlLogFormat()
    {
        this.rowsOperationEventDataRegion = new RowsOperationEventDataRegion();
        this.gtidLogEventDataRegion = new GtidLogEventDataRegion();
        this.previousGtidsLogEventDataRegion = new PreviousGtidsLogEventDataRegion();
        this.incidentEventDataRegion = new IncidentEventDataRegion();
        this.queryEventDataRegion = new QueryEventDataRegion();
        this.xidEventDataRegion = new XidEventDataRegion();
        this.rotateEventDataRegion = new RotateEventDataRegion();
        this.tableMapEventDataRegion = new TableMapEventDataRegion();
    }

    
    /**
     * Set the region with buffer array. Response as event region.
     *
     * <p>
     * This is assuming buffer is already filled here
     * @throws InvalidEventFileException if the event type is not recognised
     * @throws {@link NullPointerException} if buffer is null
     */
    public MysqlEventRegion nextRegion(ByteBuffer buffer, int offset) throws InvalidEventFileException
    {
        // 19 bytes: common event header
        mySqlEventHeaderRegion.setRegion(buffer, offset, 19);
        
        /**
         * We assume entire event is already read.(taking into account that event can come in multiple buffer).
         */
        int eventLength = mySqlEventHeaderRegion.getEventLength();

        // Each chosen region is set over the whole event, from offset for eventLength bytes with
        // the header included, so its field offsets count from the start of the event.
        switch (mySqlEventHeaderRegion.getEventType())
        {
            // The same instance comes back on every call, and the next call re-points it. Callers
            // must finish with one event before asking for the next.
            case 4: // ROTATE_EVENT
                this.rotateEventDataRegion.setRegion(buffer, offset, eventLength);
                return rotateEventDataRegion;
            case 35: // PREVIOUS_GTIDS_LOG_EVENT
                this.previousGtidsLogEventDataRegion.setRegion(buffer, offset, eventLength);
                return this.previousGtidsLogEventDataRegion;
            case 33: // GTID_LOG_EVENT
                this.gtidLogEventDataRegion.setRegion(buffer, offset, eventLength);
                return this.gtidLogEventDataRegion;
            case 2: // QUERY_EVENT
                this.queryEventDataRegion.setRegion(buffer, offset, eventLength);
                return this.queryEventDataRegion;
            // Zeros after the last event written: BinaryFileInputStream marks this header null, the
            // end of the log.
            case 0:
            case 16: // XID_EVENT
                this.xidEventDataRegion.setRegion(buffer, offset, eventLength);
                return this.xidEventDataRegion;
            // This is the only event type that yields no region, so callers must accept null here.
            case 3: // STOP_EVENT
                /**
                 * Stop event is skipped.
                 */
                return null;
            case 19: // TABLE_MAP_EVENT
                this.tableMapEventDataRegion.setRegion(buffer, offset, eventLength);
                return this.tableMapEventDataRegion;
            // All three row-change kinds share one region; the event type in its header tells them
            // apart.
            case 30: // WRITE_ROWS_EVENT
            case 31: // UPDATE_ROWS_EVENT
            case 32: // DELETE_ROWS_EVENT
                this.rowsOperationEventDataRegion.setRegion(buffer, offset, eventLength);
                return this.rowsOperationEventDataRegion;
            case 26: // INCIDENT_EVENT
                this.incidentEventDataRegion.setRegion(buffer, offset, eventLength);
                return this.incidentEventDataRegion;
            // Every type without a case here, STOP aside, raises InvalidEventFileException.
            // Supporting another type needs both a case and a region object.
            default:
                throw new InvalidEventFileException(
                    new LocalizableString(ResourceKey.E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION));
        }
    }
}
