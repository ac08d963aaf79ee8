/*
 * Handles HTTP requests, sent by GET or POST, whose JSON body asks to move a registered unit to a
 * new IP address. doPost reads the body with readRequestBody and checks the operation name against
 * a fixed set. It then looks up the unit and a stored Settings row that must match the supplied
 * token id and token bytes, and only after that calls applyIpChange. applyIpChange saves the new
 * address and reloads the cached unit, category, group, mapping and connection tables. It then
 * either updates the token record through the repository service or syncs the unit to other
 * servers, and every literal key, value and log text comes from the static encodedStrings table.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.AbstractUnitCategoryMappings;
import com.valtarex.dsview.server.model.AbstractUnitConnection;
import com.valtarex.dsview.server.model.AbstractUnitGroup;
import com.valtarex.dsview.server.model.AbstractUnitGroupMapping;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.api.RepositoryServiceImpl;
import com.valtarex.dsview.server.util.nmm.SyncHelper;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The container creates the instance and calls init before any doGet or doPost. Request handling
 * keeps all of its working data in local variables.
 */
public class ApplianceIPChangeServlet extends HttpServlet implements DSViewConstantsInterface
{
    private ServletContext ctx;
    /**
     * Table of literal strings, built once when the class loads by passing each source through
     * xorToChars and then decodeString. The code refers to the entries only by index, so
     * reordering the table changes which key, value or log text each call uses.
     */
    private static final String[] encodedStrings = new String[] { decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")) };

    /**
     * Calling super.init first stores the config for getServletConfig and the inherited helpers
     * before the context is cached.
     */
    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        ctx = config.getServletContext();
    }

    /**
     * GET is routed to doPost, so both methods take the same JSON body and go through the same
     * checks.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        doPost(request, response);
    }

    /**
     * Checks run in a fixed order: operation name, unit lookup, token match, then the change
     * itself. Each failed check writes its own JSON reply and returns before the later steps, so a
     * rejected request never touches the unit.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        // readRequestBody joins lines without separators, so a JSON body spread over several lines
        // still parses as one object. An empty body gives an empty string, which makes the
        // JSONObject constructor throw into the catch below.
        String inbuffer = readRequestBody(request);
        String output = "";
        JSONObject outbufferobj = null;
        JSONObject inbufferobj = null;
        // The writer is fetched up front so the finally block can close it on every path,
        // including early returns and exceptions.
        PrintWriter pwriter = response.getWriter();
        try
        {
            // getLong and getString throw JSONException when a field is missing or has the wrong
            // type. That lands in the catch below, which logs it and writes no reply object.
            inbufferobj=new JSONObject(inbuffer);
            Long sourceUnitId = inbufferobj.getLong(encodedStrings[21]);
            long tokenId = inbufferobj.getLong(encodedStrings[15]);
            String encryptedToken = inbufferobj.getString(encodedStrings[39]);
            String op = inbufferobj.getString(encodedStrings[2]);
            // One operation name is audited before any validation, recording the caller's host and
            // the token id, so the attempt is logged even when later checks reject it.
            if (encodedStrings[53].equalsIgnoreCase(op))
            {
                AuditLogService.log(AuditEvent.EVENT_APPLIANCE_IPCHANGE_REQUEST_RECEIVED, null, null,
                                    new String[] { request.getRemoteHost(), tokenId + "" });
            }
            // any other operation is answered without changing anything
            if (!encodedStrings[42].equalsIgnoreCase(op)
                    && !encodedStrings[6].equalsIgnoreCase(op)
                    && !encodedStrings[11].equalsIgnoreCase(op))
            {
                outbufferobj = new JSONObject();
                outbufferobj.put(encodedStrings[48], encodedStrings[22]);
                outbufferobj.put(encodedStrings[17], encodedStrings[26]);
                response.setCharacterEncoding(encodedStrings[49]);
                response.setContentType(encodedStrings[9]);
                pwriter.write(outbufferobj.toString());
                Trace.logInfo(encodedStrings[3], encodedStrings[40] + op);
                return;
            }
            // The unit is found by the id from the body. A null result means there is no such
            // unit, and the request stops here with an error reply.
            Unit sourceUnit = Unit.find(encodedStrings[29], new Object[] { sourceUnitId });
            if (sourceUnit == null)
            {
                outbufferobj = new JSONObject();
                outbufferobj.put(encodedStrings[7], encodedStrings[30]);
                outbufferobj.put(encodedStrings[8], encodedStrings[23]);
                response.setCharacterEncoding(encodedStrings[19]);
                response.setContentType(encodedStrings[10]);
                pwriter.write(outbufferobj.toString());
                Trace.logInfo(encodedStrings[31], encodedStrings[13] + sourceUnitId);
                return;
            }
            // The token check is a lookup. Settings.find must return a row matching the token id,
            // a fixed table entry and the bytes of the supplied token. getBytes converts the token
            // with the platform default charset for that comparison.
            Settings settingsObj = Settings.find(encodedStrings[16], new Object[] { tokenId,
                                                                                    encodedStrings[35],
                                                                                    encryptedToken.getBytes() });
            Settings sourceUnitSettingsObj = null;
            // The old address is kept before applyIpChange overwrites it on the unit, so the
            // success audit can record both the old and the new value.
            String currentIPAddress = sourceUnit.getIpAddress();
            if (settingsObj == null)
            {
                outbufferobj = new JSONObject();
                outbufferobj.put(encodedStrings[27], encodedStrings[4]);
                outbufferobj.put(encodedStrings[36], encodedStrings[43]);
                response.setCharacterEncoding(encodedStrings[25]);
                response.setContentType(encodedStrings[14]);
                pwriter.write(outbufferobj.toString());
                Trace.logInfo(encodedStrings[37], encodedStrings[32] + sourceUnitId
                        + encodedStrings[51]);
                return;
            }
            // The unit saved is sourceUnit found above; applyIpChange reads the unit id from the
            // body again only for its own response and token data. It returns false instead of
            // throwing when any of its steps fails.
            boolean status = applyIpChange(inbufferobj, sourceUnit);
            if (status)
            {
                // The success reply carries one key/value pair, while each error reply carries
                // two.
                outbufferobj = new JSONObject();
                outbufferobj.put(encodedStrings[52], encodedStrings[45]);
                response.setCharacterEncoding(encodedStrings[28]);
                response.setContentType(encodedStrings[44]);
                pwriter.write(outbufferobj.toString());
                 // Success is audited only for one operation name, with the unit name, the address
                 // held before the change and the address now set.
                 if (encodedStrings[0].equalsIgnoreCase(op))
                 {
                     AuditLogService.log(AuditEvent.EVENT_APPLIANCE_IPCHANGE_REQUEST_PROCESSED, sourceUnit, null, new String[] { sourceUnit.getName(),
                     currentIPAddress, sourceUnit.getIpAddress() });
                 }
            }
            else
            {
                // A false status means applyIpChange has already logged the exception, so this
                // branch only sends the failure reply.
                outbufferobj = new JSONObject();
                outbufferobj.put(encodedStrings[38], encodedStrings[18]);
                outbufferobj.put(encodedStrings[34], encodedStrings[12]);
                response.setCharacterEncoding(encodedStrings[5]);
                response.setContentType(encodedStrings[46]);
                pwriter.write(outbufferobj.toString());
            }
            // The closing trace line records host, op and token id, but writes a fixed mask where
            // the token would appear.
            Trace.logInfo(encodedStrings[33], encodedStrings[1] + request.getRemoteHost()
                    + encodedStrings[20] + op + encodedStrings[47] + "****"
                    + encodedStrings[50] + tokenId);
        }
        catch (Exception e)
        {
            // Any exception, including a parse error, ends here. It is logged and no further reply
            // is written before the writer closes.
            Trace.logError(encodedStrings[41], encodedStrings[24], e);
        }
        finally
        {   
            // Closing here covers every return above, so each early exit still flushes the reply
            // it wrote.
            pwriter.close();
        }
    }

    /**
     * Reads the body line by line and concatenates the lines with no separator, so line breaks
     * inside JSON string values are dropped. A read error is logged, and the text read up to that
     * point is returned.
     */
    private String readRequestBody(HttpServletRequest request) throws IOException
    {
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = request.getReader();
        String line = null;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
            }
        }
        catch (Exception e)
        {
            Trace.logError(encodedStrings[81], encodedStrings[80], e);
        }
        finally
        {
            // The return inside finally hands back the buffer whether or not the loop finished, so
            // doPost always receives a string.
            reader.close();
            return buffer.toString();
        }
    }

    /**
     * Reads op, unit id, new address and sequence number from the request. It then updates and
     * saves the unit, reloads the cached model tables, and by op either updates the token through
     * the repository service or syncs to other servers. Every exception is caught and turned into
     * false, so the caller sees a failure only as that value.
     */
    private boolean applyIpChange(JSONObject requestJSonObj, Unit genericUnit) throws IOException, SQLException
    {
        try
        {
            String op = requestJSonObj.getString(encodedStrings[78]);
            Long unitId = requestJSonObj.getLong(encodedStrings[59]);
            String newIpAddress = requestJSonObj.getString(encodedStrings[58]);
            // The sequence number must arrive as a JSON string. The cast fails for a number, and
            // the method then returns false before the unit is changed.
            String sequenceNumber = (String)requestJSonObj.get(encodedStrings[57]);
            Trace.logInfo(encodedStrings[63], encodedStrings[64] + op + encodedStrings[67] + unitId
                    + encodedStrings[72] + newIpAddress);
            String macAddress = null;
            // macAddress is read only for two op names; for any other op it stays null.
            if (encodedStrings[76].equalsIgnoreCase(op)
                    || encodedStrings[60].equalsIgnoreCase(op))
            {
                macAddress = (String)requestJSonObj.get(encodedStrings[54]);
            }
            // This object holds a fixed pair, the new address, the unit id and the sequence
            // number. It is only passed on by syncApplianceIPChangeTokenAcrossServer and is never
            // returned to the HTTP caller.
            JSONObject responseJSonObj = new JSONObject();
            responseJSonObj.put(encodedStrings[79], encodedStrings[77]);
            responseJSonObj.put(encodedStrings[73], newIpAddress);
            responseJSonObj.put(encodedStrings[66], unitId);
            responseJSonObj.put(encodedStrings[71], sequenceNumber);
            // The address is saved before the reloads so the reloaded tables already carry it.
            genericUnit.setIpAddress(newIpAddress);
            genericUnit.save();
            // The reloads run in this order: units, category mappings, groups, group mappings,
            // connections. If any one throws, the rest and the repository or sync step are
            // skipped, and the method returns false with the new address already saved.
            AbstractUnit.loadData(DBEventType.PerformReload);
            AbstractUnitCategoryMappings.loadData(DBEventType.PerformReload);
            AbstractUnitGroup.loadData(DBEventType.PerformReload);
            AbstractUnitGroupMapping.loadData(DBEventType.PerformReload);
            AbstractUnitConnection.loadData(DBEventType.PerformReload);            
            RepositoryServiceImpl repService = new RepositoryServiceImpl();
            // For two op names the token record is updated through the repository service with the
            // unit id and MAC address, and the sync to other servers is skipped.
            if (encodedStrings[75].equalsIgnoreCase(op) || encodedStrings[65].equalsIgnoreCase(op))
            {
                HashMap macAddressSequenceNumberMap = new HashMap();
                macAddressSequenceNumberMap.put(encodedStrings[55], unitId);
                macAddressSequenceNumberMap.put(encodedStrings[70], macAddress);
                repService.updateApplianceIPchangeToken(macAddressSequenceNumberMap);
            }
            else
            {
            // Other ops sync the unit. Only when the sync succeeds and op matches one more name is
            // the unit's stored Settings data attached and sent to the other servers.
            SyncHelper synchelper = new SyncHelper();
            boolean synchelperresult = synchelper.sync(genericUnit);           
            if (synchelperresult && encodedStrings[69].equalsIgnoreCase(op))
            {
                Settings obj = Settings.find(encodedStrings[62], new Object[] { unitId,
                                                                                encodedStrings[61] });
                // The property bytes become text with the platform default charset. A missing
                // Settings row leaves obj null, and the resulting exception makes the method
                // return false after the sync has already run.
                String input = new String(obj.getPropertiesData());
                responseJSonObj.put(encodedStrings[68], input);
                synchelper.syncApplianceIPChangeTokenAcrossServer(responseJSonObj);
            }
            }
        }
        catch (Exception e)
        {
            // The failure is only logged here, and the caller receives false.
            Trace.logError(encodedStrings[56], encodedStrings[74], e);
            return false;
        }
        return true;
    }

    /**
     * First step in building each table entry: the string becomes a char array. When the array
     * holds fewer than two chars, its first char is XORed with 0x69 before decodeString runs.
     */
    private static char[] xorToChars(String message)
    {
        char[] msg = message.toCharArray();
        if (msg.length < 2)
        {
            msg[0] ^= 0x69;
        }
        return msg;
    }

    /**
     * Second step: each char is XORed in place with a char of the five-char key at index i modulo
     * 5, so position 7 uses key char 2. The result is interned, so equal entries share one String
     * instance.
     */
    private static String decodeString(char[] msg)
    {
        char[] chars;
        int length = (chars = msg).length;
        for (int i = 0; i < length; i++)
        {
            chars[i] = (char)(chars[i] ^ "ghWai"
                    .charAt(i % "ghWai".length()));
        }
        return new String(msg).intern();
    }
}
