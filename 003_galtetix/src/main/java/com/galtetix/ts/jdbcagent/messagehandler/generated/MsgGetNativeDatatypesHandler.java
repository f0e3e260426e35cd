package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetNativeDatatypes;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

/**
 * Handler for Get Native Datatypes message. Returns supported TDM datatypes.
 *
 * Note there is a slight difference between TDM datatypes and EA datatypes (where just EA datatypes
 * are exposed through this message).
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetNativeDatatypesHandler extends MessageHandler
{

	/**
	 * Fills two parallel lists, one DataType and one ExtendedInfo per supported datatype. Both
	 * entries are added together so their indexes stay aligned.
	 */
	public void handleMessage(MsgGetNativeDatatypes message, AgentExecutive ae) throws AgentException
	{
		ae.ensureLoggedIn();
		
		MsgGetNativeDatatypes.Response rsp = message.getResponse();
		ArrayList<MsgGetNativeDatatypes.Response.DataType> datatypeInfoList = rsp.getDataType();
		ArrayList<MsgGetNativeDatatypes.Response.ExtendedInfo> extDatatypeInfoList = rsp.getExtendedInfo();

		TsDatatype datatypes[] = TsDatatypeRegistry.getAllDatatypes();
		for (int i=0; i<datatypes.length; i++)
		{
			TsDatatype datatype = datatypes[i];

			// Unlike EA agent, JDBC agent does not support all datatypes.
			// Therefore we verify datatype.isFullyUnsupported() and filter out such datatypes.
			if (datatype.getSupportInformation().isFullyUnsupported() == false)
			{
				MsgGetNativeDatatypes.Response.DataType datatypeInfo = new MsgGetNativeDatatypes.Response.DataType();
				MsgGetNativeDatatypes.Response.ExtendedInfo extDatatypeInfo = new MsgGetNativeDatatypes.Response.ExtendedInfo();
	
				datatypeInfo.setName(datatype.getName());
				extDatatypeInfo.setName(datatype.getName());

				// Every reported datatype gets date-time format and separator 0.
				extDatatypeInfo.setDateTimeFormat((byte) 0);
				extDatatypeInfo.setDateTimeSeparator((byte) 0);
				
				// Derivation defaults to 1 on both sides. Only category 0, and category 6 with a
				// non-'A' EA datatype, clear it.
				extDatatypeInfo.setSrcDerived((byte) 1);
				extDatatypeInfo.setTgtDerived((byte) 1);
				
				if (datatype.isScaleParameterRequired())
				{
					// Types that need a scale parameter are flagged 1, all others 0.
					extDatatypeInfo.setVarScale((byte)1); 
					
				}
				else
				{
					extDatatypeInfo.setVarScale((byte)0);
				}
				
				if (datatype.isReadOnly())
				{
					// Read-only types take 'R' and skip the category switch, so their derivation
					// flags stay 1.
					extDatatypeInfo.setDefaultValue((byte) 'R');
				}
				else
				{
					// Default value and derivation depend on the datatype category
					switch (datatype.getCategory())
					{
						case DatatypeCategory.UNKNOWN:
						{
							extDatatypeInfo.setSrcDerived((byte) 0);
							extDatatypeInfo.setTgtDerived((byte) 0);
							extDatatypeInfo.setDefaultValue((byte) 'B');
						} break;
						case DatatypeCategory.NUMBER:
						{
							extDatatypeInfo.setDefaultValue((byte) 'Z');
						} break;
						case DatatypeCategory.DATE:
						case DatatypeCategory.TIME:
						case DatatypeCategory.DATETIME:
						{
							extDatatypeInfo.setDefaultValue((byte) 'C');
						} break;
						case DatatypeCategory.STRING:
						{
							extDatatypeInfo.setDefaultValue((byte) 'B');
						} break;
						case DatatypeCategory.BINARY:
						{
							// Category 6 keeps derivation only when its EA datatype is 'A'.
							if (datatype.getEaDatatype() != 'A')
							{
								extDatatypeInfo.setSrcDerived((byte) 0);
								extDatatypeInfo.setTgtDerived((byte) 0);
							}
							extDatatypeInfo.setDefaultValue((byte) 'B');
						} break;
						case DatatypeCategory.BOOLEAN:
						{
							extDatatypeInfo.setDefaultValue((byte) 'B');
						} break; 
						case DatatypeCategory.NUMBER_IDENTITY:
						{

							extDatatypeInfo.setDefaultValue((byte) 'D');

						} break;
						// An unknown category aborts the whole reply with AssertionError. Any new
						// category in the registry needs its own case here.
						default: throw new AssertionError();
					}
				}

				// A type with a length parameter is variable length (IsFixLen 'N', VarLength 1);
				// any other is fixed ('Y', 0).
				if (datatype.isLengthParameterRequired())
				{
					extDatatypeInfo.setVarLength((byte) 1);
					datatypeInfo.setIsFixLen((byte) 'N');
				}
				else
				{
					extDatatypeInfo.setVarLength((byte) 0);
					datatypeInfo.setIsFixLen((byte) 'Y');
				}
	
				datatypeInfo.setMaxLen(datatype.getMaxLength());
				datatypeInfo.setScaleMin(datatype.getMinScale());
				datatypeInfo.setScaleMax(datatype.getMaxScale());

				datatypeInfoList.add(datatypeInfo);
				extDatatypeInfoList.add(extDatatypeInfo);
			}
		}
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetNativeDatatypes msg = new MsgGetNativeDatatypes();
		MsgGetNativeDatatypes.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}

}
