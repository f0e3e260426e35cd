package com.galtetix.ts.event;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Generation of documentation for the Events file.
 * There is no locale object creation. Only the English language is used.
 * If we need to generate multiple language documentation, just change the code.
 *
 */
public class GenerateEventsDocumentation {

	/**
	 * The DocumentationLayout abstract class is the basis for the formatting of the
	 * documentation. Depending on the type of output (html, xml, etc.) the
	 * derived classed will provide the individual implementation.
	 */
	private static abstract class DocumentationLayout {
		/**
		 * This stays null until init() opens the file. close() relies on that to skip a layout
		 * whose init never ran or failed before the file was opened.
		 */
		protected PrintWriter writer;
		protected Locale locale;

		public abstract void init(File file, Locale locale) throws IOException;

		public abstract void output(ModuleEventType moduleEventType) throws IOException;

		public abstract void close() throws IOException;
	}

	/**
	 * An Html layout.
	 * This html document will also close the writer when done.
	 */
	private static class HtmlLayout extends DocumentationLayout {

		public void close() throws IOException{
			if(writer == null) {
				return;
			}
			try {
				writer.println("</body>");
			} finally {
				writer.close();
			}
		}

		public void init(File file, Locale locale) throws IOException{
			this.locale = locale;
			// UTF-8 is fixed here so the output does not depend on the platform default charset.
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), CharsetRegistry.getUtf8CharsetCharacteristics().getCharset()));
			writer.println("<html>");
			writer.println("<head>");
			writer.println("<title>Events documentation</title>");
			writer.println("<style> body  {   font-family:VERDANA, ARIAL;  }</style>");
			writer.println("</head>");
			writer.println("<body>");
		}

		public void output(ModuleEventType eventType) throws IOException {
			writer.println("<br/><br/>");
			writer.println("<table cellpadding=\"0\" celspacing=\"0\" border=\"0\" width=\"80%\" align=\"center\">");
			// ID
			writer.println("<tr>");
			writer.println("<td width=\"20%\"><b>Event ID: </b></td><td>" + eventType.getId() + "</td>");
			writer.println("</tr>");
			// Text
			writer.println("<tr>");
			// The raw format string is printed unformatted, so placeholders such as {0} stay
			// visible and line up with the Message Variables list.
			writer.println("<td valign=\"top\" width=\"20%\"><b>Event Text: </b></td><td>" + eventType.getResourceKey().getResourceBundleProvider().getBundle(locale).getFormatString(eventType.getResourceKey().getKeyString()) + "</td>");
			writer.println("</tr>");
			// Category
			writer.println("<tr>");
			writer.println("<td width=\"20%\"><b>Category: </b></td><td>" + eventType.getCategory().getName().getLocalizedString(locale) + "</td>");
			writer.println("</tr>");
			// Severity
			writer.println("<tr>");
			writer.println("<td width=\"20%\"><b>Severity: </b></td><td>" + getEventSeverity(eventType.getSeverity()));
			writer.println("</tr>");
			// Zone
			writer.println("<tr>");
			writer.println("<td width=\"20%\"><b>Zone: </b></td><td>" + eventType.getZone().getName().getLocalizedString(locale));
			writer.println("</tr>");
			
			ModuleEventParameter[] eventParameters = eventType.getEventParameters();
			// An event with no parameter array gets no Message Variables row.
			if (null != eventParameters) {
				// Message Variables 
				writer.println("<tr>");
				writer.println("<td width=\"20%\" valign=\"top\"><b>Message Variables: </b></td>");
				writer.println("<td>");
				
				for(int i = 0; i < eventParameters.length; i++) {
					ModuleEventParameter eventParameter = eventParameters[i];
					// Null entries are skipped, but i still advances, so the numbers track
					// placeholder positions. For {A, null, C}, only {0} and {2} are listed.
					if (null != eventParameter) {
						writer.println("{" + i + "} - "
								       + new LocalizableString(eventParameter.getParameterDocumentation()).getLocalizedString(locale)
								       + "<br/>");
					}
				}
				
				writer.println("</td>");
				writer.println("</tr>");
			}
			
			
			writer.println("</table>");
		}
		
		/**
		 * Only 2, 4 and 16 are accepted. Any other severity aborts the whole run with
		 * NecessityException.
		 */
		private String getEventSeverity(int severity){
			switch(severity){
				case 2:  return "Error";
				case 4:  return "Information";
				case 16: return "Warning";
				default: throw new NecessityException("Unknown Severity " + severity);
			}
		}
	}


	public static void main(String[] args) {
		DocumentationLayout productionLayout = null;
		DocumentationLayout debugLayout = null;

		try {
			Class eventTypeClass = Class.forName("com.galtetix.ts.event.EventType");
			Field[] eventTypeFields = eventTypeClass.getFields();

			File production = new File("c:\\events_documentation_production.html");
			File debug = new File("c:\\events_documentation_debug.html");

			productionLayout = new HtmlLayout();
			// If this init throws, debugLayout is still null, and only the production layout gets
			// closed.
			productionLayout.init(production, Locale.ENGLISH);
			debugLayout = new HtmlLayout();
			debugLayout.init(debug, Locale.ENGLISH);

			// cycle through the event declarations and output the documentation
			for(Field field : eventTypeFields){
				// getFields() returns only public fields. field.get(null) below reads static
				// fields, and the cast requires each value to be a ModuleEventType.
				if(Modifier.isPublic(field.getModifiers()) && field.getType().equals(EventType.class)){

					ModuleEventType eventType = (ModuleEventType) field.get(null);
					// first validate the event
					eventType.validateEvent();

					// output into the opened layouts
					if(eventType.getVisibility() == EventVisibility.PRODUCTION){
						// Only PRODUCTION visibility goes to the production file; every other
						// visibility goes to the debug file.
						productionLayout.output(eventType);
					}else{
						debugLayout.output(eventType);
					}
				}
			}

		} catch (ClassNotFoundException e) {
			// should not happen. conversion toward NecessityException
			throw new NecessityException("The class is defined within CDC. We should be able to find it.", e);
		} catch (IllegalArgumentException e) {
			// should not happen. conversion toward NecessityException
			throw new NecessityException(e);
		} catch (IllegalAccessException e) {
			// should not happen. conversion toward NecessityException
			throw new NecessityException(e);
		} catch (IOException e) {
			// should not happen. conversion toward NecessityException
			throw new NecessityException(e);
		}finally{
			// close the layouts. If a layout was properly opened, the writer will be closed.
			close(productionLayout);
			// close() swallows IOException, so the debug layout is still closed when closing the
			// production layout fails that way.
			close(debugLayout);
		}
	}

	/**
	 * A null layout was never created, so there is nothing to close.
	 */
	private static void close(DocumentationLayout layout){
		if(layout != null){
			try {
				layout.close();
			} catch (IOException e) {
				// exceptions during close are ignored
			}
		}
	}
}
