package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.Trace;

import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SchemaValidator{
	//validation result - is status code
	public static final int VALIDATION_UNINITIALIZED = -1;
	public static final int VALIDATION_SUCCESS = 1;
	public static final int VALIDATION_SUCCESS_WITH_WARNING = 2;
	public static final int VALIDATION_FAILED_WITH_ERROR = 3;
	public static final int VALIDATION_FAILED_WITH_FATAL_ERROR = 4;
	public static final int VALIDATION_FAILED_WITH_IOEXCEPTION = 5;
	public static final int VALIDATION_FAILED_WITH_SAXEXCEPTION = 6;
	
	private String validationError;

	/**
     * Compile an XMLSchema to reuse in parsing XMLs.
     * @param xsdFile - XSD file path
     * @return Schema - Schema to validate XMLs.
     */
    public Schema compileSchema(final String xsdFile) {	
		// The assert only runs when assertions are enabled, so a null path is not otherwise
		// rejected here.
		assert(xsdFile != null);
		Schema schema = null;	
		try{
			final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// The string is used as a system ID, so it must be a URI or path the parser can
			// resolve.
			final StreamSource streamSource = new StreamSource(xsdFile);
			schema = factory.newSchema(streamSource);
		}
		catch(org.xml.sax.SAXException saxe){
			if (Trace.isTraceEnabled()) {
				Trace.trace(Trace.ERROR, saxe.getMessage(), null, saxe);
			}
		}
		return schema;
	}

    /**
     * Validate an XML instance document against the Schema loaded.
     * @param xmlFile
     * @return int
     */	
	public int validate(String xmlFile,Schema schema){
		assert(xmlFile != null);
		assert(schema != null);
		// Starts as VALIDATION_UNINITIALIZED and is replaced by either the handler status or one
		// of the exception codes.
		int valid = -1;
		ValidationErrorHandler handler = null;
		try{	
			// Creates a new Validator on every call, so one compiled Schema can be reused across
			// calls.
			final Validator validator = schema.newValidator();	
			// do not resolve external DTDs or entities in the validated document
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			handler = new ValidationErrorHandler();
			validator.setErrorHandler(handler);		
			validator.validate(new StreamSource(xmlFile));	
			valid = handler.getValidationResult();
			// validationError is replaced on every call and is the empty string when no problem
			// was reported.
			validationError = handler.getValidationErrorCause();
		}
		catch(org.xml.sax.SAXException saxe){
			valid = VALIDATION_FAILED_WITH_SAXEXCEPTION;
			validationError = saxe.toString(); 			
			if (Trace.isTraceEnabled()) {
				Trace.trace(Trace.ERROR, saxe.getMessage(), null, saxe);
			}
		}catch(IOException ioe){
			valid = VALIDATION_FAILED_WITH_IOEXCEPTION;
			validationError = ioe.toString(); 
			if (Trace.isTraceEnabled()) {
				Trace.trace(Trace.ERROR, ioe.getMessage(), null, ioe);
			}
		}
		return valid;
	}
	
	public String getValidationError(){
		return validationError;
	}
	
	/* Helper class. */
	private class ValidationErrorHandler implements ErrorHandler {
	    
		/**
		 * Starts as VALIDATION_SUCCESS; it changes only when a callback reports a problem.
		 */
		private int status = 1;
		private String errCause = "";
		
		/**
	     * Constructor
	     */
	    public ValidationErrorHandler() {
	    }
	    
		/* (non-Javadoc)
		 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
		 */
		public void error(SAXParseException sAXParseException) throws SAXException {	
			// None of the callbacks rethrows. Errors and fatal errors overwrite status and cause, so
			// the result reflects the last of those reported; a warning never replaces an error.
			status = VALIDATION_FAILED_WITH_ERROR;
			errCause = sAXParseException.toString(); 	
			if (Trace.isTraceEnabled()) {
				Trace.trace(Trace.ERROR, sAXParseException.getMessage(), null, sAXParseException);
			}
		}
		
		/* (non-Javadoc)
		 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
		 */
		public void fatalError(SAXParseException sAXParseException) throws SAXException {
			status = VALIDATION_FAILED_WITH_FATAL_ERROR;
			errCause = sAXParseException.toString(); 	
			if (Trace.isTraceEnabled()) {
				Trace.trace(Trace.ERROR, sAXParseException.getMessage(), null, sAXParseException);
			}
		}
		
		/* (non-Javadoc)
		 * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
		 */
		public void warning(SAXParseException sAXParseException) throws SAXException {
			// Warnings are not traced, unlike errors and fatal errors.
			if (status == VALIDATION_SUCCESS || status == VALIDATION_SUCCESS_WITH_WARNING) {
				status = VALIDATION_SUCCESS_WITH_WARNING;
				errCause = sAXParseException.toString();
			}
		}
		
		public int getValidationResult(){
			return status;
		}

		public String getValidationErrorCause(){
			return errCause;
		}
	    
	}
}
