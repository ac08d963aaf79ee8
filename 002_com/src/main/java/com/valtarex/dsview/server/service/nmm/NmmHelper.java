/*
 * Builds NMM ids and compares NMM versions, checks that an NMM can take API calls, finds which
 * add-on is calling, and turns a jar file into an add-on. Loading an add-on has an order:
 * validateSignedJarFile can check the jar first, parseNmmAddOn sets the resources and the class
 * loader, and createNmmAddOnInterfaces then uses that loader to create the implementation and the
 * features. The feature names built here, by dropping FeatureInterface, are the names NmmService
 * uses to look features up. All members are static, and the class holds no state.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.NmmAddOnInterface;
import com.valtarex.dsview.server.service.nmm.api.NmmApi;
import com.valtarex.dsview.server.util.AddOnClassLoader;
import com.valtarex.dsview.server.util.JarResources;
import com.valtarex.dsview.server.util.nmm.Identity;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.CodeSigner;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Helpers for NMMs: their unique ids, versions, state checks, and the loading
 * of an add-on (plug-in) from its jar file.
 */
public class NmmHelper
{
    /** Separates the domain name from the id in a unique NMM id. */
    private static final String UNIQUE_ID_SEPARATOR = ".";

    /** Separates an NMM's unique id from a data key in a unique data id. */
    private static final String DATA_ID_SEPARATOR = ".";

    /** Suffix of a feature's interface name; the rest is the feature's name. */
    private static final String FEATURE_SUFFIX = "FeatureInterface";

    /**
     * The features every add-on gets: the class of the support and the
     * feature interface it offers. Loaded by name, as built-in features are.
     */
    private static final String[][] ADDON_FEATURES = {
        {"com.valtarex.dsview.server.nmms.addon.NmmAddOnSupport", "AddOnFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.nmmidentity.AddOnNmmIdentitySupport", "NmmIdentityFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.nmmrequirements.AddOnNmmRequirementsSupport", "NmmRequirementsFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.nmmelement.AddOnNmmElementSupport", "NmmElementFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.nmmcontrol.AddOnNmmControlSupport", "NmmControlFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.nmmstatus.AddOnNmmStatusSupport", "NmmStatusFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.nmmconsolidation.AddOnNmmConsolidationSupport", "NmmConsolidationFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.navigation.AddOnNavigationSupport", "NavigationFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.presentation.AddOnPresentationSupport", "PresentationFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.discover.AddOnDiscoverSupport", "DiscoverFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.data.AddOnDataSupport", "DataFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.configfile.AddOnConfigFileSupport", "ConfigFileFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.dialup.AddOnDialupSupport", "DialupFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.session.AddOnSessionSupport", "SessionFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.trapconfig.AddOnTrapConfigSupport", "TrapConfigFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.trapstatus.AddOnTrapStatusSupport", "TrapStatusFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.status.unitsync.AddOnUnitSyncSupport", "UnitSyncFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.webrequest.AddOnWebRequestSupport", "WebRequestFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.upgrade.AddOnUpgradeSupport", "UpgradeFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.power.AddOnPowerSupport", "PowerFeatureInterface"},
        {"com.valtarex.dsview.server.nmms.power.AddOnPowerControlSupport", "PowerControlFeatureInterface"},
    };

    private NmmHelper()
    {
    }

    /**
     * @return the unique id of an NMM from its id and the domain name of its maker
     */
    public static String getUniqueNmmId(String id, String domainName)
    {
        // An empty or missing domain leaves the id unchanged: ("pdu", null) gives "pdu", and
        // ("pdu", "org.sample") gives "org.sample.pdu".
        if (domainName == null || domainName.length() == 0)
        {
            return id;
        }
        return domainName + UNIQUE_ID_SEPARATOR + id;
    }

    /**
     * @return the unique id of an NMM from the id a plug-in or an appliance
     *         names it by: the external id is the unique id itself
     */
    public static String getUniqueNmmIdFromExternalId(String externalId)
    {
        // Only trims the id, so blanks around it do not stop it from matching a stored unique id;
        // null stays null.
        return externalId == null ? null : externalId.trim();
    }

    /**
     * @return the id of a data item (a resource key, a data field) of an NMM,
     *         unique across NMMs
     */
    public static String getUniqueDataId(String uniqueNmmId, String dataId)
    {
        // The two parts are joined with a dot: "org.sample.pdu" and "outlet1" give
        // "org.sample.pdu.outlet1". A null part becomes the text null.
        return uniqueNmmId + DATA_ID_SEPARATOR + dataId;
    }

    /**
     * @return the name of the plug-in file an NMM was loaded from, or its
     *         unique id for a built-in NMM
     */
    public static String getPluginName(Nmm nmm)
    {
        // Only an add-on with jar resources has a file name. A built-in NMM, or an add-on whose
        // jar was never read, falls back to its unique id.
        if (nmm instanceof NmmAddOn && ((NmmAddOn) nmm).getJarResources() != null)
        {
            return ((NmmAddOn) nmm).getJarResources().getFile().getName();
        }
        return nmm.getId(Nmm.ID_TYPE_UNIQUE_ID);
    }

    /**
     * Compares two NMM versions made of numbers separated by dots; a part that
     * is not a number is compared as text.
     *
     * @return less than, equal to or greater than 0 as the first version is
     *         older than, equal to or newer than the second
     */
    public static int compareNmmVersions(String first, String second)
    {
        // Parts are split on dots, underscores and hyphens, not on dots alone. A null version has
        // no parts, so it counts as all zeros.
        String[] a = first == null ? new String[0] : first.trim().split("[._-]");
        String[] b = second == null ? new String[0] : second.trim().split("[._-]");
        // The shorter version is padded with "0" parts, so "1.0" equals "1" and "1.0.1" is newer
        // than "1".
        for (int i = 0; i < Math.max(a.length, b.length); i++)
        {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int result;
            try
            {
                // Numeric parts compare by value. "1.10" against "1.9" compares 10 with 9 and
                // comes out newer, where plain text would call it older.
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            }
            catch (NumberFormatException e)
            {
                // A part that is not a whole number, or is too big for a long, is compared as
                // text. "2a" against "10" finds '2' after '1', so the first version is newer.
                result = x.compareTo(y);
            }
            // The first part that differs decides, and later parts are never looked at.
            if (result != 0)
            {
                return result;
            }
        }
        return 0;
    }

    /**
     * Refuses an API call of an NMM that is disabled or not ready.
     *
     * @throws DSViewException NMM_NOT_ACTIVE if it is disabled, NMM_NOT_READY
     *         if it is not ready
     */
    public static void checkNmmDisabled(Nmm nmm) throws DSViewException
    {
        // A null NMM is reported as not active, with the text null as its name. The disabled check
        // runs first, so an NMM that is both disabled and not ready gets NMM_NOT_ACTIVE.
        if (nmm == null || nmm.isNmmDisabled())
        {
            throw new DSViewException(String.valueOf(nmm), DSViewException.NMM_NOT_ACTIVE);
        }
        if (!nmm.isNmmReady())
        {
            throw new DSViewException(String.valueOf(nmm), DSViewException.NMM_NOT_READY);
        }
    }

    /**
     * @return the add-on whose code called into the server: the first class on
     *         the call stack loaded by an add-on's class loader; null if none
     */
    public static NmmAddOn getCallingNmmAddOn()
    {
        // Without a registered service there are no add-ons to match against.
        NmmService service = NmmService.getInstance();
        if (service == null)
        {
            return null;
        }
        // Only add-ons with their own class loader can be told apart by the classes on the stack.
        final List<NmmAddOn> addOns = new ArrayList<NmmAddOn>();
        for (Nmm nmm : service.getNmms())
        {
            if (nmm instanceof NmmAddOn && ((NmmAddOn) nmm).getClassLoader() != null)
            {
                addOns.add((NmmAddOn) nmm);
            }
        }
        // With nothing to match, the stack walk is skipped.
        if (addOns.isEmpty())
        {
            return null;
        }
        // Frames come from the innermost call outward, so the first match is the add-on nearest to
        // this call. RETAIN_CLASS_REFERENCE is needed for getDeclaringClass, and findFirst ends
        // the walk at the first match.
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(
                frames -> frames.map(f -> f.getDeclaringClass().getClassLoader())
                        .map(loader -> {
                            for (NmmAddOn addOn : addOns)
                            {
                                // Loaders are compared by identity. Classes of the boot loader
                                // give null, which no listed add-on has, so JDK frames never
                                // match.
                                if (addOn.getClassLoader() == loader)
                                {
                                    return addOn;
                                }
                            }
                            return null;
                        })
                        .filter(a -> a != null).findFirst().orElse(null));
    }

    /**
     * Checks that every entry of a plug-in jar file is signed.
     *
     * @throws IOException if the file can't be read
     * @throws SecurityException if an entry is not signed or its signature is wrong
     */
    public static void validateSignedJarFile(File file) throws IOException
    {
        // The jar is opened with verification on, so reading a changed entry fails with a
        // SecurityException.
        JarFile jar = new JarFile(file, true);
        try
        {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();)
            {
                JarEntry entry = entries.nextElement();
                InputStream in = jar.getInputStream(entry);
                try
                {
                    // reading the entry to its end verifies its signature
                    while (in.read(buffer) != -1)
                    {
                    }
                }
                finally
                {
                    in.close();
                }
                String name = entry.getName();
                // Directories and the META-INF files that hold the signatures carry no signers of
                // their own, so they are skipped. A jar with no other entries passes without any
                // signer check.
                if (entry.isDirectory() || name.startsWith("META-INF/"))
                {
                    continue;
                }
                // An entry's code signers are known only after it has been read to its end, which
                // the loop above does. No signers means this entry is not signed.
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null || signers.length == 0)
                {
                    // The first unsigned entry ends the check, and its name goes into the message.
                    throw new SecurityException(file.getName() + ": " + name);
                }
            }
        }
        finally
        {
            jar.close();
        }
    }

    /**
     * Reads an add-on from its jar file: its resources and its class loader.
     *
     * @throws NmmOperationException (code 109) if the file can't be read
     */
    public static NmmAddOn parseNmmAddOn(File file) throws NmmOperationException
    {
        // Only the jar resources and the class loader are set here. The identity data that
        // createNmmAddOnInterfaces reads is not set by this method.
        NmmAddOn addOn = new NmmAddOn();
        try
        {
            addOn.setJarResources(new JarResources(file));
            List<java.net.URL> urls = new ArrayList<java.net.URL>();
            // The jar's own URL is the only URL handed to the class loader.
            urls.add(file.toURI().toURL());
            addOn.setClassLoader(new AddOnClassLoader(Collections.EMPTY_LIST, urls));
        }
        catch (IOException e)
        {
            // Code 109 marks a file that could not be read; NmmService uses the same code for its
            // own I/O failures.
            NmmOperationException ex = new NmmOperationException(file.getName(), e);
            ex.setErrorCode(109);
            throw ex;
        }
        return addOn;
    }

    /**
     * Creates the add-on's own entry (its implementation class, named by its
     * identity), hands it the server's API, and sets up the add-on features.
     *
     * @throws NmmOperationException (code 108) if the implementation can't be created
     */
    public static void createNmmAddOnInterfaces(NmmAddOn addOn) throws NmmOperationException
    {
        // Without an Identity object, the implementation step is skipped and only the API and the
        // features are set.
        Object identity = addOn.getXmlDataObject(NmmAddOn.XML_DATA_TYPE_IDENTITY);
        if (identity instanceof Identity)
        {
            String implementation = ((Identity) identity).getProperty(Identity.IMPLEMENTATION_KEY);
            try
            {
                // The class is loaded and initialized through the add-on's class loader, so it can
                // come from the add-on's jar. parseNmmAddOn must already have set that loader.
                Class<?> cls = Class.forName(implementation, true, addOn.getClassLoader());
                // Needs a public no-argument constructor; a class that does not implement
                // NmmAddOnInterface fails the cast.
                addOn.setNmmAddOnInterface((NmmAddOnInterface) cls.getDeclaredConstructor().newInstance());
            }
            catch (Exception e)
            {
                // Any failure, including a missing implementation name, is logged and reported
                // with code 108. Nothing below runs then, so the add-on gets neither the API nor
                // any features.
                Trace.logError(NmmHelper.class.getName(), implementation, e);
                NmmOperationException ex = new NmmOperationException(implementation, e);
                ex.setErrorCode(108);
                throw ex;
            }
        }
        // The API object is built for this one add-on.
        addOn.setDSViewInterface(new NmmApi(addOn));
        for (String[] feature : ADDON_FEATURES)
        {
            try
            {
                // Support classes are loaded by the class loader of this helper, not by the
                // add-on's loader.
                Class<?> support = Class.forName(feature[0]);
                Method create = null;
                // Looks for a public method named createFeature with one parameter that the add-on
                // fits. If several fit, the last one found wins, and getMethods returns methods in
                // no fixed order.
                for (Method m : support.getMethods())
                {
                    if (m.getName().equals("createFeature") && m.getParameterCount() == 1
                            && m.getParameterTypes()[0].isInstance(addOn))
                    {
                        create = m;
                    }
                }
                // Invoking with a null target works only for a static method; an instance method
                // throws, and that is logged below.
                Object impl = create == null ? null : create.invoke(null, addOn);
                // A support class with no matching method, or one that returns null or something
                // that is not a feature, adds nothing.
                if (impl instanceof FeatureInterface)
                {
                    // The name is the interface name without FeatureInterface:
                    // NmmIdentityFeatureInterface is stored as NmmIdentity, the name NmmService
                    // asks for.
                    addOn.addFeature(feature[1].substring(0, feature[1].length() - FEATURE_SUFFIX.length()),
                            (FeatureInterface) impl);
                }
            }
            catch (Exception e)
            {
                // A feature that fails is logged and skipped, and the remaining features are still
                // added.
                Trace.logError(NmmHelper.class.getName(), feature[0], e);
            }
        }
    }
}
