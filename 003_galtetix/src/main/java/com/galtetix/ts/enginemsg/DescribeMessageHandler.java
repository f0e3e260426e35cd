/*
 * Declares callbacks for table-describe messages, each given its generated parser. For a described
 * table there is a start, column and end sequence plus a confirmation of the end, and there are
 * start, middle and end triples for skipped tables and for describe requests. Because the
 * interface also extends TargetInlineDescribeMessageHandler, an implementer must satisfy that
 * interface's methods as well.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.ColumnDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.SkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableDescribeMessageParser;
import com.galtetix.ts.target.publication.TargetReplicationException;

public interface DescribeMessageHandler extends MessageHandler, TargetInlineDescribeMessageHandler {
	
	void handleColumnDescribeMessage(ColumnDescribeMessageParser columnDescribeMessage);

	/**
	 * This is the only callback in this interface that declares the checked
	 * TargetReplicationException, so callers of the other describe callbacks need not handle it.
	 */
	void handleEndTableDescribeMessage(EndTableDescribeMessageParser endTableDescribeMessage) throws TargetReplicationException;

	void handleStartTableDescribeMessage(StartTableDescribeMessageParser startTableDescribeMessage);
	
	void handleConfirmEndTableDescribeMessage(ConfirmEndTableDescribeMessageParser confirmEndTableDescribeMessage);

	/**
	 * Skip messages and request messages each come as a start, body and end trio, mirroring the
	 * start and end of a plain table describe.
	 */
	void handleStartSkipTableDescribeMessage(StartSkipTableDescribeMessageParser startSkipTableDescribeMessage);
	
	void handleSkipTableDescribeMessage(SkipTableDescribeMessageParser skipTableDescribeMessage);
	
	void handleEndSkipTableDescribeMessage(EndSkipTableDescribeMessageParser endSkipTableDescribeMessage);
	
	void handleStartRequestTableDescribeMessage(StartRequestTableDescribeMessageParser startRequestTableDescribeMessage);
	
	void handleRequestDescribeTableMessage(RequestTableDescribeMessageParser requestTableDescribeMessage);
	
	void handleEndRequestTableDescribeMessage(EndRequestTableDescribeMessageParser endRequestTableDescribeMessage);
	
	
}
