/*
 * Reads the starting bookmark of the named subscription from the customer database and returns it
 * serialized as bytes. A connection is opened, the log config for the subscription supplies the
 * start bookmark, and that bookmark is copied into a multi-journal container. The container is
 * then written into a big-endian buffer sized from the container itself. The connection is closed
 * in the finally block on both the success and the failure paths.
 */
package com.galtetix.ts.engine.facade.lift.business;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;

public class IidrBookmarkBusiness {
	
	public byte[] extractHolBookmark(CustomerDatabaseParams customerDatabaseParams, String subName) throws CdcException, SQLException {
		
		Connection conn = null;
		try {
		
			conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "ExtractBookmark");
			MultiJournalBookmark mjBookmark = null;
			MultiJournalBookmarkContainer mjBookmarkContainer = new MultiJournalBookmarkContainer();
			LogConfig logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, subName, true);
			LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.INFO);
			mjBookmark = logConfig.getStartBookMark(conn, latestBookmarkContext);
			mjBookmarkContainer.setAll(mjBookmark);
			// The buffer is sized from getByteSize of the filled container, so setAll must run
			// before this line.
			ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(mjBookmarkContainer.getByteSize());
			mjBookmarkContainer.writeObject(buffer);
			return buffer.array();
		} finally {
			DbUtils.closeConnection(conn);
		}
		
	}
}
