/*
 * Runs a load test of power operations against managed units and answers XML requests about it.
 * request looks at the request-type child value and hands the element to one of four handlers:
 * listing unit counts and available operations, starting concurrent test jobs through
 * PowerServiceTester, reading rows back from a results file, and querying status by request id.
 * Static state links these calls. The two unit finders append operation names to opsList, and the
 * perform handler stores the iteration, concurrency, delay and unit counts that the job builders
 * then read. The file named by m_resultsFileName is deleted before each run and parsed line by
 * line when results are requested.
 */
package com.valtarex.dsview.server.xmlhttp.units.units.operations;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.power.PowerResult;
import com.valtarex.dsview.server.service.power.PowerServiceTester;
import com.valtarex.dsview.server.service.power.PowerTestObject;
import com.valtarex.dsview.server.servlet.XmlHttpServlet;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every member is static, so all callers share the same run parameters, operation list and results
 * file path.
 */
public class TestPowerService{
	/**
	 * Each public constant is computed once at class initialization by passing a literal through
	 * stringToChars and then decodeStrings.
	 */
	public final static String KEY_REQUEST_TYPE		   = decodeStrings(stringToChars(""));
	public final static String GET_AVAILABLE_OPTIONS_TYPE = decodeStrings(stringToChars(""));
	public final static String EXECUTE_REQUEST_TYPE 	   = decodeStrings(stringToChars(""));
	public final static String GET_REQUEST_STATUS_TYPE    = decodeStrings(stringToChars(""));
	public final static String GET_POWER_STATUS_TYPE      = decodeStrings(stringToChars(""));
	public final static String UNIT_TYPE				   = decodeStrings(stringToChars(""));

	public final static String TOTAL_UNITS               = decodeStrings(stringToChars(""));
	public final static String TOTAL_ITERATIONS          = decodeStrings(stringToChars(""));
	public final static String CONCURRENT_REQUESTS       = decodeStrings(stringToChars(""));
	public final static String RQT_DELAY                 = decodeStrings(stringToChars(""));
	public final static String OPERATION_TYPE            = decodeStrings(stringToChars(""));
	public final static String RQT_STATUS_IDS            = decodeStrings(stringToChars(""));
	public final static String ROOT					      = decodeStrings(stringToChars(""));
	public final static String TOTAL_VM                  = decodeStrings(stringToChars(""));
	public final static String TOTAL_POWER_UNITS         = decodeStrings(stringToChars(""));
	public final static String OPERATIONS_AVAILABLE		   = decodeStrings(stringToChars(""));
	public final static String OPERATION                 = decodeStrings(stringToChars(""));
	public final static String RESULTS                   = decodeStrings(stringToChars(""));
	public final static String RESULT				      = decodeStrings(stringToChars(""));
	public final static String RQT_STATE				   = decodeStrings(stringToChars(""));
	public final static String RQT_STATUS                = decodeStrings(stringToChars(""));
	public final static String RQT_OPERATION             = decodeStrings(stringToChars(""));
	public final static String RQT_ID                    = decodeStrings(stringToChars(""));
	public final static String RQT_OID                   = decodeStrings(stringToChars(""));
	public final static String RQT_TIMESTAMP             = decodeStrings(stringToChars(""));
	public final static String RQT_EXEC_TIMESTAMP        = decodeStrings(stringToChars(""));
	public final static String ROW_IDX					= decodeStrings(stringToChars(""));

	/**
	 * buildOperationsInfo clears this list, and findNmmUnits and findRemoteUnits add names to it
	 * whenever they find units. selectUnitIds also calls those finders, so a perform run adds more
	 * names without clearing the list first.
	 */
	public static Vector<String> opsList      	   = new Vector<String>();
	/**
	 * handlePerformRequest deletes this file, each test job is given it as its file path, and
	 * readResults reads it back.
	 */
	public static String m_resultsFileName              = decodeStrings(stringToChars(""));

	/**
	 * Run parameters written by handlePerformRequest and read by the job builders. unitCount is
	 * set only on the branch that selects units at random.
	 */
	private static int  unitCount;
	private static int  iterationCount;
	private static int  concurrentCount;
	/**
	 * Stays at 2000 until the first perform request parses its own delay value.
	 */
	private static long delayMillis      = 2000;

	private static final Logger logger =
      Logger.getLogger(decodeStrings(stringToChars("")));

	/**
	 * With a null request no handler runs and null is returned. An unknown type throws IOException
	 * inside the same try, so it turns into an error element with code 3 and a localized message,
	 * as does any exception that escapes a handler.
	 */
	public static Element request(Element req) throws IOException {

		Element rsp = null;
		ResourceBundle rb = DSViewI18n.getResourceBundle();

		try {
			if (req != null) {
				logger.info(strings[76]);
				String requestType = XmlHelper.getChildValue(req, strings[81]);
				logger.info(strings[82] + requestType);
				// Each branch checks requestType for null before equals, so a missing type value
				// falls through to the unknown-type branch and is reported with a null in the
				// message.
				if (requestType != null && requestType.equals(strings[83])) {
					rsp = buildOperationsInfo(req);
				} else if (requestType != null && requestType.equals(strings[77])) {
					rsp = handlePerformRequest(req);
				} else if (requestType != null && requestType.equals(strings[86])) {
					rsp = readResults(req);
				} else if (requestType != null && requestType.equals(strings[87])) {
					rsp = queryRequestStatus(req);
				} else {
					logger.error(strings[84] + requestType);
					throw new IOException(strings[85] + requestType);
				}
			}
			logger.info(strings[78]);
		} catch (Exception ex) {
			logger.error(strings[79] + ex.getMessage());
			return XmlHttpServlet.createXmlError(3, rb.getString(strings[80]), null);
		}
		return rsp;
	}

	
	/**
	 * Order matters here. opsList is cleared first. The two finder calls then count the units and,
	 * as a side effect, refill the list. Only after that is the list written out. Iterating before
	 * the counts would write no operations.
	 */
	private static Element buildOperationsInfo(Element req) throws IOException
	{
		logger.info(strings[124]);
		
		opsList.clear();

		Document doc = XmlHelper.createDocument(strings[127]);

		doc.setXmlVersion(strings[132]);
		doc.createProcessingInstruction(strings[128], strings[125]);

		try {
			Element rootElement = doc.getDocumentElement();

			if (req == null) {
				logger.info(strings[135]);
				return XmlHttpServlet.createXmlError(3, strings[131], strings[134]);
			}

			logger.info(strings[129]);

			// Both counts are list sizes turned into text, and these calls are what fill opsList
			// for the loop below.
			XmlHelper.createChildValueElement(rootElement, strings[133], findNmmUnits().size()+"");
			XmlHelper.createChildValueElement(rootElement, strings[126], findRemoteUnits().size()+"");

			Element opsElem = XmlHelper.createChildElement(rootElement, strings[136]);
			for (Iterator<String> i = opsList.iterator(); i.hasNext();) {
				String operation = i.next();
				XmlHelper.createChildValueElement(opsElem, strings[130], operation);
			}
		} catch (Exception e) {
			logger.error(strings[137] + e.getMessage());
			return XmlHttpServlet.createXmlError(3, strings[122], e.getMessage());
		}

		logger.info(strings[123]);
		return doc.getDocumentElement();
	}


	/**
	 * Parses the run parameters into the static fields. A missing or non-numeric count or delay
	 * makes parseInt or parseLong throw, and the catch below reports it as an error element with
	 * the exception message. Rows are not returned here; the client asks for them later through
	 * readResults.
	 */
	private static Element handlePerformRequest(Element req) throws IOException
	{

		logger.info(strings[119]);

		String operations = "";
		String opType = "";

		Document doc = XmlHelper.createDocument(strings[105]);

		doc.setXmlVersion(strings[109]);
		doc.createProcessingInstruction(strings[117], strings[107]);

		try {
			Element rootElement = doc.getDocumentElement();

			if (req == null) {
				logger.info(strings[120]);
				return XmlHttpServlet.createXmlError(3, strings[104], strings[100]);
			}

			logger.info(strings[101]);

			iterationCount  = Integer.parseInt(XmlHelper.getChildValue(req, strings[112]));
			concurrentCount = Integer.parseInt(XmlHelper.getChildValue(req, strings[121]));
			delayMillis     = Long.parseLong  (XmlHelper.getChildValue(req, strings[106]));
			operations      = XmlHelper.getChildValue(req, strings[103]);
			opType          = XmlHelper.getChildValue(req, strings[114]);

			Element resultsElem = XmlHelper.createChildElement(rootElement, strings[115]);

			// The previous run's file is removed so the jobs that receive this path start from no
			// file.
			File f = new File(m_resultsFileName);
			if (f.exists()) {
				f.delete();
			}

			// Three recognized type values choose random unit selection by count. Any other value
			// is treated as the list of unit ids itself and passed on to performMultiOperation.
			// equalsIgnoreCase on the constant side returns false for a null opType, so null takes
			// the else branch.
			if (strings[111].equalsIgnoreCase(opType)
				|| strings[116].equalsIgnoreCase(opType)
				|| strings[118].equalsIgnoreCase(opType)) {

				// unitCount is parsed only here because only selectUnitIds uses it.
				unitCount = Integer.parseInt(XmlHelper.getChildValue(req, strings[108]));
				performOperationOnUnits(resultsElem, operations, opType);
			}else {
				performMultiOperation(resultsElem, operations, opType);
			}

		} catch (Exception e) {
			logger.error(strings[110] + e.getMessage());
			return XmlHttpServlet.createXmlError(3, strings[102], e.getMessage());
		}

		logger.info(strings[113]);
		return doc.getDocumentElement();
	}


	/**
	 * Maps opType to a unit type code, picks the units once, and builds concurrentCount jobs that
	 * all receive the same unit and operation vectors. One type value gives 3, which selectUnitIds
	 * answers from the remote query. Another gives 0, which selectUnitIds treats as the nmm query.
	 * Anything else stays -1 and combines both. A concurrentCount of zero or less passes an empty
	 * job vector to the tester.
	 */
	private static void performOperationOnUnits(Element resultsElem, String operations, String opType)
	{
		PowerServiceTester powerTester = new PowerServiceTester();

		// This local list hides the static opsList, so the requested operations never change the
		// shared list.
		Vector<String> opsList = new Vector<String>();
		String ops[] = operations.split("");
		for (int i = 0; i < ops.length; i++) {
			opsList.add(ops[i]);
		}

		int unitType = -1;
		if (strings[73].equalsIgnoreCase(opType)) {
			unitType = 3;
		}
		else if (strings[75].equalsIgnoreCase(opType)) {
			unitType = 0;
		}

		Vector<String> myUnits = selectUnitIds(unitCount, unitType);

		Vector<PowerTestObject> testJobs = new Vector<PowerTestObject>();
		for (int i = 0; i < concurrentCount; i++) {
			PowerTestObject po  = new PowerTestObject(myUnits, iterationCount, delayMillis, opsList);
			// Thread names are the fixed prefix plus the loop index, for example prefix plus 0, 1
			// and 2 when concurrentCount is 3.
			po.setThreadName(strings[74]+i);
			po.setFilePath(m_resultsFileName);
			testJobs.add(po);
		}

		powerTester.sendPerformOperationRequest(testJobs);
	}

	/**
	 * Same job setup as performOperationOnUnits, except that the unit ids come from splitting
	 * opType itself and unitCount is not used.
	 */
	private static void performMultiOperation(Element resultsElem, String operations, String opType)
	{
		PowerServiceTester powerTester = new PowerServiceTester();

		Vector<String> opsList = new Vector<String>();
		String ops[] = operations.split("");
		for (int i = 0; i < ops.length; i++) {
			opsList.add(ops[i]);
		}

		Vector<String> myUnits = new Vector<String>();
		ops = opType.split("");
		for (int i = 0; i < ops.length; i++) {
			myUnits.add(ops[i]);
		}

		Vector<PowerTestObject> testJobs = new Vector<PowerTestObject>();
		for (int i = 0; i < concurrentCount; i++) {
			PowerTestObject po  = new PowerTestObject(myUnits, iterationCount, delayMillis, opsList);
			po.setThreadName(strings[99]+i);
			po.setFilePath(m_resultsFileName);
			testJobs.add(po);
		}

		powerTester.sendPerformOperationRequest(testJobs);
	}


	/**
	 * Draws noOfUnits ids at random with replacement, so the same unit can appear more than once.
	 * An empty candidate list gives an empty result whatever noOfUnits is. The finders called here
	 * also append names to the static opsList.
	 */
	private static Vector<String> selectUnitIds(int noOfUnits, int unitType)
	{
		Vector<String> ids = new Vector<String>();
		List<UnitConnection> units = new ArrayList<UnitConnection>();

		if (3 == unitType) {
			units = findRemoteUnits();
		}
		else if (unitType == -1) {
			units = findRemoteUnits();
			List<UnitConnection> dsrUnits = findNmmUnits();
			for (int i = 0; i < dsrUnits.size(); i++) {
				units.add(dsrUnits.get(i));
			}
		}
		else {
			units = findNmmUnits();
		}

		if (units.size() > 0) {
			// The seed is just the candidate count, so any two calls with the same count pick the
			// same index sequence. For example, with 5 candidates and noOfUnits 3, every call
			// returns the same three ids.
			Random random = new Random( Long.parseLong(units.size()+"") );

			for (int i = 0; i < noOfUnits; i++) {
				int unitIdx = random.nextInt(units.size());
				UnitConnection unitConn = units.get(unitIdx);
				// The target-side unit id of each chosen connection is stored as text.
				ids.add(unitConn.getTargetSideUnitId() + "");
			}
		}

		return ids;
	}


	/**
	 * Lists result rows from the results file. All rows are listed when the ids value contains the
	 * marker constant or is blank after trimming. Otherwise a row is kept when its third field
	 * occurs anywhere inside the ids value; this is a substring test, not a match on separate
	 * tokens. A null ids value fails at the debug call and is reported by the outer catch.
	 */
	private static Element readResults(Element req) throws IOException
	{
		boolean listAll = false;
		logger.info(strings[59]);

		Document doc = XmlHelper.createDocument(strings[55]);

		doc.setXmlVersion(strings[69]);
		doc.createProcessingInstruction(strings[57], strings[66]);

		try {

			Element rootElement = doc.getDocumentElement();

			if (req == null) {
				logger.info(strings[65]);
				return XmlHttpServlet.createXmlError(3, strings[50], strings[61]);
			}

			logger.info(strings[54]);

			String rqtIds = XmlHelper.getChildValue(req, strings[67]);

			Element resultsElem = XmlHelper.createChildElement(rootElement, strings[58]);

			logger.debug(strings[68] + rqtIds.trim() + strings[60] + strings[70].equalsIgnoreCase(rqtIds));

			// Either condition sets listAll, and the filter below then skips the field lookup for
			// every row.
			if (rqtIds.indexOf(strings[51]) != -1 || rqtIds.trim().length() < 1) {
				listAll = true;
			}

			// A missing or unreadable file is reported by the inner catch with the file name in
			// the log. When filtering, a line with fewer than three fields also lands there and
			// discards the rows already added.
			try {
				FileInputStream fis = new FileInputStream(m_resultsFileName);
				DataInputStream dis = new DataInputStream(fis);
				BufferedReader br = new BufferedReader(new InputStreamReader(dis));
				String line = null;
				while ((line = br.readLine()) != null) {
					String rsltRow[] = line.split(strings[71]);
					// Because listAll is checked first, rsltRow[2] is read only when filtering.
					if(listAll || rqtIds.indexOf(rsltRow[2])!=-1 )
						appendResultRow(resultsElem, rsltRow);
				}

				// Closing the outer DataInputStream also closes the FileInputStream it wraps.
				dis.close();
			} catch (Exception e) {
				logger.error(strings[56] + m_resultsFileName);
				return XmlHttpServlet.createXmlError(3, strings[52], strings[62]+e.getMessage());
			}

			logger.debug(strings[63] + System.currentTimeMillis());

		} catch (Exception e) {
			logger.error(strings[72] + e.getMessage());
			return XmlHttpServlet.createXmlError(3, strings[64], e.getMessage());
		}

		logger.info(strings[53]);
		return doc.getDocumentElement();
	}


	/**
	 * Reads a list of unitId/requestId entries and asks the tester for the status of each request
	 * id. Entries that split into fewer than two parts are skipped silently. An exception from any
	 * status call aborts the whole reply into an error element, and the rows already built are
	 * lost.
	 */
	private static Element queryRequestStatus(Element req) throws IOException
	{
		String entriesUnitIdRequestIdPairs = "";

		logger.info(strings[42]);

		Document doc = XmlHelper.createDocument(strings[41]);

		doc.setXmlVersion(strings[32]);
		doc.createProcessingInstruction(strings[40], strings[47]);

		try {
			Element rootElement = doc.getDocumentElement();

			if (req == null) {
				logger.info(strings[36]);
				return XmlHttpServlet.createXmlError(3, strings[39], strings[48]);
			}

			logger.info(strings[31]);

			entriesUnitIdRequestIdPairs  = XmlHelper.getChildValue(req, strings[49]);
			// The status element is created before the empty check, and the error return below
			// drops it together with the document.
			Element rqtStatusElem = XmlHelper.createChildElement(rootElement, strings[37]);

			logger.info(strings[34] + entriesUnitIdRequestIdPairs);

			// Both null and an empty value return an error here, before any tester is created.
			if (entriesUnitIdRequestIdPairs == null || entriesUnitIdRequestIdPairs.equals(""))   {
				logger.info(strings[35]);
				return XmlHttpServlet.createXmlError(3, strings[45], strings[38]);
			}

			PowerServiceTester powerTester = new PowerServiceTester();

			String unitToReqEntries[] = entriesUnitIdRequestIdPairs.split("");
			for (int i = 0; i < unitToReqEntries.length; i++) {
				String unitToReq = unitToReqEntries[i];

				String unitReqKeyVal[] = unitToReq.split(strings[43]);
				if(unitReqKeyVal.length > 1) {
					// Only the first two parts are used, so an entry that splits into three or
					// more parts ignores the rest.
					String unitId = unitReqKeyVal[0];
					String reqId = unitReqKeyVal[1];

					PowerResult result = powerTester.sendPowerRequestStatus(reqId);
					appendStatusRow(rqtStatusElem, unitId, reqId, result);
				}
			}

		} catch (Exception e) {
			logger.error(strings[33] + e.getMessage());
			return XmlHttpServlet.createXmlError(3, strings[46], e.getMessage());
		}

		logger.info(strings[44]);
		return doc.getDocumentElement();
	}


	/**
	 * With a result, the row holds the power status, the numeric request status and the execution
	 * time in milliseconds. If reading the timestamp throws, for example because it is null, the
	 * error is logged and the row is kept without it. With no result, two fixed values are written
	 * under separate element names. In both cases the request id and unit id are appended last.
	 */
	private static void appendStatusRow(Element rqtStatusElem, String unitId, String reqId, PowerResult result)
	{
		Element rowElement = XmlHelper.createChildElement(rqtStatusElem, strings[98]);
		if ( result != null ) {
			int rqtStatus = result.getRequestStatus();
			XmlHelper.createChildValueElement(rowElement, strings[93], result.getPowerStatus());
			XmlHelper.createChildValueElement(rowElement, strings[91], Integer.toString(rqtStatus));
			try {
				long execTime = result.getExecutionTimestamp().getTime();
				XmlHelper.createChildValueElement(rowElement, strings[95], Long.toString(execTime));
			} catch(Exception e) {
				logger.error(strings[94]+e.getMessage());
			}
		} else {
			XmlHelper.createChildValueElement(rowElement, strings[96], strings[88]);
			XmlHelper.createChildValueElement(rowElement, strings[97], strings[89]);
		}
		XmlHelper.createChildValueElement(rowElement, strings[92], reqId);
		XmlHelper.createChildValueElement(rowElement, strings[90], unitId);
	}


	/**
	 * A row needs at least seven fields, though only fields 0 to 4 are written, and shorter rows
	 * are logged and skipped. The output order is field 1, 2, 3, then 0, then 4, so field 0 does
	 * not come first in the XML.
	 */
	private static void appendResultRow(Element resultsElem, String[] rsltRow)
	{
		if ( rsltRow.length < 7 ) {
			logger.info(strings[25]+rsltRow.toString());
			return;
		}

		Element rowElement = XmlHelper.createChildElement(resultsElem, strings[29]);
		XmlHelper.createChildValueElement(rowElement, strings[27], rsltRow[1]);
		XmlHelper.createChildValueElement(rowElement, strings[30], rsltRow[2]);
		XmlHelper.createChildValueElement(rowElement, strings[28], rsltRow[3]);
		XmlHelper.createChildValueElement(rowElement, strings[24], rsltRow[0]);
		XmlHelper.createChildValueElement(rowElement, strings[26], rsltRow[4]);
	}


	/**
	 * Gets an nmm instance from the factory and returns an empty list if there is none. Otherwise
	 * it resolves an internal unit type and loads every connection of that type. When at least one
	 * is found, six operation names are appended to the static opsList on every call, so repeated
	 * calls add duplicates until buildOperationsInfo clears the list. On a lookup or SQL failure
	 * the error is logged and the list held at that point is returned.
	 */
	private static List findNmmUnits() 
	{
		List unitConns = new ArrayList();
		String nmmExternalId = strings[13];
		NmmHelper.getUniqueNmmIdFromExternalId(nmmExternalId);
		Nmm nmm = NmmFactory.getNmm(strings[4], strings[8]);
		try{
			if (nmm != null) {
				int unitType = NmmElementHelper.getInternalType(nmm, strings[6], strings[1]);
				unitConns = UnitConnection.findAll(strings[11], new Object[] {unitType});
				if(unitConns.size()>0){
						opsList.add(strings[5]);
						opsList.add(strings[2]);
						opsList.add(strings[0]);
						opsList.add(strings[12]);
						opsList.add(strings[9]);
						opsList.add(strings[10]);
				}
			
			}
		}catch(NmmOperationException nmmOpException){
			logger.error(strings[3]+nmmOpException.getMessage(), nmmOpException);
		}
		catch (SQLException ex) {
			logger.error(strings[7]+ex.getMessage(), ex);
		}
		return unitConns;
	}


	/**
	 * Loads connections by passing 3 as the query parameter, the same code that selectUnitIds and
	 * performOperationOnUnits use for this group. When any are found, eight operation names are
	 * appended to the static opsList on every call. A SQLException is logged and an empty list is
	 * returned.
	 */
	private static List findRemoteUnits()
	{
		List<UnitConnection> unitConns = new ArrayList();
		try {
			unitConns = UnitConnection.findAll(strings[16], new Object[] {3});
			if(unitConns.size()>0){
					opsList.add(strings[15]);
					opsList.add(strings[20]);
					opsList.add(strings[23]);
					opsList.add(strings[18]);
					opsList.add(strings[19]);
					opsList.add(strings[17]);
					opsList.add(strings[21]);
					opsList.add(strings[14]);
				}
		} catch (SQLException e) {
			logger.error(strings[22]+e.getMessage(), e);
		}

		return unitConns;
	}

	// First step of decoding an obfuscated string constant: single characters get an extra XOR
	private static char[] stringToChars(String value) {
		 char[] result = value.toCharArray();
		 // Only arrays shorter than two characters get this extra XOR on index 0. A one-character
		 // value is therefore XORed with 67 here and then again with the position-0 key in
		 // decodeStrings.
		 if (result.length < 2) {
		 	result[0] = (char) (result[0] ^ 67); 
		 }
		return result;
	}

	// XORs each character with a repeating five-value key and interns the result
	private static String decodeStrings(char[] value) {
		 // The key index is i % 5. For example, position 7 gives 7 % 5 = 2 and uses 11. The passed
		 // array is changed in place.
		 for (int i = 0; i < value.length; ++i) {
		 char current = value[i];
		 char c;
		 switch(i % 5) {
		 case 0 : c = 87; break;
		 case 1 : c = 33; break;
		 case 2 : c = 11; break;
		 case 3 : c = 42; break;
		 default:c = 67;
		 }
		value[i] = (char) (current ^ c);
		}
		// Interning makes equal results share one String instance.
		return new String(value).intern();
	}

	/**
	 * The handlers read this table by fixed position, so inserting, removing or reordering an
	 * entry shifts the meaning of every index used above. It is filled during class
	 * initialization, before any request handler can run.
	 */
	private final static String strings[] = {
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars("")),
		decodeStrings(stringToChars(""))
	};

}
