package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFilterAlarms;
import com.galtetix.ts.event.EventFilter;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

/**
 * Handle Get Filter Alarms from Configurator and return the event filter
 * of the appropriate side (Source or Target).
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetFilterAlarmsHandler extends MessageHandler
{
	/**
	 * Agent type 0 selects the source-side filter; any other value selects the target side.
	 */
	public void handleMessage(MsgGetFilterAlarms message, AgentExecutive ae) throws AgentException
	{	
		MsgGetFilterAlarms.Request req = message.getRequest();
		boolean isSourceEvent = (req.getAgtType() == 0);	
		EventFilter ef = NotificationManager.getEventFilter(isSourceEvent, ae.getMetadataModel());
		MsgGetFilterAlarms.Response rsp = message.getResponse();
		ArrayList<String> eids = rsp.getErrorIDs();

		// Option 1 marks an inclusive filter and 2 any other. 2 is also sent when no filter
		// exists, with an empty error ID list.
		byte typ = 2;
		if (ef != null) 
		{
			typ = (byte) (ef.isInclusive() ? 1 : 2);

			int[] events = ef.getEvents();
			for (int i=0; i < events.length; i++)
			{
				// Each event number is sent as its decimal string, e.g. 1234 becomes "1234".
				eids.add(String.valueOf(events[i]));
			}
		}
		rsp.setFilterOption(typ);
		rsp.setStatus(0);
		// Success replies carry status 0 and one empty status info entry.
		rsp.getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetFilterAlarms msg = new MsgGetFilterAlarms();
		MsgGetFilterAlarms.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}
}
