/*
 * Collects the operations a unit offers and runs one of them by id. getOperationData tries each
 * built-in operation type in a fixed order and then one PlugInOperation per map that
 * getOperationsForUnit returns, keeping each supported operation's data map once. execute compares
 * the id with string-table entries to pick a built-in operation, and otherwise searches the same
 * plugin maps by Operation.OPERATION_ID_KEY. Each chosen operation is built new from the shared
 * nmm, unit and session id, and it runs with an empty HashMap as input.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.operations.OperationInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnitOperation implements DSViewConstantsInterface
{
	/**
	 * Set once by the constructor, these three fields are handed unchanged to every operation
	 * object this class creates.
	 */
	Nmm nmm = null;
	
	Unit unit = null;

	String clientSessionId = null;

	public UnitOperation(Nmm nmm, Unit unit, String sessionId)
	{
		this.nmm = nmm;
		this.unit = unit;
		this.clientSessionId = sessionId;
	}

	/**
	 * The result lists data maps in this order: built-in power and IPMI operations, then reboot,
	 * then plugin operations in the order the lookup returns them.
	 */
	public List getOperationData()
	{
		List operationData = new ArrayList();

		addIfSupported(operationData, new PowerOnOperation(this.nmm, this.unit, this.clientSessionId));	
		addIfSupported(operationData, new PowerOffOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new PowerCycleOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new IpmiPowerOnOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new IpmiPowerOffOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new IpmiPowerCycleOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new IpmiResetOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new IpmiSoftShutDownOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new IpmiIdentityOnOperation(this.nmm, this.unit, this.clientSessionId));
		addIfSupported(operationData, new IpmiIdentityOffOperation(this.nmm, this.unit, this.clientSessionId));
		
		addIfSupported(operationData, new RebootOperation(this.nmm, this.unit, this.clientSessionId));		
		
		// This list is empty when the unit is neither a controller nor a target device, or when
		// the lookup raised SQLException.
		List pluginOperations = getOperationsForUnit(this.unit); 
		for(Iterator it = pluginOperations.iterator(); it.hasNext(); ) 
		{
			// Each plugin map gets its own PlugInOperation, so the input data of one plugin never
			// carries over to the next.
			PlugInOperation operation = new PlugInOperation(this.nmm, this.unit, this.clientSessionId);
			operation.setInputData((Map) it.next());
			addIfSupported(operationData, operation);
		}

		return operationData;
	}

	/**
	 * A supported operation is added only if its data map is non-empty and not equal under
	 * Map.equals to a map already in the list, so two operations that produce equal data show up
	 * once.
	 */
	private void addIfSupported(List operationData, BasicUnitOperation op)
	{
		if(op.isSupported())
		{
			Map data = op.getData();
			if(!data.isEmpty() && !operationData.contains(data))
			{
				operationData.add(data);
			}
		}
	}

	/**
	 * The kind is tested on this.unit, but the lookup is given the unit argument. When a unit
	 * reports both kinds, the controller lookup wins.
	 */
	private List getOperationsForUnit(Unit unit)
	{
		List result = new ArrayList();
		try
		{
			if(this.unit.isController())
			{
				result = Operation.getOperationsFromControllerUnit(unit);
			}
			else if (this.unit.isTargetDevice())
			{
				result = Operation.getOperationsFromTargetDevice(unit);
			}
		}
		catch (SQLException e)
		{
			// ignored, an empty list is returned
		}

		return result;
	}

	/**
	 * The response is always a new map: either the executed operation's result or a single entry
	 * that signals a blank or unknown id.
	 */
	public Map execute(OperationInfo op)
	{
		Map responseMessage = new HashMap();
		
		String operationId = op.getId();
		if(operationId == null || operationId.length() == 0) 
		{
			// A null or empty id gets a one-entry response and returns before any operation is
			// built.
			responseMessage.put(strings[3], strings[9]);
			return responseMessage;
		}
		
		// The branches are tested in order, and the first id that matches picks the operation.
		if(operationId.equals(strings[13])) 
		{
			responseMessage = new PowerOnOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[4])) 
		{
			responseMessage = new PowerOffOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[8])) 
		{
			responseMessage = new PowerCycleOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[5])) 
		{
			responseMessage = new IpmiPowerOnOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[6])) 
		{
			responseMessage = new IpmiPowerOffOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[14])) 
		{
			responseMessage = new IpmiPowerCycleOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[2])) 
		{
			responseMessage = new IpmiResetOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[12])) 
		{	
			responseMessage = new IpmiSoftShutDownOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[0])) 
		{	
			responseMessage = new IpmiIdentityOnOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else if(operationId.equals(strings[11])) 
		{	
			responseMessage = new IpmiIdentityOffOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}		
		else if(operationId.equals(strings[7])) 
		{
			responseMessage = new RebootOperation(this.nmm, this.unit, this.clientSessionId).executeOperation(new HashMap());
		}
		else 
		{
			// then look for a plugin operation
			boolean found = false;
			// The plugin list is fetched again here instead of reused, so it reflects the lookup
			// at execution time.
			List operations = getOperationsForUnit(this.unit); 
			for(Iterator it = operations.iterator(); it.hasNext(); ) 
			{
				Map operation = (Map) it.next();
				String id = (String) operation.get(Operation.OPERATION_ID_KEY);
				if(operationId != null && id.equals(operationId)) 
				{
					found = true;
					PlugInOperation puo = new PlugInOperation(this.nmm, this.unit, this.clientSessionId);
					puo.setInputData(operation);
					responseMessage = puo.executeOperation(new HashMap());
					// Stopping at the first match means that when plugin ids repeat, the earliest
					// map in the list is the one executed.
					break;
				}
			}
				
			// This entry is written only when neither a built-in id nor a plugin id matched.
			if(!found) 
			{
				responseMessage.put(strings[10], strings[1]);
			}
		}
	
		return responseMessage;
	}

	
	// encoded string table
	private static final String [] strings = {
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars(""))
		};

	/**
	 * The result is always the literal's own chars; only arrays shorter than two chars have
	 * element 0 XORed with 123 first. For a one-char literal, this XOR together with the index-0
	 * XOR in charsToString gives 123 ^ 102 = 29 in total.
	 */
	private static char[] stringToChars(String encStr) 
	{
		char[] encChars = encStr.toCharArray();
		// strings shorter than two characters get an extra XOR
		if (encChars.length < 2)
		{
			encChars[0] = (char) (encChars[0] ^ 123);
		}
			
		return encChars;
	}
	/**
	 * Each table entry passes through this at class load, after stringToChars. The passed array is
	 * changed in place and the result is interned, so equal entries share one String instance.
	 */
	private static String charsToString(char[] chars) 
	{
		int len = chars.length;

		for (int i = 0; i < len; i++)
		{
			// The key depends on the position modulo 5: 0 uses 102, 1 uses 96, 2 uses 79, 3 uses
			// 30, and 4 uses 123. For example, index 7 gives 7 % 5 = 2, so it is XORed with 79.
			switch(i % 5)
			{
				case 0:
				chars[i] = (char) (chars[i] ^ 102); 
				break;
				case 1:
				chars[i] = (char) (chars[i] ^ 96); 
				break;
				case 2:
				chars[i] = (char) (chars[i] ^ 79); 
				break;
				case 3:
				chars[i] = (char) (chars[i] ^ 30); 
				break;
				default:
				chars[i] = (char) (chars[i] ^ 123); 
			}
		}
		
		return (new String(chars)).intern();
	}
}
