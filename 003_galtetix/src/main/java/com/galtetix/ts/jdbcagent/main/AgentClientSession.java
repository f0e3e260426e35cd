/*
 * Exchanges framed request and response messages with an agent over one socket. A request is
 * encoded into memory and sent as three big-endian ints (agent id, message id, body length)
 * followed by the body. A response is read the same way and accepted only when its message id is
 * the negation of the request's. Custom requests wrap a serialized Java object in a MsgTsjavaTools
 * message, and readCustomResponse unwraps and deserializes the reply. Each read takes the next
 * frame off the shared response stream, so every send should be followed by its read.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.VersionAndFeatureSet;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;

public class AgentClientSession
{
	private static final VersionAndFeatureSet VERSION_AND_FEATURES = new VersionAndFeatureSet();
	
	/**
	 * Agent id stamped into each request header; readResponse requires the reply to echo it.
	 */
	private static final int V4_AGENT_ID = 131087;
	
	private final DataOutputStream requestStream;
	private final DataInputStream responseStream;
	
	public AgentClientSession(Socket socket) throws IOException
	{
		InputStream inputStream = socket.getInputStream();
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		this.responseStream = new DataInputStream(bufferedInputStream);
		
		// The output buffer is sized to the socket's send buffer, so a frame is usually written in
		// one flush.
		this.requestStream = new DataOutputStream(
			new BufferedOutputStream(
				socket.getOutputStream(), socket.getSendBufferSize()));
	}
	
	public void sendRequest(EaMessage message) throws AgentException
	{
			{
				try
				{
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(os);
					
					// The body is encoded into memory first because its byte length must be known
					// before the header is written.
					message.writeRequestBinary(dos, VERSION_AND_FEATURES);
					
					dos.flush();
					byte[] messageBody = os.toByteArray();
					
					EaMessageHeader messageHeader = new EaMessageHeader();
					
					messageHeader.setAgentId(V4_AGENT_ID);
					messageHeader.setMessageId(message.getMessageId());
					messageHeader.setMessageLength(messageBody.length);
					
					// Stored on the message so readResponse can later compare the reply's header
					// against it.
					message.setRequestMessageHeader(messageHeader);
					
					// The frame is agent id, message id and length as big-endian ints, then the
					// body; for example, a 10-byte body gives a 22-byte frame.
					requestStream.writeInt(messageHeader.getAgentId());
					requestStream.writeInt(messageHeader.getMessageId());
					requestStream.writeInt(messageHeader.getMessageLength());
					requestStream.write(messageBody);
					
					// Without this flush the frame could stay in the buffer and the agent would
					// never see the request.
					requestStream.flush();
				}
				catch (IOException e)
				{
					// Any write or flush failure, such as a closed socket, surfaces as an
					// AgentException carrying the IO error's message.
					throw new AgentException(
						new LocalizableString(
							ResourceKey.Agentmsgresources_flush_stream_error,
								TSUtils.getLocalizableExceptionMessage(e)),
						e);
				}
			}
		
	}
	
	//TODO: broaden the Serializable typing?
	public void sendCustomRequest(Serializable content) throws AgentException
	{
		ByteArrayOutputStream serializedObjectOutputStream = new ByteArrayOutputStream();
		try
		{
			// Standard Java serialization; a non-serializable object reachable from content raises
			// an IOException here, which is rethrown unchecked.
			ObjectOutputStream oos = new ObjectOutputStream(serializedObjectOutputStream);
			
			oos.writeObject(content);
			
			oos.flush();
			
		} catch (IOException e)
		{
			//TODO: the message we use here should say something sensible (localizable),
			//e.g. "failed to serialize the object".
			throw new NecessityException(e);
		}
		
		byte[] serializedObjectBytes = serializedObjectOutputStream.toByteArray();
		
		MsgTsjavaTools msgTsjavaTools = new MsgTsjavaTools();
		
		msgTsjavaTools.getRequest().setSerializedObject(serializedObjectBytes);
		
		// Goes out as an ordinary framed request; its reply must be read with readCustomResponse.
		sendRequest(msgTsjavaTools);

	}
	
	/**
	 * Requires that sendRequest was already called with this same request, because it reads the
	 * header that call stored.
	 */
	public void readResponse(EaMessage request) throws AgentException
	{
		try
		{
			EaMessageHeader messageHeader = new EaMessageHeader();
			
			messageHeader.setAgentId(this.responseStream.readInt());
			messageHeader.setMessageId(this.responseStream.readInt());
			messageHeader.setMessageLength(this.responseStream.readInt());
			
			// A reply matches when it has the same agent id and the negated message id; for
			// example, request id 42 expects -42.
			if (request.getRequestMessageHeader().getAgentId() == messageHeader.getAgentId() && 
					request.getRequestMessageHeader().getMessageId() == -messageHeader.getMessageId())
			{
				// The body is decoded straight from the stream by the message itself rather than
				// by the header's length field.
				request.readResponseBinary(this.responseStream, VERSION_AND_FEATURES);
			}
			else
			{
				//TODO: emit a localizable exception description here about the mismatch
				throw new NecessityException("Response soesn't match the request: " +
					messageHeader.getAgentId() + ", " + messageHeader.getMessageId());
			}
		}
		catch (IOException e)
		{
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_read_agent_message_error),
				e);
		}
		
	}
	
	public Object readCustomResponse() throws AgentException
	{
		try
		{
			EaMessageHeader messageHeader = new EaMessageHeader();

			messageHeader.setAgentId(this.responseStream.readInt());
			messageHeader.setMessageId(this.responseStream.readInt());
			messageHeader.setMessageLength(this.responseStream.readInt());
			
			MsgTsjavaTools msgTsjavaTools = new MsgTsjavaTools();
			
			msgTsjavaTools.setRequestMessageHeader(messageHeader);
			
			// Only the message id is compared here, against the negated id of a fresh
			// MsgTsjavaTools, so the agent id is not checked.
			if (messageHeader.getMessageId() == -msgTsjavaTools.getMessageId())
			{
				msgTsjavaTools.readResponseBinary(this.responseStream, VERSION_AND_FEATURES);
			}
			else
			{
				//TODO: emit a localizable exception description here about the mismatch
				throw new NecessityException(messageHeader.getMessageId());
			}
			
			byte[] serializedObjectBytes = msgTsjavaTools.getResponse().getSerializedObject();
			
			try
			{
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedObjectBytes));
				// The filter decides which classes may be deserialized; a rejected class fails as
				// an IOException and becomes an AgentException.
				ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
				return ois.readObject();
				
			} catch (IOException e)
			{
				throw new AgentException(e);
			} catch (ClassNotFoundException e)
			{
				//TODO: the message we use here should say something sensible (localizable),
				//e.g. "failed to deserialize the object".
				throw new NecessityException(e);
			}
			
		}
		catch (IOException e)
		{
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_read_agent_message_error),
				e);
		}
	}
	
	/**
	 * Closes both streams, and with them the socket; IO errors are traced rather than thrown.
	 */
	public void close()
	{
		try
		{
			this.requestStream.close();
			this.responseStream.close();
		}
		catch (IOException e)
		{
			Trace.trace(e);
		}
	}
}
