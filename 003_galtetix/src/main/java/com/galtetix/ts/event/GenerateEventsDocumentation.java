/*
 * Generates two HTML pages documenting the event types. main reflects over the public
 * EventType-typed fields of EventType, validates each event and writes it through one of two
 * HtmlLayout instances chosen by its visibility. Each layout must have init called before output:
 * init opens the file and writes the page header, and close writes the closing body tag and
 * releases the file. Texts for event messages, categories, zones and parameters are looked up in
 * the English resource bundle by key string.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Generates HTML documentation files for the public event types
 */
public class GenerateEventsDocumentation {

	/**
	 * Layout contract used by main: init once, output once per event type, then close. The writer
	 * and bundle are set by init and used by the other two methods.
	 */
	private static abstract class DocumentationLayout {

		protected PrintWriter writer;
		protected CdcResourceBundle bundle;

		public abstract void init(File file, CdcResourceBundle bundle)
				throws IOException;

		public abstract void output(EventType eventType) throws IOException;

		public abstract void close() throws IOException;

	}

	private static class HtmlLayout extends DocumentationLayout {

		/**
		 * Does nothing if init never created the writer, so main's finally block can close a
		 * layout whose init failed; otherwise the writer is closed even if printing the closing
		 * tag throws.
		 */
		public void close() throws IOException {
			if (writer == null)
				return;
			try {
				writer.println("</body>");
			} finally {
				writer.close();
			}
		}

		/**
		 * Opens the file without append, replacing any existing content, and writes everything up
		 * to the opening body tag.
		 */
		public void init(File file, CdcResourceBundle bundle)
				throws IOException {
			this.bundle = bundle;
			writer = new PrintWriter(new FileWriter(file));
			writer.println("<html>");

			writer.println("<head>");
			writer.println("<title>Events documentation</title>");
			writer.println("<style> body  {   font-family:VERDANA, ARIAL;  }</style>");
			writer.println("</head>");

			writer.println("<body>");
		}

		/**
		 * Writes one table per event with its id, message text, category, severity, zone and, when
		 * present, the numbered message variables; each text comes from the bundle through the
		 * key's string.
		 */
		public void output(EventType eventType) throws IOException {
			writer.println("<br/><br/>");

			writer
					.println("<table cellpadding=\"0\" celspacing=\"0\" border=\"0\" width=\"80%\" align=\"center\">");

			writer.println("<tr>");
			writer.println("<td width=\"20%\"><b>Event ID: </b></td><td>"
					+ eventType.getId() + "</td>");
			writer.println("</tr>");

			writer.println("<tr>");
			writer
					.println("<td valign=\"top\" width=\"20%\"><b>Event Text: </b></td><td>"
							+ bundle.getFormatString(eventType.getResourceKey()
									.getKeyString()) + "</td>");
			writer.println("</tr>");

			writer.println("<td width=\"20%\"><b>Category: </b></td><td>"
					+ bundle.getFormatString(eventType.getCategory().getName()
							.getKeyString()) + "</td>");

			writer.println("<tr>");
			writer.println("<td width=\"20%\"><b>Severity: </b></td><td>"
					+ getEventSeverity(eventType.getSeverity()));
			writer.println("</tr>");

			writer.println("<tr>");
			writer.println("<td width=\"20%\"><b>Zone: </b></td><td>"
					+ bundle.getFormatString(eventType.getZone().getName()
							.getKeyString()));
			writer.println("</tr>");

			EventParameter[] eventParameters = eventType.getEventParameters();
			// An event type without a parameter array gets no variables row.
			if (null != eventParameters) {
				writer.println("<tr>");
				writer
						.println("<td width=\"20%\" valign=\"top\"><b>Message Variables: </b></td>");
				writer.println("<td>");
				for (int i = 0; i < eventParameters.length; i++) {
					EventParameter eventParameter = eventParameters[i];
					// Null slots are skipped but i still advances, so later variables keep their
					// true placeholder index; for example, an array of A, null, B prints {0} and
					// {2}.
					if (null != eventParameter) {
						writer.println("{"
								+ i
								+ "} - "
								+ bundle.getFormatString(eventParameter
										.getParameterDocumentation()
										.getKeyString()) + "<br/>");
					}
				}
				writer.println("</td>");
				writer.println("</tr>");
			}

			writer.println("</table>");
		}

		/**
		 * Maps the three EventSeverity codes to labels, so 16 gives Warning; any other value
		 * throws NecessityException instead of producing a label.
		 */
		private String getEventSeverity(int severity) {
			switch (severity) {
			case EventSeverity.ERROR:
				return "Error";
			case EventSeverity.INFO:
				return "Information";
			case EventSeverity.WARNING:
				return "Warning";
			default:
				throw new NecessityException("Unknown Severity " + severity);
			}
		}
	}

	public static void main(String[] args) {
		DocumentationLayout productionLayout = null;
		DocumentationLayout debugLayout = null;
		try {
			Class eventTypeClass = Class
					.forName("com.galtetix.ts.event.EventType");

			// getFields returns only public fields, including inherited ones; the loop below keeps
			// those whose declared type is EventType.
			Field[] eventTypeFields = eventTypeClass.getFields();

			File production = new File("c:\\events_documentation_production.html");
			File debug = new File("c:\\events_documentation_debug.html");

			productionLayout = new HtmlLayout();
			productionLayout.init(production, TSUtils
					.getEnglishResourceBundle());

			debugLayout = new HtmlLayout();
			debugLayout.init(debug, TSUtils.getEnglishResourceBundle());

			for (Field field : eventTypeFields) {
				if (Modifier.isPublic(field.getModifiers())
						&& field.getType().equals(EventType.class)) {
					// get(null) reads the value as a static field, and validateEvent is called on
					// each event before it is written.
					EventType eventType = (EventType) field.get(null);
					eventType.validateEvent();
					// PRODUCTION events go to the production page; every other visibility goes to
					// the debug page.
					if (eventType.getVisibility() == EventVisibility.PRODUCTION) {
						productionLayout.output(eventType);
					} else {
						debugLayout.output(eventType);
					}
				}
			}

		} catch (ClassNotFoundException e) {
			throw new NecessityException("The class is defined within CDC. We should be able to find it.", e);
		} catch (IllegalArgumentException e) {
			throw new NecessityException(e);
		} catch (IllegalAccessException e) {
			throw new NecessityException(e);
		} catch (IOException e) {
			throw new NecessityException(e);
		} finally {
			close(productionLayout);
			close(debugLayout);
		}
	}

	/**
	 * Null-tolerant close that discards IOException, so a failure while closing the first layout
	 * does not prevent closing the second.
	 */
	private static void close(DocumentationLayout layout) {
		if (layout != null) {

			try {
				layout.close();
			} catch (IOException e) {
				// closing failures are ignored
			}
		}
	}

}
