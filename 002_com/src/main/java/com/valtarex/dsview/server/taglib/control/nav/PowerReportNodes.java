/*
 * Produces the navigation nodes for a power-report entry, but only at the root, when no bean and
 * no parent resources are given. generate looks up a ready add-on among the registered NMMs
 * through findAddOn. Without one it returns a single node whose target is the value init read from
 * the XML element, so init must run first. With an add-on, buildDeckNode creates a deck node and,
 * when the add-on offers a presentation feature, hangs beneath it a node tree built by getNavTree,
 * buildNavigationInfos and buildNavNodes from the add-on's navigation metadata.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PresentationFeatureInterface;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.metadata.Navigation;
import com.valtarex.dsview.server.util.nmm.metadata.NavigationNodeMetaData;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;
import com.valtarex.dsview.server.util.nmm.pres.DynamicNavNodeDeckReference;
import com.valtarex.dsview.server.util.nmm.pres.info.NavigationInfo;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

public class PowerReportNodes implements NavNodeGenerator
{
    /**
     * Link target taken from the generator's XML element in init. It is null until init has run,
     * and it becomes the node target when no add-on is found.
     */
    private String attributeValue;

    /**
     * Fixed strings used as the attribute name, node ids, resource keys, feature, deck and
     * metadata names and log text; each entry is referred to only by its index below.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))

    };

    @Override
    public void init(Element element)
    {
        // A DOM element returns an empty string, not null, for an absent attribute, so in that
        // case attributeValue is empty rather than null.
        attributeValue = element.getAttribute(strings[7]);
    }

    /**
     * Returns a new one-node list at the root and the immutable Collections.EMPTY_LIST everywhere
     * else, so callers must not add to the result.
     */
    @Override
    public List generate(DbBean bean, Collection parentNavResources)
    {
        List nodeList = new ArrayList();
        String label = null;
        String target = null;
        NavNode node = null;
        NmmAddOn advancedDataAddon = null;

        // Root check: a null bean with null or empty resources passes. A null bean with two parent
        // resources, or any non-null bean, gets the empty list.
        if (bean == null && !(parentNavResources != null && parentNavResources.size() > 0))
        {

            advancedDataAddon = findAddOn();
            // When no ready add-on exists, the node gets its label from the resource bundle
            // through getStringOrKey and its target from the XML attribute.
            if (advancedDataAddon == null)
            {
                ResourceBundle bundle = DSViewI18n.getResourceBundle();
                label = DSViewI18n.getStringOrKey(bundle, strings[20]);
                target = attributeValue;
                node = new NavNode(strings[19], label, target, bean, parentNavResources);
                nodeList.add(node);

                Trace.logInfo(strings[21], strings[18]);
                return nodeList;
            }

            // Build and add node(s) to deck if applicable
            node = buildDeckNode(advancedDataAddon, Collections.EMPTY_LIST);
            if (node != null)
            {
                nodeList.add(node);
                return nodeList;
            }

            // This is reached only when buildDeckNode yields null. A placeholder node built from
            // fixed strings is then returned with the caller's bean and resources.
            Trace.logInfo(strings[16], strings[17]);
            node = new NavNode(strings[15], strings[13], strings[14], bean, parentNavResources);
            nodeList.add(node);
            return nodeList;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Scans the NMMs from NmmFactory for the first one whose id matches the unique id built from
     * two fixed strings. It returns null when nothing matches or when the match is not ready, so
     * generate treats both cases the same way.
     */
    private NmmAddOn findAddOn()
    {
        NmmAddOn addOn = null;
        Nmm nmm = null;

        String nmmId = NmmHelper.getUniqueNmmId(strings[9], strings[8]);
        Nmm[] nmms = NmmFactory.getNmms();
        Nmm thisNmm;
        for (int i = 0; i < nmms.length; i++)
        {
            thisNmm = nmms[i];
            if (thisNmm.getId(strings[10]).equals(nmmId))
            {
                nmm = thisNmm;
                break;
            }
        }

        // A registered NMM that is not yet ready is dropped here, which sends generate to the
        // fallback node.
        if (nmm != null && nmm.isNmmReady() == false) nmm = null;
        // The matched NMM is cast to NmmAddOn, and a null value stays null through the cast.
        addOn = (NmmAddOn) nmm;
        return addOn;
    }

    /**
     * Creates a deck node with no direct target around a fresh DynamicNavNodeDeckReference that
     * carries the add-on. Without a presentation feature the bare deck node is returned. Otherwise
     * every navigation group from getNavTree is turned into nodes, and all of them become children
     * of the deck node in order. NmmOperationException is checked and only getNavTree here can
     * throw it, so on that path the deck node comes back without children.
     */
    private NavNode buildDeckNode(NmmAddOn addOn, Collection parentNavResources)
    {
        DynamicNavNodeDeckReference deckReference = new DynamicNavNodeDeckReference();
        // Initial deck id. buildNavNodes later overwrites it on this same reference for each
        // navigation entry that names a deck.
        deckReference.setDeckId(strings[2]);
        deckReference.setNmmAddOn(addOn);

        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        String label = DSViewI18n.getStringOrKey(bundle, strings[5]);
        NavNode deckNode = new NavNode(strings[3], label, null, deckReference);

        List newNodesList = new ArrayList();

        PresentationFeatureInterface presFeature = (PresentationFeatureInterface) addOn
                .getFeatureInterface(strings[4]);
        if (presFeature == null)
        {
            return deckNode;
        }

        List nodesList = null;
        int nodeIndex = 0;
        try
        {
            List tree = getNavTree(addOn, strings[1]);
            Iterator i = tree.iterator();
            while (i.hasNext())
            {
                List navigation = (List) i.next();
                // Each group starts its node ids at 0, so ids repeat across groups: two groups of
                // two nodes give ids 0, 1, 0, 1 under the deck node.
                nodesList = buildNavNodes(addOn, parentNavResources, navigation, 0, deckReference);
                newNodesList.addAll(nodesList);
                if (nodesList != null) nodeIndex += nodesList.size();
            }
            if (newNodesList != null)
            {
                // Children are attached only after every group is built, so an exception while
                // building leaves the deck node empty.
                i = newNodesList.iterator();
                while (i.hasNext())
                {
                    deckNode.addChild((NavNode) i.next());
                }
            }
        }
        catch (NmmOperationException e)
        {
            Trace.logInfo(strings[6], strings[0] + e.getMessage());
            return deckNode;
        }
        return deckNode;
    }


    /**
     * Returns one list of NavigationInfo trees for each collection of navigation nodes that the
     * add-on's navigation metadata holds for the given deck id, in the metadata's order. It
     * returns the immutable empty list when the add-on is not ready or the metadata has nothing
     * for the deck.
     */
    public List getNavTree(NmmAddOn advancedDataAddon, String deckId) throws NmmOperationException
    {
        if (!advancedDataAddon.isNmmReady()) return Collections.EMPTY_LIST;

        List deckNavigationInfos = Collections.EMPTY_LIST;
        Navigation navigationMetaData = (Navigation) advancedDataAddon
                .getXmlDataObject(strings[12]);
        Collection deckNavNodes = navigationMetaData.getNavigation(strings[11], deckId);
        if (deckNavNodes == null) return Collections.EMPTY_LIST;

        List infos = new ArrayList();

        Iterator i = deckNavNodes.iterator();
        while (i.hasNext())
        {
            Collection navNodes = (Collection) i.next();
            deckNavigationInfos = buildNavigationInfos(navNodes, User.getThreadUser(),
                    advancedDataAddon);
            infos.add(deckNavigationInfos);
        }

        return infos;
    }

    /**
     * Copies the metadata tree depth first into NavigationInfo objects, keeping each label, its
     * label-is-resource flag, its deck id and the sibling order. Children are converted by
     * recursion before their parent's info is built, and the recursion ends at nodes whose
     * children collection is empty.
     */
    private List buildNavigationInfos(Collection navNodes, User user, NmmAddOn nmmAddOn)
    {
        List infos = new ArrayList(navNodes.size());
        Iterator i = navNodes.iterator();
        NavigationNodeMetaData navNode = null;
        while (i.hasNext())
        {
            navNode = (NavigationNodeMetaData) i.next();

            navNode.getDeckMetaData();

            String deckId = navNode.getDeckId();
            String label = navNode.getLabel();
            boolean iSaRes = navNode.isLabelIsAResource();

            List children = buildNavigationInfos(navNode.getChildren(), user, nmmAddOn);
            infos.add(new NavigationInfo(label, iSaRes, deckId, children));
        }
        return infos;
    }

    /**
     * Turns a NavigationInfo tree into a NavNode tree. Ids are each entry's running position among
     * its siblings, as strings, starting from nodeIndex: three siblings starting at 0 get "0", "1"
     * and "2", and each child level restarts at 0. Every node receives the same deck reference
     * object.
     */
    private List buildNavNodes(NmmAddOn addOn, Collection parentNavResources, Collection navNodes,
            int nodeIndex, DeckReference deckReference)
    {
        List nodes = new ArrayList(navNodes.size());
        Iterator i = navNodes.iterator();
        NavigationInfo nav = null;
        NavNode navNode = null;
        String id = null;
        String target = null;
        while (i.hasNext())
        {
            nav = (NavigationInfo) i.next();
            id = nav.getLabel();

            // Reset for each entry so that a previous entry's target never carries over to an
            // entry without a deck id.
            target = null;
            if (nav.getDeckId() != null && nav.getDeckId().length() > 0)
            {
                // The reference is shared by all nodes and later entries overwrite its id, so the
                // URL link has to be read right after the id is set.
                deckReference.setDeckId(nav.getDeckId());
                target = deckReference.getUrlLink();
            }

            if (target != null)
            {
                navNode = new NavNode("" + nodeIndex++, id, target, deckReference);
            }
            else
            {
                navNode = new NavNode("" + nodeIndex++, id, target, deckReference);
            }
            // Children are built first and then attached in order beneath this node before it
            // joins the result list.
            List children = buildNavNodes(addOn, parentNavResources, nav.getChildren(), 0,
                    deckReference);
            Iterator j = children.iterator();

            while (j.hasNext())
            {
                navNode.addChild((NavNode) j.next());
            }

            nodes.add(navNode);
        }
        return nodes;
    }

    /*
     * XORs the character of a one-character input with a fixed key; longer
     * inputs are returned unchanged.
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 99;
        }
        return chars;
    }

    /*
     * XORs each character with a key taken from a five-key cycle and returns
     * the interned result.
     */
    private static String xorDecode(char[] input)
    {
        int size = input.length;
        for (int i = 0; i < size; i++)
        {
            int xorChar;
            switch (i % 5)
            {
                case 0:
                    xorChar = 93;
                    break;
                case 1:
                    xorChar = 75;
                    break;
                case 2:
                    xorChar = 33;
                    break;
                case 3:
                    xorChar = 71;
                    break;
                default:
                    xorChar = 99;
            }
            input[i] ^= xorChar;
        }
        return new String(input).intern();
    }
}
