package com.galtetix.ts.reader.messages;

import com.galtetix.ts.reader.messages.dataobjects.CommsMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This message requests information about the remote reader. An example of the information that 
 * can be obtained is product, version, etc.
 *
 */
public class RRGetReaderInformationMessage extends CommsMessage {
    /**
     * RRGetReaderInformation message request type
     */
    public static final class Request {
 
        /**
         * The request has no body: both sides write and read zero bytes. If a field is added, both
         * methods must change together.
         */
        protected final void writeBinaryInternal(DataOutputStream os
                )
        throws IOException {

        }

        protected final void readBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {

        }

    }

    private final Request request = new Request();

    /**
     * @return the request
     */
    public final Request getRequest() {
        return request;
    }

    /**
     * GetReaderInformation message response type
     */
    public static final class Response {
    	private String product;
    	    	
    	private String version;
    	
    	private String build;

    	private String date;
    	
    	private String time;
    	
    	private String endianess;
    	
    	/**
    	 * Returns true if message request is successful
    	 */
    	private boolean success;    	
    	
    	/**
    	 * success is not part of the binary format. On the side that reads the response, isSuccess
    	 * stays false unless set locally.
    	 */
    	void setSuccess(boolean value){
    		this.success = value;
    	}
    
    	public boolean isSuccess(){
    		return success;
    	}

		/**
		 * @return the product
		 */
		public String getProduct() {
			return product;
		}

		/**
		 * @param product the product to set
		 */
		public void setProduct(String product) {
			this.product = product;
		}

		/**
		 * @return the version
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * @param version the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * @return the build
		 */
		public String getBuild() {
			return build;
		}

		/**
		 * @param build the build to set
		 */
		public void setBuild(String build) {
			this.build = build;
		}

		/**
		 * @return the date
		 */
		public String getDate() {
			return date;
		}

		/**
		 * @param date the date to set
		 */
		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * @return the time
		 */
		public String getTime() {
			return time;
		}

		/**
		 * @param time the time to set
		 */
		public void setTime(String time) {
			this.time = time;
		}		
		
		/**
		 * @return the endianess
		 */
		public String getEndianess() {
			return endianess;
		}

		/**
		 * @param endianess the endianess to set
		 */
		public void setEndianess(String endianess) {
			this.endianess = endianess;
		}
				
		@Override
		public String toString(){
            StringBuilder builder = new StringBuilder();
            // Uses the platform line separator, so the text differs between hosts with different
            // separators.
            String separator = System.getProperty("line.separator");
            builder.append("Product    {").append(product).append("}").append(separator).append(
                    "Version    {").append(version).append("}").append(separator).append(
    		        "Build      {").append(build).append("}").append(separator).append(
    		        "Date       {").append(date).append("}").append(separator).append(
    		        "Time:      {").append(time).append("}").append(separator).append(
    		        "Endianess: {").append(endianess).append("}").append(separator);
            return builder.toString();
		}
				
        protected final void readBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {
        	// Fields are read in the exact order writeBinaryInternal writes them: product,
        	// version, build, date, time, endianess, each with the same second argument 2.
        	// Reordering either side breaks decoding.
        	this.product = RRGetReaderInformationMessage.readString(is, 2);
        	this.version = RRGetReaderInformationMessage.readString(is, 2);
        	this.build = RRGetReaderInformationMessage.readString(is, 2);
        	this.date = RRGetReaderInformationMessage.readString(is, 2);
        	this.time = RRGetReaderInformationMessage.readString(is, 2);
        	this.endianess = RRGetReaderInformationMessage.readString(is, 2);
        }
        
        protected final void writeBinaryInternal(DataOutputStream os)
        throws IOException {
        	// Must mirror readBinaryInternal field for field and argument for argument.
        	RRGetReaderInformationMessage.writeString(os, this.product, 2);
        	RRGetReaderInformationMessage.writeString(os, this.version, 2);
        	RRGetReaderInformationMessage.writeString(os, this.build, 2);
        	RRGetReaderInformationMessage.writeString(os, this.date, 2);
        	RRGetReaderInformationMessage.writeString(os, this.time, 2);
        	RRGetReaderInformationMessage.writeString(os, this.endianess, 2);
        }
    }
    
    /**
     * There is one response per message instance. The handler fills it in place before the message
     * is replied.
     */
    private final Response response = new Response();

    /**
     * @return the response
     */
    public final Response getResponse() {
        return response;
    }

    /**
     * These exact strings travel in the endianess field of the response.
     */
    public static final String LITTLE_ENDIAN = "Little Endian";
    public static final String BIG_ENDIAN = "Big Endian";
    
    /**
     * Returns the unique ID for the message
     * 
     * @see MessageIds
     */
    @Override
    public int getMessageId() {
        // Fixed at 2 through MessageIds.GET_READER_INFORMATION; it must stay distinct from the
        // other ids there.
        return MessageIds.GET_READER_INFORMATION;
    }

    /**
     * Reads an instance of the request object from the input stream.
     */
    @Override
    public void readRequestBinary(DataInputStream is) throws IOException {
        request.readBinaryInternal(is, this);
    }

    /**
     * Reads an instance of the response object from the input stream.
     */
    @Override
    public void readResponseBinary(DataInputStream is) throws IOException {
        response.readBinaryInternal(is, this);
    }

    /**
     * Writes the request object to the output stream.
     */
    @Override
    public void writeRequestBinary(DataOutputStream os) throws IOException {
        request.writeBinaryInternal(os);
    }

    /**
     * Writes the response object to the output stream.
     */
    @Override
    public void writeResponseBinary(DataOutputStream os) throws IOException {
        response.writeBinaryInternal(os);
    }
}
