/*
 * Supplies an add-on's presentation features: navigation trees and deck executors. init, or
 * createFeature, must run first, because both other public methods read the add-on it stores.
 * getNavTree picks element metadata from either a connection path's target segment or the unit's
 * own type. It then looks up that element's navigation set and turns each returned node group into
 * a NavigationInfo tree, dropping nodes whose deck rights rule fails for the thread's user.
 * getDeckExecutor loads the deck's controller through the add-on's class loader, gathers unit and
 * target data, and stores executors of non-stateless controllers in a map held in the thread's
 * session context; event requests look there first and update a found executor instead of building
 * one.
 */
package com.valtarex.dsview.server.nmms.presentation;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.controller.DeckController;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.DeckExecutor;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PresentationFeatureInterface;
import com.valtarex.dsview.server.util.SessionContextFactory;
import com.valtarex.dsview.server.util.nmm.NmmRightsRule;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.dsview.server.util.nmm.metadata.DeckMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.DecksMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;
import com.valtarex.dsview.server.util.nmm.metadata.Navigation;
import com.valtarex.dsview.server.util.nmm.metadata.NavigationNodeMetaData;
import com.valtarex.dsview.server.util.nmm.pres.info.NavigationInfo;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class AddOnPresentationSupport implements PresentationFeatureInterface
{
    /**
     * Set by init from the Nmm passed in, and the cast there fails if that Nmm is not an NmmAddOn.
     * It is null until init runs, so getNavTree and getDeckExecutor depend on init having been
     * called.
     */
    private NmmAddOn addOn;

    /**
     * Injected statically and used only by getDeckExecutor, to convert a connection path into unit
     * data.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Message and key texts, looked up by index throughout the class; each entry goes through
     * xorEncode and then xorDecode when the class initializes.
     */
    private static final String[] strings = {
        xorDecode(xorEncode("")), xorDecode(xorEncode("")),
        xorDecode(xorEncode("")), xorDecode(xorEncode("")),
        xorDecode(xorEncode("")),
        xorDecode(xorEncode("")),
        xorDecode(xorEncode("")),
        xorDecode(xorEncode("")), xorDecode(xorEncode("")),
        xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
        xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")), xorDecode(xorEncode("")),
        xorDecode(xorEncode("")), xorDecode(xorEncode(""))
    };

    public AddOnPresentationSupport()
    {
    }

    @Override
    public void init(Nmm nmm, Element config)
    {
        Trace.logInfo(strings[16], strings[17]);

        this.addOn = (NmmAddOn)nmm;
    }

    /**
     * Builds a ready-to-use feature without configuration; init receives a null Element, which it
     * does not read.
     */
    public static PresentationFeatureInterface createFeature(Nmm nmm)
    {
        AddOnPresentationSupport presentation = new AddOnPresentationSupport();

        presentation.init(nmm, null);

        return presentation;
    }

    @Override
    public List getNavTree(final String nodeId, Unit unit, Unit targetUnit,
            ConnectionPath path) throws NmmOperationException
    {
        // A not-ready add-on yields an empty list here, whereas getDeckExecutor throws in the same
        // case.
        if (!addOn.isNmmReady())
            return Collections.emptyList();

        NmmAddOn nmm = addOn;
        ElementData elementData = null;
        try {
            // With a path, the type comes from the path's target-side segment and is looked up
            // with first argument 1; without one, the unit's own type is looked up with first
            // argument 0.
            if (path != null) {
                TypeMapping type =
                    TypeMapping.findTypebyInternalValue(1,
                        path.getTargetSideSegment().getType());
                // Every missing piece (mapping, element-type table or element entry) ends the call
                // with an empty list rather than an error.
                if (type == null) {
                    return Collections.emptyList();
                }

                Elements elements = (Elements)nmm.getXmlDataObject(strings[12]);
                Map elementTypes = elements.getElementTypes(strings[14]);
                if (elementTypes == null) {
                    return Collections.emptyList();
                }

                String elementType = type.getExternalValue();
                elementData =
                    (ElementData)elementTypes.get(elementType);
                if (elementData == null) {
                    return Collections.emptyList();
                }
            }
            else {
                TypeMapping type =
                    TypeMapping.findTypebyInternalValue(0,
                        Integer.parseInt(unit.getType()));
                if (type == null) {
                    return Collections.emptyList();
                }

                Elements elements = (Elements)nmm.getXmlDataObject(strings[13]);
                Map elementTypes = elements.getElementTypes(strings[11]);
                if (elementTypes == null) {
                    return Collections.emptyList();
                }

                String elementType = type.getExternalValue();
                elementData =
                    (ElementData)elementTypes.get(elementType);
                if (elementData == null) {
                    return Collections.emptyList();
                }
            }
        }
        catch (SQLException e) {
            throw new NmmOperationException(e);
        }

        Navigation navigation = (Navigation)nmm.getXmlDataObject(strings[15]);
        // Each element of the returned collection is itself a collection of root navigation nodes;
        // a null result gives an empty list.
        Collection nodes = navigation.getNavigation(elementData.getNavigationSet(), nodeId);
        if (nodes == null) {
            return Collections.emptyList();
        }

        List results = new ArrayList();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            Collection node = (Collection)iter.next();

            // Adds one list per node group, so the result is a list of lists of NavigationInfo;
            // the user is read from the current thread for each group.
            results.add(buildNavInfos(node, unit, User.getThreadUser(),
                nmm));
        }

        return results;
    }

    /**
     * Recursively converts navigation metadata into NavigationInfo objects. A node is kept when it
     * has no deck metadata or no rights rule, or when its rule passes for the user and unit. A
     * rejected node also drops its whole subtree, because children are built only after the check.
     */
    private List buildNavInfos(Collection nodes, Unit unit,
            User user, NmmAddOn nmm)
    {
        List infos = new ArrayList(nodes.size());

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            NavigationNodeMetaData metaData = (NavigationNodeMetaData)iter.next();

            DeckMetaData deckMetaData = metaData.getDeckMetaData();
            if (deckMetaData != null) {
                String rightsRule = deckMetaData.getRightsRule();
                if (rightsRule != null) {
                    NmmRightsRule rule = new NmmRightsRule(nmm, rightsRule);
                    if (!rule.test(user, unit)) {
                        continue;
                    }
                }
            }

            String deckId = metaData.getDeckId();
            String label = metaData.getLabel();
            boolean isResource = metaData.isLabelIsAResource();
            // metaData.getChildren() must not be null, since the recursive call reads its size
            // before iterating.
            List children = buildNavInfos(metaData.getChildren(), unit,
                    user, nmm);

            infos.add(new NavigationInfo(label, isResource, deckId,
                        children));
        }

        return infos;
    }

    /**
     * Returns an executor for one deck request. Without an event type a new executor is always
     * built; with one, an executor already stored under the same key is reused and only its format
     * and arguments are updated.
     */
    @Override
    public DeckExecutor getDeckExecutor(final Unit unit,
            final Unit targetUnit, final ConnectionPath path,
            final List consoleSupportData, final String deckId,
            final String eventType, final String format,
            final Map args, final boolean urlRequest) throws NmmOperationException
    {
        if (!addOn.isNmmReady())
            throw new NmmOperationException(strings[0]);

        // Cache key: unit oid, target oid, deck id and the oids of the path's connections
        StringBuilder sb = new StringBuilder();
        // For unit oid 5, no target unit and deck d1, this concatenates 5, -1 and d1 in that
        // order; the oid of each path connection is then appended in iteration order.
        String key = sb.append(unit == null ? -1 : unit.getOid()).append("").
            append(targetUnit == null ? -1 : targetUnit.getOid()).
            append("").append(deckId).toString();

        if (path != null) {
            Iterator io = path.iterator();
            while (io.hasNext()) {
                UnitConnection connection = (UnitConnection)io.next();

                key += "" + connection.getOid();
            }
        }

        DeckExecutor helper = null;
        Map context = SessionContextFactory.getThreadSessionContext();
        // Stored executors are consulted only for requests that carry an event type.
        if (eventType != null) {
            Map map = (Map)context.get(strings[1]);
            if (map != null) {
                helper = (DeckExecutor)map.get(key);
            }
        }

        if (helper == null) {
            NmmAddOn nmm = addOn;
            DecksMetaData decks = (DecksMetaData)nmm.getXmlDataObject(strings[8]);
            DeckMetaData deckMetaData = decks.getChild(deckId);
            if (deckMetaData == null) {
                throw new NmmOperationException(strings[6] +
                        deckId);
            }

            String controllerClass = deckMetaData.getController();
            DeckController controller;
            // The caller's context class loader is saved so the finally block can restore it
            // whether loading succeeds or fails.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try {
                Class clazz = null;

                // The controller class is loaded and initialized through the add-on's own class
                // loader, which is also the context loader during loading and construction.
                Thread.currentThread().setContextClassLoader(nmm.getClassLoader());
                clazz = Class.forName(controllerClass, true,
                    nmm.getClassLoader());
                // The controller needs an accessible no-argument constructor; each checked failure
                // below is rethrown as NmmOperationException naming the deck id.
                controller = (DeckController)clazz.newInstance();
            }
            catch (InstantiationException ie) {
                throw new NmmOperationException(strings[4] + deckId, ie);
            }
            catch (ClassNotFoundException cnfe) {
                throw new NmmOperationException(strings[9] + deckId, cnfe);
            }
            catch (IllegalAccessException iae) {
                throw new NmmOperationException(strings[2] + deckId, iae);
            }
            finally {
                Thread.currentThread().setContextClassLoader(loader);
            }

            Map unitInfo = null;
            Map targetInfo = null;
            // Without a path, data is read directly from each unit, and a missing unit gives an
            // empty map.
            if (path == null) {
                unitInfo = Collections.emptyMap();
                if (unit != null)
                    unitInfo = new NmmUnitInfo(addOn, unit).getData();
                if (targetUnit != null)
                    targetInfo = new NmmUnitInfo(addOn, targetUnit).getData();
                else
                    targetInfo = Collections.emptyMap();
            }
            else {
                Map map = null;
                try {
                    // With a path, the whole path is converted once and both units are then found
                    // in that map by oid; any exception from the conversion is wrapped with the
                    // deck id.
                    map = NmmConnectionPathHelper.convertConnectionPath(
                            transaction, addOn, path);
                }
                catch (Exception e) {
                    throw new NmmOperationException(strings[7] +
                            deckId, e);
                }
                if (unit == null) {
                    unitInfo = Collections.emptyMap();
                }
                else {
                    unitInfo = NmmConnectionPathHelper.findUnit(map,
                            new Long(unit.getOid()));
                }
                if (targetUnit == null) {
                    targetInfo = Collections.emptyMap();
                }
                else {
                    targetInfo = NmmConnectionPathHelper.findUnit(map,
                            new Long(targetUnit.getOid()));
                }
            }
            
            List supportData = Collections.emptyList();
            if (consoleSupportData != null) {
                List modifiableList = new ArrayList();
                Iterator iter = consoleSupportData.iterator();
                while (iter.hasNext()) {
                    // Each support-data entry is a String array, and only its first element is
                    // kept; the collected list is made read-only.
                    String[] line = (String[])iter.next();
                    modifiableList.add(line[0]);
                }

                supportData = Collections.unmodifiableList(modifiableList);
            }

            helper = new DeckExecutorImpl(unitInfo, targetInfo, supportData, nmm, deckMetaData,
                    controller, eventType, format, args, urlRequest);
            // Only executors of controllers that are not stateless are stored under the key, and
            // the session map is created when none is found.
            if (helper != null && !controller.isStateless()) {
                Map maps = (Map)context.get(strings[3]);
                if (maps == null) {
                    maps = new HashMap();
                    context.put(strings[10], maps);
                }
                maps.put(key, helper);
            }
        }
        else {
            ((DeckExecutorImpl)helper).update(format, args);
        }
        
        if (helper != null)
            return helper;

        throw new NmmOperationException(strings[5] +
                deckId);
    }

    /**
     * XORs the character with 29 for one-character input; input of two or more characters is
     * returned unchanged.
     */
    private static char[] xorEncode(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 29;
        }

        return chars;
    }
    
    // Reverses the positional XOR applied to the stored strings
    private static String xorDecode(char[] chars)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so index 0 uses 49
        // and index 6 uses 44; the array is changed in place.
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= (char)(switch (i % 5) {
                case 0 -> 49;
                case 1 -> 44;
                case 2 -> 43;
                case 3 -> 83;
                default -> 29;
            });
        }

        // The result is interned, so equal decoded entries share one String instance.
        return new String(chars).intern();
    }
}
