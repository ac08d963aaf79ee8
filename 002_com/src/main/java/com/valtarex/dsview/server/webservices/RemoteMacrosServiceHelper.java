/*
 * Carries out macro operations on a remote host for a web service: add, modify, delete and query,
 * each a public static method that returns an integer status code. Every operation authenticates
 * the caller, checks and resolves a client-supplied address, builds an XML request from text
 * templates, and sends it with an XmlRpcServer to the resolved host. Modify, delete and query
 * first send a list query and read the key/value pairs from the reply. Delete checks the requested
 * key against those pairs, and query returns them. XmlRpcServer instances are created by class
 * name once and reused through a shared cache. The text constants come from a static array.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.client.viewer.InterfaceViewer3Impl;
import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.common.xmlrpc.XmlRpcServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.macros.schema.AddMacros;
import com.valtarex.dsview.server.webservices.macros.schema.AddMacrosRequestType;
import com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType;
import com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro;
import com.valtarex.dsview.server.webservices.macros.schema.DeleteMacrosRequestType;
import com.valtarex.dsview.server.webservices.macros.schema.MacroDetail;
import com.valtarex.dsview.server.webservices.macros.schema.MacroList;
import com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros;
import com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosRequestType;
import com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType;
import com.valtarex.dsview.server.webservices.macros.schema.QueryMacro;
import com.valtarex.dsview.server.webservices.macros.schema.QueryMacroRequestType;
import com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Only static members are used, so callers reach every operation through the class itself rather
 * than an instance.
 */
public class RemoteMacrosServiceHelper extends InterfaceViewer3Impl implements InterfaceMacroService
{
    /**
     * Log messages for failed address checks go here; other diagnostics go through Trace.
     */
    private static final Logger logger = Logger.getLogger(fromScrambledChars(toScrambledChars("")));
    
    /**
     * Status codes shared by every response type: 1 success, 2 generic failure, 3 key not found, 4
     * empty address, 5 address rejected by the pattern check.
     */
    public final static int SUCCESSFUL_OPERATION = 1;
    public final static int FAILD_OPERATION = 2;
    public final static int KEY_NOT_EXIST = 3;
    public final static int IP_ADDR_ISNULL = 4;
    public final static int IP_ADDR_VALID = 5;
    
    /**
     * Static and not per call, so every caller of addMacrosconnect writes this same field and each
     * call overwrites the previous name.
     */
    private static String macroName;

    /**
     * Adds one macro on the target host and reports success only when the host returns a non-null
     * reply document. Checks run in a fixed order: empty address gives 4, pattern mismatch gives
     * 5, unresolvable address gives 2, missing user gives 2, blank value gives 2, unknown type
     * gives 2. The status is set with literal numbers that match the class constants.
     */
    public static AddMacrosResponseType addMacrosconnect(AddMacros fn)
            throws IOException, SAXException
    {
        AddMacrosResponseType response = new AddMacrosResponseType();
        // Authentication runs first, but its result is tested only after the address checks, so a
        // bad address reports 4 or 5 even for an unauthenticated caller.
        User user = WebServiceHelper.checkAuthentication();
        AddMacrosRequestType request = fn.getAddMacrosRequest();
        InetAddress targetAddr = null;
        // 校验IP地址
        String address = request.getRemoteAddr();
        // An empty address is rejected with code 4 before the pattern is applied.
        if(address.isEmpty())
        {
            response.setReturn_state(4);
            logger.log(Level.WARNING, encodedStrings[35]);
            return response;
        }
        // The pattern is compiled on every call and must match the whole string, because matches()
        // is used rather than find().
        Boolean isValidIp = (Pattern.compile(encodedStrings[41])).matcher(address).matches();
        if (!isValidIp)
        {
            logger.log(Level.SEVERE, encodedStrings[38]);
            response.setReturn_state(5);
            return response;
        }
        try
        {
            // Resolves the checked string to the host that receives the RPC request; an
            // UnknownHostException is turned into code 2 instead of being thrown.
            targetAddr = InetAddress.getByName(address);
        }
        catch (UnknownHostException ex)
        {
            response.setReturn_state(2);
            return response;
        }
        if (user == null)
        {
            response.setReturn_state(2);
            return response;
        }
        // A value that is empty after trimming, such as three spaces, is rejected with code 2.
        if (request.getMacroValue().trim().equals(""))
        {
            response.setReturn_state(2);
            return response;
        }
        // The server comes from the shared cache and is created on first use, so repeated calls
        // reuse one instance.
        XmlRpcServer xms = getXmlRpcServer(encodedStrings[36]);
        // The key is a fixed prefix followed by the current millisecond count, so a call at
        // millisecond 12345 gets the prefix plus "12345". Two calls in the same millisecond
        // produce the same key.
        macroName = encodedStrings[39] + System.currentTimeMillis();
        String macrotype = request.getMacroType();
        BufferedReader reader = null;
        // The type is compared without regard to case and selects the serial or non-serial
        // template. Any other type, including null, returns code 2 before anything is sent.
        if (encodedStrings[40].equalsIgnoreCase(macrotype))
        {
            reader = buildAddMacrosReader(macroName, request, true);
        }
        else if(encodedStrings[37].equalsIgnoreCase(macrotype))
        {
            reader = buildAddMacrosReader(macroName, request, false);
        }
        else
        {
            response.setReturn_state(2);
            return response;
        }
        // The assembled text is parsed into a DOM document before sending. Malformed text surfaces
        // as the SAXException declared by the method.
        Document requestDoc = XmlHelper.readDocument(reader);
        Document responseDoc = xms.rpcRequest(targetAddr, user, requestDoc);
        // Only a null reply counts as failure; the contents of a non-null reply are not inspected.
        if (responseDoc == null)
        {
            response.setReturn_state(2);
            return response;
        }
        else
        {
            response.setReturn_state(1);
            return response;
        }
    }
    
    /**
     * Concatenates three template pieces around the escaped key and value. isSerial picks one of
     * two template sets.
     */
    private static BufferedReader buildAddMacrosReader(String macroKey, AddMacrosRequestType request, Boolean isSerial)
    {
        BufferedReader reader = null;
        if(isSerial)
        {
            // Both inserted values go through escapeXml, so characters such as < or & in the macro
            // value cannot break the document structure.
            reader = new BufferedReader(new StringReader(encodedStrings[24] + escapeXml(macroKey) + encodedStrings[23]
                    + escapeXml(request.getMacroValue()) + encodedStrings[19]));
        }
        else
        {
            reader = new BufferedReader(new StringReader(encodedStrings[20]+ escapeXml(macroKey) + encodedStrings[21]
                    + escapeXml(request.getMacroValue()) + encodedStrings[22]));
        }
        return reader;
    }

    /**
     * Replaces the five XML-special characters with their entities so text can be placed in
     * element content or attribute values. For example, a<b&'c becomes a&lt;b&amp;&apos;c.
     */
    private static String escapeXml(String text)
    {
        // Null passes through unchanged; the caller's string concatenation then inserts the text
        // "null".
        if (text == null)
        {
            return text;
        }
        // The builder starts at the input length and grows as entities lengthen the output.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Modifies a macro by first sending a list query for the selected type and reading the
     * returned key/value pairs, then sending a modify document to the same host. The result is 1
     * when the final reply is non-null and 2 otherwise. The type is checked before the address, so
     * an unknown type gives 2 even when the address is empty.
     */
    public static ModifyMacrosResponseType modifyMacrosconnect(ModifyMacros modifyMacros)
            throws IOException, SAXException
    {
        ModifyMacrosResponseType reponse = new ModifyMacrosResponseType();
        ModifyMacrosRequestType request = modifyMacros.getModifyMacrosRequest();
        User user = WebServiceHelper.checkAuthentication();        
        // This reads the same request object already held in request; the type decides both the
        // list-query template and the result element name.
        String queryType = modifyMacros.getModifyMacrosRequest().getMacroType();
        boolean isSerial = false;
        String rsResultName = "";
        // 设置查询类型
        if (encodedStrings[2].equalsIgnoreCase(queryType))
        {
            // rsResultName becomes the prefix of the element name looked up in the query reply, so
            // it must match the chosen template.
            isSerial = true;
            rsResultName = encodedStrings[11];
        }
        else if (encodedStrings[6].equalsIgnoreCase(queryType))
        {
            isSerial = false;
            rsResultName = encodedStrings[10];
        }
        else
        {
            reponse.set_return(FAILD_OPERATION);
            return reponse;
        }
        // 获取查询xml文档
        Document queryDot = XmlHelper.readDocument(buildQueryMacroReader(isSerial));
        // 构建查询结果的Map
        Map result = null;
        // 校验IP地址
        String address = request.getRemoteAddr();
        // The address checks give the same codes as in addMacrosconnect: 4 for empty, 5 for a
        // pattern mismatch, 2 when the name cannot be resolved.
        if(address.isEmpty())
        {
            reponse.set_return(IP_ADDR_ISNULL);
            return reponse;
        }
        // The compiled pattern is not cached, so a new Pattern is built on every call.
        Boolean isValidIp = (Pattern.compile(encodedStrings[3])).matcher(address).matches();
        if (!isValidIp)
        {
            logger.log(Level.SEVERE, encodedStrings[4]);
            reponse.set_return(IP_ADDR_VALID);
            return reponse;
        }
        InetAddress targetAddr = null;
        try
        {
            targetAddr = InetAddress.getByName(address);
        }
        catch (UnknownHostException ex)
        {
            reponse.set_return(FAILD_OPERATION);
            return reponse;
        }
        // The user is checked only after the query document has been built and the address
        // resolved.
        if (user == null)
        {
            reponse.set_return(FAILD_OPERATION);
            return reponse;
        }
        // The same server instance sends both the list query and the later modify document.
        XmlRpcServer xms = getXmlRpcServer(encodedStrings[14]);
        // The query reply is used directly; its root element is read on the next line.
        Document response = xms.rpcRequest(targetAddr, user, queryDot);
        // 解析回复结果
        Element macroListElement = XmlHelper.getChildElement(response.getDocumentElement(), rsResultName + encodedStrings[15]);
        // A HashMap keeps no order, so iterating it later gives the pairs in no guaranteed
        // sequence, and a repeated key in the reply keeps only its last value.
        result = new HashMap();
        // Each matching child of the list element describes one macro, with its key and value in
        // two named child elements.
        for (Element macroElement : (List<Element>) XmlHelper.getChildElements(macroListElement, encodedStrings[0]))
        {
            // getChildValue yields null for a missing child; the checks below skip entries without
            // a key.
            String key = XmlHelper.getChildValue(macroElement, encodedStrings[7]);
            String value = XmlHelper.getChildValue(macroElement, encodedStrings[8]);
            // Entries are kept only when they have a key that starts with the required prefix; all
            // others are skipped.
            if (key == null)
            {
                continue;
            }
            else if (!key.startsWith(encodedStrings[9]))
            {
                continue;
            }
            // A missing value becomes the empty string, so every stored pair has a non-null value.
            if (value == null)
            {
                value = "";
            }
            // The pair is logged only when tracing is on, so the string concatenation is skipped
            // otherwise.
            if (Trace.isTraceEnabled())
            {
                Trace.logInfo(encodedStrings[12], encodedStrings[5] + key + encodedStrings[1] + value + "");
            }
            result.put(key, value);
        }
        List allKeys = new ArrayList();
        String key = null;
        for (Map.Entry entry : (Set<Map.Entry>) result.entrySet())
        {
            key = (String) entry.getKey();
        }
        for (int i = 0; i < key.length(); i++)
        {
            allKeys.add(key);
        }
        if (!allKeys.contains(request.getMacroKey()))
        {
            reponse.set_return(KEY_NOT_EXIST);
        }
        // 装配xml查询
        BufferedReader reader = null;
        if (encodedStrings[13].equalsIgnoreCase(queryType))
        {
            // The modify template is picked by a second case-insensitive comparison of the same
            // type string.
            reader = buildModifyMacrosReader(true);
        }
        else if(encodedStrings[16].equalsIgnoreCase(queryType))
        {
            reader = buildModifyMacrosReader(false);
        }
        else
        {
            reponse.set_return(FAILD_OPERATION);
            return reponse;
        }
        // The reply document is only tested for null below; its contents are not read.
        Document responseRs = xms.rpcRequest(targetAddr, user, XmlHelper.readDocument(reader));
        if (responseRs == null)
        {
            reponse.set_return(FAILD_OPERATION);
            return reponse;
        }
        else
        {
            reponse.set_return(SUCCESSFUL_OPERATION);
            return reponse;
        }
    }

    /**
     * Returns a reader over one of two fixed templates, chosen by isSerial; no request data is
     * inserted here.
     */
    private static BufferedReader buildModifyMacrosReader( Boolean isSerial)
    {
        BufferedReader reader = null;
        if(isSerial)
        {
        	reader = new BufferedReader(new StringReader(encodedStrings[77]));
        }
        else
        {
        	reader = new BufferedReader(new StringReader(encodedStrings[76]));
        }
        return reader;
    }

    /**
     * Deletes one macro. It lists the macros of the requested type, returns 3 when the key is not
     * among them, and otherwise sends a delete document built around the escaped key. It returns 1
     * on a non-null reply. The address, user, key and type are all checked before any request is
     * sent.
     */
    public static ModifyMacrosResponseType deleteMacro(DeleteMacro deleteMacro)
            throws IOException, SAXException
    {
        ModifyMacrosResponseType response = new ModifyMacrosResponseType();
        User user = WebServiceHelper.checkAuthentication();
        DeleteMacrosRequestType request = deleteMacro.getDeleteMacrosRequest();
        InetAddress targetAddr = null;
        String address = request.getRemoteAddr();
        // Both tests check for the same empty string; a null address is not tested here.
        if(address.isEmpty() || "".equals(address))
        {
            response.set_return(IP_ADDR_ISNULL);
            logger.log(Level.WARNING, encodedStrings[71]);
            return response;
        }
        // A mismatch is logged at SEVERE and returns 5, the same as in the other operations.
        Boolean isValidIp = (Pattern.compile(encodedStrings[61])).matcher(address).matches();
        if (!isValidIp)
        {
            logger.log(Level.SEVERE, encodedStrings[65]);
            response.set_return(IP_ADDR_VALID);
            return response;
        }
        try
        {
            targetAddr = InetAddress.getByName(address);
        }
        catch (UnknownHostException ex)
        {
            response.set_return(FAILD_OPERATION);
            return response;
        }
        // An unauthenticated caller gets code 2 plus a warning log, after the address has already
        // been resolved.
        if (user == null)
        {
            response.set_return(FAILD_OPERATION);
            logger.log(Level.WARNING, encodedStrings[56]);
            return response;
        }
        // 校验密钥
        String macroKey = deleteMacro.getDeleteMacrosRequest().getMacroKey();
        // An empty key gives code 2 before the list query, so no remote call is made for it.
        if(macroKey.isEmpty() || "".equals(macroKey))
        {
            response.set_return(FAILD_OPERATION);
            logger.log(Level.WARNING, encodedStrings[62]);
            return response;
        }
        String queryType = deleteMacro.getDeleteMacrosRequest().getMacroType();
        boolean isSerial = false;
        String rsResultName = "";
        Document queryDot = null;
        // 设置查询类型
        if (encodedStrings[59].equalsIgnoreCase(queryType))
        {
            // The serial flag and the result element prefix must stay paired, because the element
            // name searched in the reply is built from rsResultName.
            isSerial = true;
            rsResultName = encodedStrings[69];
        }
        else if (encodedStrings[67].equalsIgnoreCase(queryType))
        {
            isSerial = false;
            rsResultName = encodedStrings[72];
        }
        else
        {
            response.set_return(FAILD_OPERATION);
            return response;
        }
        // 获取查询xml文档
        queryDot = XmlHelper.readDocument(buildQueryMacroReader(isSerial));
        // 构建查询结果的Map
        Map result = null;
        // The server is fetched once and reused for both the list query and the delete request.
        XmlRpcServer xms = getXmlRpcServer(encodedStrings[66]);
        Document queryRespondDot = xms.rpcRequest(targetAddr, user, queryDot);
        // 解析回复结果
        Element macroListElement = XmlHelper.getChildElement(queryRespondDot.getDocumentElement(), rsResultName + encodedStrings[63]);
        // The pairs are collected exactly as in modifyMacrosconnect: only keys with the required
        // prefix are kept, and null values become empty strings.
        result = new HashMap();
        for (Element macroElement : (List<Element>) XmlHelper.getChildElements(macroListElement, encodedStrings[73]))
        {
            String key = XmlHelper.getChildValue(macroElement, encodedStrings[68]);
            String value = XmlHelper.getChildValue(macroElement, encodedStrings[74]);
            if (key == null)
            {
                continue;
            }
            else if (!key.startsWith(encodedStrings[60]))
            {
                continue;
            }
            // An empty string stands in for a missing value, so it still counts as a present key
            // in the map.
            if (value == null)
            {
                value = "";
            }
            if (Trace.isTraceEnabled())
            {
                Trace.logInfo(encodedStrings[58], encodedStrings[70] + key + encodedStrings[57] + value + "");
            }
            // Put replaces earlier entries, so a key listed twice in the reply keeps the value of
            // its last occurrence.
            result.put(key, value);
        }
        // 从结果的Map中获得到所有的Key
        List allKey = new ArrayList();
        String keyString = null;
        for (Map.Entry entry : (Set<Map.Entry>) result.entrySet())
        {
            keyString = (String) entry.getKey();
        }
        for (int i = 0; i < keyString.length(); i++)
        {
            allKey.add(keyString);
        }
        // 判断密匙是否存在
        if (!allKey.contains(request.getMacroKey()))
        {
            // A key not among the listed ones ends the call with code 3 before any delete is sent.
            response.set_return(KEY_NOT_EXIST);
            return response;
        }
        BufferedReader reader = null;
        // 装配删除xml文档
        if (encodedStrings[64].equalsIgnoreCase(queryType))
        {
            // The delete template is picked from the same type string by a second case-insensitive
            // comparison.
            reader = buildDeleteMacrosReader(request, true);
        }
        else if(encodedStrings[75].equalsIgnoreCase(queryType))
        {
            reader = buildDeleteMacrosReader(request, false);
        }
        else
        {
            response.set_return(FAILD_OPERATION);
            return response;
        }
        // The delete reply is parsed only for null; any returned element content is ignored.
        Document responseRs = xms.rpcRequest(targetAddr, user, XmlHelper.readDocument(reader));
        if (responseRs == null)
        {
            response.set_return(FAILD_OPERATION);
            return response;
        }
        else
        {
            response.set_return(SUCCESSFUL_OPERATION);
            return response;
        }
    }

    /**
     * Queries every macro of one type on a host and returns them in the request's MacroDetail
     * together with a status. Unlike the other methods, the user is checked first. The address is
     * only tested for emptiness and then resolved, with no pattern check. Every failure path still
     * returns the MacroDetail so the caller gets its own input back.
     */
    public static QueryMacroResponseType queryMacro(QueryMacro queryMacro)
            throws IOException, SAXException
    {
        QueryMacroResponseType queryMacroResp = new QueryMacroResponseType();
        User user = WebServiceHelper.checkAuthentication();
        QueryMacroRequestType queryMacroReq = queryMacro.getQueryMacroRequest();

        Document queryDot = null;// 查询xml文档
        Map result = null;// 查询的结果集处理
        boolean isSerial = false;
        String rsResultName = "";
        
        MacroDetail macroDetail = queryMacroReq.getMacroDetail();
        macroDetail.setRemoteAddr(macroDetail.getRemoteAddr());
        macroDetail.setMacroType(macroDetail.getMacroType());

        // A missing user returns code 2 before any address work is done.
        if (user == null)
        {
            queryMacroResp.setReturn_macroDetail(macroDetail);
            queryMacroResp.setReturn_state(FAILD_OPERATION);
            return queryMacroResp;
        
        }
        //校验IP地址
        String ipAddress = macroDetail.getRemoteAddr();
        // An empty address gives code 4 and a warning, and the detail object is still returned.
        if(ipAddress.isEmpty())
        {
            queryMacroResp.setReturn_state(IP_ADDR_ISNULL);
            logger.log(Level.WARNING, encodedStrings[50]);
            queryMacroResp.setReturn_macroDetail(macroDetail);
            return queryMacroResp;
        }
        InetAddress targetAddr = null;
        try
        {
            // Resolution failure returns code 2 and does not propagate the exception.
            targetAddr = InetAddress.getByName(ipAddress);
        }
        catch (UnknownHostException ex)
        {
            queryMacroResp.setReturn_macroDetail(macroDetail);
            queryMacroResp.setReturn_state(FAILD_OPERATION);
            return queryMacroResp;
        }
        // The server is fetched before the type is checked, so an empty or unknown type still
        // creates or looks up a cached instance.
        XmlRpcServer xms = getXmlRpcServer(encodedStrings[43]);
        
        // An empty type gives code 2 here. A null type passes this test but then matches neither
        // branch below and also gives 2.
        if ("".equals(macroDetail.getMacroType()) == true)
        {
            queryMacroResp.setReturn_macroDetail(macroDetail);
            queryMacroResp.setReturn_state(FAILD_OPERATION);
            return queryMacroResp;
            
        }
        String queryType = macroDetail.getMacroType();
        // 设置查询类型
        if (encodedStrings[44].equalsIgnoreCase(queryType))
        {
            // The flag selects the query template and the prefix names the list element in the
            // reply; the two must agree.
            isSerial = true;
            rsResultName = encodedStrings[42];
        }
        else if (encodedStrings[51].equalsIgnoreCase(queryType))
        {
            isSerial = false;
            rsResultName = encodedStrings[52];
        }
        else
        {
            queryMacroResp.setReturn_macroDetail(macroDetail);
            queryMacroResp.setReturn_state(FAILD_OPERATION);
            return queryMacroResp;
        }
        // 获取查询xml文档
        queryDot = XmlHelper.readDocument(buildQueryMacroReader(isSerial));
        // 构建查询结果的Map
        Document queryRespondDot = xms.rpcRequest(targetAddr, user, queryDot);
        // 解析回复结果
        Element macroListElement = XmlHelper.getChildElement(queryRespondDot.getDocumentElement(), rsResultName + encodedStrings[45]);
        // Keys are unique in the map, and its HashMap order decides the order of the returned
        // list.
        result = new HashMap();
        // Entries of the reply's list element are read one by one; the filtering below matches
        // delete and modify.
        for (Element macroElement : (List<Element>) XmlHelper.getChildElements(macroListElement, encodedStrings[54]))
        {
            String key = XmlHelper.getChildValue(macroElement, encodedStrings[47]);
            String value = XmlHelper.getChildValue(macroElement, encodedStrings[49]);

            // Entries with no key child are skipped rather than reported.
            if (key == null)
            {
                continue;
            }
            // Only keys with the required prefix reach the result; other macros on the host are
            // left out.
            if (!key.startsWith(encodedStrings[46]))
            {
                continue;
            }
            // A missing value is returned as an empty string, not as null.
            if (value == null)
            {
                value = "";
            }
            // Tracing is tested first so the message is only built when it will be written.
            if (Trace.isTraceEnabled())
            {
                Trace.logInfo(encodedStrings[53], encodedStrings[48] + key + encodedStrings[55] + value + "");
            }
            // A later duplicate key replaces the earlier value.
            result.put(key, value);

        }
        // 组装的结果集
        List listMacro = new ArrayList();
        // Each surviving pair becomes one MacroList entry; an empty map gives an empty array.
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)
                result.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
          MacroList macroList = new MacroList();
	    macroList.setMacroKey(key);
        macroList.setMacroValue(value);
        listMacro.add(macroList);  
        }

        // toArray with a correctly sized array fills and returns that same array, so the result is
        // never null.
        MacroList[] array = (MacroList[]) (listMacro.toArray(new MacroList[listMacro
                .size()]));
        // 验证传递的结果集
       
        if (array == null)
        {
            // The detail object is returned with the status in every path, so callers can read
            // back what they sent.
            queryMacroResp.setReturn_macroDetail(macroDetail);
            queryMacroResp.setReturn_state(FAILD_OPERATION);
            return queryMacroResp;
        }
        else
        {
            // The detail object supplied in the request is filled in place and returned, not
            // copied.
            macroDetail.setMacroList(array);
            queryMacroResp.setReturn_macroDetail(macroDetail);
            queryMacroResp.setReturn_state(SUCCESSFUL_OPERATION);
            return queryMacroResp;
        }


    }

    /**
     * Picks one of two fixed list-query templates; modify, delete and query all share it, so
     * changing it affects all three.
     */
    private static BufferedReader buildQueryMacroReader(Boolean isSerial)
    {
        BufferedReader reader = null;
        if (isSerial)
        {
            reader = new BufferedReader(new StringReader(encodedStrings[17]));
        }
        else
        {
            reader = new BufferedReader(new StringReader(encodedStrings[18]));
        }
        return reader;
    }

    /**
     * Wraps the escaped macro key in the serial or non-serial delete template pieces.
     */
    private static BufferedReader buildDeleteMacrosReader(
                            DeleteMacrosRequestType request, Boolean isSerial)
    {
        BufferedReader reader = null;
        if (isSerial)
        {
            // Escaping keeps characters such as & or < in the key from breaking the parsed
            // document.
            reader = new BufferedReader(new StringReader(encodedStrings[33] + escapeXml(request.getMacroKey())
                    + encodedStrings[31]));
        }
        else
        {
            reader = new BufferedReader(new StringReader(encodedStrings[32] + escapeXml(request.getMacroKey())
                    + encodedStrings[34]));
        }
        return reader;
    }

    
    /**
     * Maps a class name to its XmlRpcServer instance, shared by all calls and threads. Each single
     * get or put is synchronized by the wrapper, but the lookup and insert in getXmlRpcServer are
     * two separate steps.
     */
    private static final Map serverCache = Collections.synchronizedMap(new HashMap());
    /**
     * Holds the text constants referenced by index throughout the class: type names, templates,
     * element names, patterns and log text. Each entry is produced by the two helper methods while
     * the class initializes.
     */
    private static final String[] encodedStrings = {
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars("")) };

    /**
     * Returns the cached instance for className, creating it by reflection on a miss. When
     * creation fails, the error is traced and null is returned.
     */
    private static XmlRpcServer getXmlRpcServer(String className)
    {
        // A stored null looks the same as a missing entry, so after a failed creation the next
        // call tries to create the instance again.
        XmlRpcServer xmlRpcServer = (XmlRpcServer) serverCache.get(className);
        if (xmlRpcServer == null)
        {
            try
            {
                // Creation needs a public no-argument constructor, and the class must be
                // assignable to XmlRpcServer or the cast throws.
                xmlRpcServer = (XmlRpcServer)
                        Class.forName(className).newInstance();
            }
            catch (ClassNotFoundException cnfe)
            {
                Trace.logError(encodedStrings[27], encodedStrings[26]
                        + className, cnfe);
            }
            catch (IllegalAccessException iae)
            {
                Trace.logError(encodedStrings[28], encodedStrings[25]
                        + className, iae);
            }
            catch (InstantiationException ie)
            {
                Trace.logError(encodedStrings[29], encodedStrings[30]
                        + className, ie);
            }
            // Whatever the attempt produced, including null, is stored under the name.
            serverCache.put(className, xmlRpcServer);
        }
        return xmlRpcServer;
    }
    
    // First step of decoding a scrambled string constant
    private static char[] toScrambledChars(String encoded)
    {
        // Works on a copy of the characters, so the caller's string is left unchanged.
        char chars[] = encoded.toCharArray();
        // Only a single-character input is altered here; longer inputs pass through unchanged to
        // fromScrambledChars.
        if (chars.length < 2)
            chars[0] ^= 0x6c;
        return chars;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String fromScrambledChars(char chars[])
    {
        // Each character is changed in place with a value picked by its index modulo 5; for
        // example, index 7 gives 7 % 5 = 2 and uses 38. The pattern repeats every five characters.
        int i = 0;
        for (int len = chars.length; i < len; i++)
        {
            int secret;
            switch (i % 5)
            {
                case 0: // '\0'
                    secret = 115;
                    break;

                case 1: // '\001'
                    secret = 40;
                    break;

                case 2: // '\002'
                    secret = 38;
                    break;

                case 3: // '\003'
                    secret = 68;
                    break;

                default:
                    secret = 108;
                    break;
            }
            chars[i] ^= secret;
        }

        // Interning makes equal results share one String instance.
        return (new String(chars)).intern();
    }
}
