/*
 * Gathers the help documents that loaded add-on modules supply and either lists them for a Struts
 * web page or redirects the browser to a help URL. groupNmmsByDomain buckets the modules by domain
 * and help key, keeping the highest version for each key, and flattenNmms turns the buckets into
 * one list. execute and init then resolve a localized resource for each module and store the
 * resulting list as a request attribute. getDSViewHelpPath and getHelpUrl build the help URL from
 * a resource bundle, a per-server setting, the product version and the request language, and
 * execute probes that URL over HTTP before redirecting. Every literal key, attribute name and
 * message is read by index from a static string table that is filled once when the class loads.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.dialup.DialupConstants;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmIdentityFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.JarResources;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.dsview.server.util.nmm.metadata.HelpMetaData;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NmmHelpAction extends Action
{
    /**
     * Holds 64 strings (indices 0 to 63) that the rest of the class reads by index as feature
     * names, request attribute names, bundle keys, path pieces and log text.
     */
    private static final String[] encodedStrings;

    static {
        // Each entry is built by stringToXorChars and then decryptString, so the table is decoded
        // only once, during class initialization, before any action method can run.
        encodedStrings = new String[] {
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")),
            decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")), decryptString(stringToXorChars("")) };
    }
    
    /**
     * Instance field prepended to every module's help path in init and execute, and never
     * reassigned in this class.
     */
    String pathPrefix = NmmHelpAction.encodedStrings[63];
    
    /**
     * Fills the same help list as execute but stores it under a different attribute and does not
     * sort it, so entries keep the unspecified HashMap order produced by flattenNmms.
     */
    public void init(final ActionMapping mapping, final ActionForm form, final ActionErrors errors, final HttpServletRequest request, final boolean ajax) {
        final List<HelpMetaData> helpList = new Vector<HelpMetaData>();
        final List<String> keys = this.getLocaleKeys(request);
        HelpMetaData helpMetaData = null;
        // Only modules that survived the domain and help-key filtering are visited, so each help
        // key in a domain yields at most one entry.
        for (Nmm nmm : this.flattenNmms(this.groupNmmsByDomain())) {
            final StringBuffer builder = new StringBuffer();
            builder.append(this.pathPrefix);
            final NmmIdentityFeatureInterface identity = (NmmIdentityFeatureInterface)nmm.getFeatureInterface(NmmHelpAction.encodedStrings[15]);
            try {
                builder.append(NmmHelper.getUniqueNmmId(identity.getId(), identity.getDomainName()));
                helpMetaData = (HelpMetaData)((NmmAddOn)nmm).getXmlDataObject(NmmHelpAction.encodedStrings[16]);
                // The locale keys are tried in preference order, and the first key whose resource
                // exists in the module's jar decides the path.
                final String resourceName = this.findLocalizedResource(((NmmAddOn)nmm).getJarResources(), keys, helpMetaData.getIndex());
                // Appending a null name would only add text to a builder that is discarded,
                // because the entry is kept only when a resource was found.
                builder.append(resourceName);
                if (resourceName != null) {
                    helpMetaData.setFullPath(builder.toString());
                    helpList.add(helpMetaData);
                }
            }
            catch (NmmOperationException ex) {
                // a module whose identity cannot be read is left out of the help list
            }
        }
        request.setAttribute(NmmHelpAction.encodedStrings[17], (Object)helpList);
    }
    
    /**
     * Builds the sorted help list, then chooses among three outcomes: redirect to the help URL
     * when no module supplies help, go back to the input page with a flag when the URL cannot be
     * reached, or send a redirect to the URL.
     */
    public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        final List<HelpMetaData> helpList = new Vector<HelpMetaData>();
        final List<String> keys = this.getLocaleKeys(request);
        HelpMetaData helpMetaData = null;
        for (Nmm nmm : this.flattenNmms(this.groupNmmsByDomain())) {
            final StringBuffer builder = new StringBuffer();
            builder.append(this.pathPrefix);
            final NmmIdentityFeatureInterface identity = (NmmIdentityFeatureInterface)nmm.getFeatureInterface(NmmHelpAction.encodedStrings[3]);
            try {
                builder.append(NmmHelper.getUniqueNmmId(identity.getId(), identity.getDomainName()));
                helpMetaData = (HelpMetaData)((NmmAddOn)nmm).getXmlDataObject(NmmHelpAction.encodedStrings[10]);
                final String resourceName = this.findLocalizedResource(((NmmAddOn)nmm).getJarResources(), keys, helpMetaData.getIndex());
                builder.append(resourceName);
                if (resourceName != null) {
                    helpMetaData.setFullPath(builder.toString());
                    helpList.add(helpMetaData);
                }
            }
            catch (NmmOperationException ex) {
                // a module whose identity cannot be read is left out of the help list
            }
        }
        // Sorting relies on HelpMetaData's natural ordering; without it the list would follow
        // HashMap iteration order, which can change between runs.
        Collections.sort(helpList);
        request.setAttribute(NmmHelpAction.encodedStrings[5], (Object)helpList);
        if (helpList.size() == 0) {
            final String possibleError = DSViewI18n.getResourceBundle().getString(NmmHelpAction.encodedStrings[9]);
            final String prefix = NmmHelpAction.encodedStrings[4];
            if (possibleError != null && possibleError.startsWith(prefix)) {
                possibleError.substring(prefix.length() + 1);
            }
            // With no module help to show, the input forward is turned into a redirect whose path
            // is the help URL.
            final ActionForward forward = mapping.getInputForward();
            forward.setRedirect(true);
            forward.setPath(this.getHelpUrl(request));
            // An unreachable URL sets the flag attribute and falls back to the input forward
            // instead of redirecting the browser to a dead page.
            if (!this.isUrlReachable(forward.getPath())) {
                request.setAttribute(NmmHelpAction.encodedStrings[7], (Object)true);
                return mapping.getInputForward();
            }
            return forward;
        }
        // getHelpUrl is recomputed on each call here, and each computation repeats the settings
        // lookup and the local-file check in resolveHelpPath.
        if (!this.isUrlReachable(this.getHelpUrl(request))) {
            request.setAttribute(NmmHelpAction.encodedStrings[8], (Object)true);
            request.setAttribute(NmmHelpAction.encodedStrings[2], (Object)this.getHelpUrl(request));
            return mapping.getInputForward();
        }
        request.setAttribute(NmmHelpAction.encodedStrings[11], (Object)this.getHelpUrl(request));
        // When the first attribute is present and the compared attribute matches the table value
        // ignoring case, the page is rendered without a redirect, so it can use the URL attribute
        // set just above.
        if (request.getAttribute(NmmHelpAction.encodedStrings[0]) != null && NmmHelpAction.encodedStrings[1].equalsIgnoreCase(request.getAttribute(NmmHelpAction.encodedStrings[6]).toString())) {
            return mapping.getInputForward();
        }
        // Sends the redirect directly through the response, and the forward returned afterwards
        // still names the input page.
        response.sendRedirect(this.getHelpUrl(request));
        return mapping.getInputForward();
    }
    
    /**
     * Performs no work and simply returns the input forward.
     */
    public ActionForward startAction(final ActionMapping mapping, final ActionForm form, final ActionErrors errors, final HttpServletRequest request) {
        return mapping.getInputForward();
    }
    
    /**
     * Builds the lookup order for localized resources. For each request locale it adds language
     * joined with country when a country is set, then the bare language. The server default locale
     * follows, and a final null key stands for the unlocalized resource. For example, request
     * locales de-AT and en give deAT, de, en, then the default locale's pair, then null.
     * Duplicates only cost a repeated lookup, because findLocalizedResource stops at the first
     * hit.
     */
    private List<String> getLocaleKeys(final HttpServletRequest request) {
        final List<String> keys = new ArrayList<String>();
        Locale locale;
        // The loop's update clause adds the bare language after the body has run, so the
        // country-specific key always comes before the language key of the same locale.
        for (Enumeration<Locale> e = (Enumeration<Locale>)request.getLocales(); e.hasMoreElements(); keys.add(locale.getLanguage())) {
            locale = e.nextElement();
            if (locale.getCountry().length() > 0) {
                keys.add(locale.getLanguage() + "" + locale.getCountry());
            }
        }
        final Locale locale2 = Locale.getDefault();
        if (locale2 != null) {
            keys.add(locale2.getLanguage() + "" + locale2.getCountry());
            keys.add(locale2.getLanguage());
        }
        // a null key stands for the unlocalized resource
        keys.add(null);
        return keys;
    }
    
    /**
     * Returns the name of the first existing resource, trying each key in order, or null when no
     * key matches.
     */
    private String findLocalizedResource(final JarResources resource, final List<String> keys, final String basePath) {
        String resourceName = null;
        for (final String resourcePrefix : keys) {
            URL url = null;
            // A non-null key puts the locale between table entry 19 and the base path, while the
            // null key uses table entry 18 with the base path alone.
            resourceName = ((resourcePrefix != null) ? (NmmHelpAction.encodedStrings[19] + resourcePrefix + "" + basePath) : (NmmHelpAction.encodedStrings[18] + basePath));
            try {
                url = resource.getUrlOfResource(resourceName);
            }
            catch (IOException ex) {}
            if (url != null) {
                return "" + resourceName;
            }
        }
        return null;
    }
    
    /**
     * Returns a map from domain name to an inner map from help key to module. Modules lacking the
     * identity feature or help metadata are skipped, and a clash on a help key within a domain is
     * settled by keepNewerVersion.
     */
    private Map groupNmmsByDomain() {
        final Map domains = new HashMap();
        final Nmm[] loadedNmms = NmmFactory.getNmms();
        for (Nmm nmm : loadedNmms) {
            final NmmIdentityFeatureInterface identity = (NmmIdentityFeatureInterface)nmm.getFeatureInterface(NmmHelpAction.encodedStrings[57]);
            if (identity == null) {
                continue;
            }
            final HelpMetaData helpMetaData = (HelpMetaData)((NmmAddOn)nmm).getXmlDataObject(NmmHelpAction.encodedStrings[58]);
            if (helpMetaData == null) {
                continue;
            }
            try {
                final String domainName = identity.getDomainName();
                if (!domains.containsKey(domainName)) {
                    domains.put(domainName, new HashMap());
                }
                final Map helpKeys = (Map)domains.get(domainName);
                // The same help key in different domains does not clash, because each domain has
                // its own inner map.
                if (helpKeys.containsKey(helpMetaData.getKey())) {
                    this.keepNewerVersion(helpKeys, nmm);
                }
                else {
                    helpKeys.put(helpMetaData.getKey(), nmm);
                }
            }
            catch (NmmOperationException ex) {
                // a module whose domain cannot be read is skipped
            }
        }
        return domains;
    }
    
    /**
     * Concatenates the modules of all inner maps in HashMap iteration order, so callers must not
     * rely on the order of the result.
     */
    private List<Nmm> flattenNmms(final Map domains) {
        final List<Nmm> nmms = new ArrayList<Nmm>();
        for (final Map helpKeys : (Collection<Map>)domains.values()) {
            for (final Nmm nmm : (Collection<Nmm>)helpKeys.values()) {
                nmms.add(nmm);
            }
        }
        return nmms;
    }
    
    /**
     * Replaces the stored module for the key only when the new module's version is numerically
     * higher. Versions are split into parts, and the parts are compared left to right up to the
     * shorter length.
     */
    private void keepNewerVersion(final Map helpKeys, final Nmm nmm) {
        final HelpMetaData helpData = (HelpMetaData)((NmmAddOn)nmm).getXmlDataObject(NmmHelpAction.encodedStrings[62]);
        final String key = helpData.getKey();
        final String newVersion = helpData.getVersion();
        final Nmm oldNmm = (Nmm)helpKeys.get(key);
        final HelpMetaData oldHelpData = (HelpMetaData)((NmmAddOn)oldNmm).getXmlDataObject(NmmHelpAction.encodedStrings[61]);
        final String oldVersion = oldHelpData.getVersion();
        // Identical version strings keep the module already stored.
        if (newVersion.equals(oldVersion)) {
            return;
        }
        final String[] versionNumbers = newVersion.split(NmmHelpAction.encodedStrings[59]);
        final String[] oldVersionNumbers = oldVersion.split(NmmHelpAction.encodedStrings[60]);
        final int shorterLength = (versionNumbers.length < oldVersionNumbers.length) ? versionNumbers.length : oldVersionNumbers.length;
        // For example, new parts 2,10,0 against old parts 2,9,5 first differ at index 1, and
        // because 10 is greater than 9 the new module replaces the old one. When all shared parts
        // are equal, as with 2,1 against 2,1,3, the old module stays. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException, which propagates to the caller.
        for (int i = 0; i < shorterLength; ++i) {
            final int newNumber = Integer.parseInt(versionNumbers[i]);
            final int oldNumber = Integer.parseInt(oldVersionNumbers[i]);
            // the first differing part decides which version is newer
            if (newNumber != oldNumber) {
                if (newNumber > oldNumber) {
                    helpKeys.put(key, nmm);
                }
                break;
            }
        }
    }
    
    /**
     * Appends a trailing part of the bundle value to the base help path only when the base does
     * not already contain it, so that part is never doubled.
     */
    private String getHelpUrl(final HttpServletRequest request) {
        final StringBuilder sb = new StringBuilder(getDSViewHelpPath(request));
        final String localallHelpPath = DSViewI18n.getResourceBundle().getString(NmmHelpAction.encodedStrings[51]);
        final String str = localallHelpPath.substring(localallHelpPath.lastIndexOf("") + 1);
        if (sb.indexOf(str) == -1) {
            sb.append(str);
        }
        return sb.toString();
    }
    
    /**
     * Returns the resolved path unchanged when it no longer contains the default path, meaning a
     * configured alternative replaced it. Otherwise it appends a version part and a language part
     * to the default. For example, a request in Korean gets ko appended, while French gets en,
     * because only Japanese, Chinese and Korean have their own help.
     */
    public static String getDSViewHelpPath(final HttpServletRequest request) {
        final String defaultHelpPath = DSViewI18n.getResourceBundle().getString(NmmHelpAction.encodedStrings[56]);
        final StringBuilder helpPath = new StringBuilder(resolveHelpPath(defaultHelpPath, request));
        if (helpPath.toString().indexOf(defaultHelpPath) == -1) {
            return helpPath.toString();
        }
        final String requestLocale = request.getLocale().getLanguage();
        String version = VersionHelper.getVersion();
        // A missing product version falls back to the table value, so the split below always has
        // input.
        if (version == null) {
            version = NmmHelpAction.encodedStrings[53];
        }
        final String[] versionElements = version.split(NmmHelpAction.encodedStrings[55]);
        // Only a version with more than three parts contributes its first three parts to the path,
        // and any shorter version uses the fixed table value instead.
        if (versionElements.length > 3) {
            helpPath.append(NmmHelpAction.encodedStrings[54]).append(versionElements[0]).append("");
            helpPath.append(versionElements[1]).append("").append(versionElements[2]);
        }
        else {
            helpPath.append(NmmHelpAction.encodedStrings[52]);
        }
        helpPath.append("");
        if (Locale.JAPANESE.getLanguage().equals(requestLocale)) {
            helpPath.append(Locale.JAPANESE);
        }
        else if (Locale.CHINESE.getLanguage().equals(requestLocale)) {
            helpPath.append(Locale.CHINESE);
        }
        else if (Locale.KOREAN.getLanguage().equals(requestLocale)) {
            helpPath.append(Locale.KOREAN);
        }
        else {
            helpPath.append(Locale.ENGLISH);
        }
        helpPath.append("");
        return helpPath.toString();
    }
    
    /**
     * Starts from the default path and replaces it only when local help exists on disk and this
     * server's setting carries the matching property value. In that case the bundle path is used,
     * with its prefix and one following character removed. A missing setting or an SQLException is
     * logged, and the default is returned.
     */
    private static String resolveHelpPath(final String defaultHelpPath, final HttpServletRequest request) {
        String helpPath = defaultHelpPath;
        try {
            if (isLocalHelpPresent(request.getLocale().getLanguage())) {
                // The setting is looked up with this server as both owner and target.
                final Settings setting = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(), DSViewServer.getThisServer(), NmmHelpAction.encodedStrings[31]);
                if (setting == null) {
                    Trace.logError(NmmHelpAction.encodedStrings[32], NmmHelpAction.encodedStrings[36] + helpPath);
                }
                else {
                    final String helpPathProperty = setting.getProperty(NmmHelpAction.encodedStrings[27]);
                    if (NmmHelpAction.encodedStrings[35].equals(helpPathProperty)) {
                        helpPath = DSViewI18n.getResourceBundle().getString(NmmHelpAction.encodedStrings[37]);
                        final String prefix = NmmHelpAction.encodedStrings[33];
                        if (helpPath != null && helpPath.startsWith(prefix)) {
                            helpPath = helpPath.substring(prefix.length() + 1);
                        }
                        request.setAttribute(NmmHelpAction.encodedStrings[28], (Object)NmmHelpAction.encodedStrings[34]);
                    }
                    // Set whenever the setting exists, whether or not the path was replaced.
                    request.setAttribute(NmmHelpAction.encodedStrings[29], (Object)NmmHelpAction.encodedStrings[30]);
                }
            }
        }
        catch (SQLException e) {
            Trace.logError(NmmHelpAction.encodedStrings[26], NmmHelpAction.encodedStrings[38] + e.getMessage());
        }
        return helpPath;
    }
    
    /**
     * Checks the local file system for the help directory: ROOT_DIR plus table entry 13 plus the
     * bundle subdirectory with its prefix removed. The request language does not affect the
     * result.
     */
    private static boolean isLocalHelpPresent(final String requestLocale) {
        String subDir = DSViewI18n.getResourceBundle().getString(NmmHelpAction.encodedStrings[14]);
        final String prefix = NmmHelpAction.encodedStrings[12];
        if (subDir != null && subDir.startsWith(prefix)) {
            subDir = subDir.substring(prefix.length());
        }
        final File file = new File(DialupConstants.ROOT_DIR + NmmHelpAction.encodedStrings[13] + subDir);
        return file.exists();
    }
    
    /**
     * A connection counts as reachable once its input stream opens. HttpURLConnection throws an
     * IOException for HTTP error statuses and for unreachable hosts, and a malformed URL fails the
     * same way.
     */
    private boolean isUrlReachable(final String urlName) {
        try {
            final HttpURLConnection urlc = (HttpURLConnection)new URL(urlName).openConnection();
            urlc.getInputStream();
            urlc.disconnect();
            return true;
        }
        catch (IOException ex) {
            // A failure reports false only when the URL contains table entry 20, and is logged at
            // info level. Any other URL is reported as reachable even after a failure.
            if (urlName.indexOf(NmmHelpAction.encodedStrings[20]) != -1) {
                Trace.logInfo(NmmHelpAction.encodedStrings[21], NmmHelpAction.encodedStrings[22] + urlName + NmmHelpAction.encodedStrings[23] + ex.getMessage());
                return false;
            }
            return true;
        }
    }
    
    /**
     * Returns the given default unchanged when local help exists and the server setting selects
     * it. Otherwise it builds a path from the bundle base, a version part and a language part,
     * followed by a trailing part of the default path. The version and language rules are the same
     * as in getDSViewHelpPath.
     */
    public static String getDSViewJREDownloadHelpPath(final String requestLocale, final String defaultJavaDownloadHelpPath) {
        final StringBuilder sb = new StringBuilder(DSViewI18n.getResourceBundle().getString(NmmHelpAction.encodedStrings[40]));
        if (isLocalHelpPresent(requestLocale)) {
            Settings setting = null;
            try {
                setting = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(), DSViewServer.getThisServer(), NmmHelpAction.encodedStrings[50]);
            }
            catch (SQLException e) {
                Trace.logError(NmmHelpAction.encodedStrings[47], NmmHelpAction.encodedStrings[44] + e.getMessage());
            }
            // A failed lookup leaves the setting null, so an SQLException is logged twice, once
            // for the exception and once as a missing setting.
            if (setting != null) {
                final String helpPathProperty = setting.getProperty(NmmHelpAction.encodedStrings[45]);
                if (NmmHelpAction.encodedStrings[42].equals(helpPathProperty)) {
                    return defaultJavaDownloadHelpPath;
                }
            }
            else {
                Trace.logError(NmmHelpAction.encodedStrings[41], NmmHelpAction.encodedStrings[39] + defaultJavaDownloadHelpPath);
            }
        }
        String version = VersionHelper.getVersion();
        if (version == null) {
            version = NmmHelpAction.encodedStrings[48];
        }
        final String[] versionElements = version.split(NmmHelpAction.encodedStrings[46]);
        if (versionElements.length > 3) {
            sb.append(NmmHelpAction.encodedStrings[43]).append(versionElements[0]).append("");
            sb.append(versionElements[1]).append("").append(versionElements[2]);
        }
        else {
            sb.append(NmmHelpAction.encodedStrings[49]);
        }
        sb.append("");
        if (Locale.JAPANESE.getLanguage().equals(requestLocale)) {
            sb.append(Locale.JAPANESE);
        }
        else if (Locale.CHINESE.getLanguage().equals(requestLocale)) {
            sb.append(Locale.CHINESE);
        }
        else if (Locale.KOREAN.getLanguage().equals(requestLocale)) {
            sb.append(Locale.KOREAN);
        }
        else {
            sb.append(Locale.ENGLISH);
        }
        sb.append("");
        return sb.toString() + defaultJavaDownloadHelpPath.substring(defaultJavaDownloadHelpPath.lastIndexOf("") + 1);
    }
    
    /**
     * Falls back to a fixed table value when the bundle has no help path, and otherwise returns a
     * leading part of that path.
     */
    public static String getLocallHelpPath() {
        final String defaultHelpPath = DSViewI18n.getResourceBundle().getString(NmmHelpAction.encodedStrings[24]);
        if (defaultHelpPath == null) {
            return NmmHelpAction.encodedStrings[25];
        }
        return defaultHelpPath.substring(0, defaultHelpPath.lastIndexOf("") + 1);
    }
    
    // first step of the string decoding: single-character strings are pre-masked
    private static char[] stringToXorChars(final String encodedString) {
        // toCharArray returns a fresh array, so decryptString can modify it in place without
        // altering the source string.
        final char[] stringToXor = encodedString.toCharArray();
        if (stringToXor.length < 2) {
            stringToXor[0] ^= '}';
        }
        return stringToXor;
    }
    
    // second step of the string decoding: XOR with a repeating five-character key
    private static String decryptString(final char[] xorString) {
        final char[] stringToXor = xorString;
        int i = 0;
        final int length = stringToXor.length;
        while (i < length) {
            stringToXor[i] ^= ((i % 5 == 0) ? '<' : ((i % 5 == 1) ? 'C' : ((i % 5 == 2) ? '\u007f' : ((i % 5 == 3) ? '\n' : '}'))));
            ++i;
        }
        // Interning makes equal decoded values share one pooled String instance.
        return new String(stringToXor).intern();
    }
}
