/*
 * Holds one row of a topology tree view. It wraps the node's unit, or a ConnectionUnit built from
 * the link when the node has none, and adds level, port, category, blade card, open and
 * filter-match state and a list of child nodes. Property lookups in get try a DisplayInfoAccessor
 * wrapper around this node first, then the wrapped unit. One prefixed family of keys is resolved
 * through NMM element data and the node's settings into localized text. Sort keys come from
 * getCollationObject with the same accessor-first order, and other classes in the package read and
 * change the private state through the static accessors.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

public class TreeViewUnitListProducer$DisplayNode extends CachingBeanWrapper {
   private Unit unit;
   private int level;
   private TreeViewUnitListProducer$Port port;
   private boolean rootUnit;
   private Settings settings;
   private long oid;
   private List children;
   private boolean open;
   private boolean filterMatch;
   private CachingBeanWrapper infoAccessor;
   private int category;
   private String bladeCard;
   private static final String[] strings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

   public TreeViewUnitListProducer$DisplayNode(TopologyLink link, TopologyNode node, int level, Collator collator, int category, String bladeCard) {
      super(node.getUnit() == null?new TreeViewUnitListProducer$ConnectionUnit(link, (TopologyLinkFilter)null):node.getUnit(), collator);
      this.unit = (Unit)this.getBean();
      this.children = new ArrayList();
      this.open = false;
      this.filterMatch = false;
      this.rootUnit = false;
      this.settings = node.getSettings();
      // The accessor keeps this node and reads its fields only when it is queried, so building it
      // before level, port and oid are assigned does not change what it returns.
      this.infoAccessor = new CachingBeanWrapper(new TreeViewUnitListProducer$DisplayNode$DisplayInfoAccessor(this), collator);
      this.level = level;
      this.rootUnit = node.isRootUnit();
      this.port = new TreeViewUnitListProducer$Port(link);
      this.oid = link == null?-1L:link.getOid();
      this.category = category;
      this.bladeCard = bladeCard;
   }

   /**
    * Resolves a key in this order. One key goes straight to the wrapped unit. Two keys return the
    * blade card and the port directly. String keys starting with a set prefix go to
    * lookupLocalized. Any other key is asked of the accessor first and falls back to the unit when
    * the accessor gives null.
    */
   public Object get(Object key) {
      if(key.equals(strings[1])) {
         return super.get(key);
      } else if(key.equals(strings[0])) {
         return this.getBladeCard();
      } else if(key.equals(strings[3])) {
         return this.getPort();
      } else if(!(key instanceof String) || !((String)key).startsWith(strings[2])) {
         Object result = this.infoAccessor.get(key);
         return result == null?super.get(key):result;
      } else {
         return this.lookupLocalized((String)key);
      }
   }

   /**
    * Reads the text after a fixed-length prefix as a numeric resource id. It maps that id through
    * TypeMapping and the owning Nmm to an element extension value, reads the settings entry stored
    * under that element's unique data id, and turns the stored value into a resource-bundle key.
    * It returns null when there are no settings, no element data or no stored setting, or when any
    * of the caught exceptions occurs. All of those exceptions except the number format error are
    * logged.
    */
   private String lookupLocalized(String key) {
      if(this.settings == null) {
         return null;
      }

      String suffix = null;

      try {
         int resid = Integer.parseInt(key.substring(strings[4].length()));
         String extValue = TypeMapping.getTypeExtValue(TreeViewUnitListProducer.tranz, 11, resid);
         Nmm nmm = TypeUtil.getAOwnerNmm(TreeViewUnitListProducer.tranz, 11, resid);
         ElementData ed = NmmElementHelper.getElementData(nmm, strings[8], extValue);
         String nmmID = nmm.getId(strings[11]);
         if(ed != null) {
            suffix = this.settings.getProperty(NmmHelper.getUniqueDataId(nmmID, extValue));
            if(suffix != null) {
               // If getString throws, suffix still holds the settings value, so the
               // MissingResourceException log shows which value had no bundle entry.
               suffix = DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(nmmID, suffix));
               return suffix;
            }
         }

         return null;
      } catch (NumberFormatException e) {
         // non-numeric key suffix: no localized value
      } catch (SQLException e) {
         Trace.logError(strings[9], strings[7] + e.getMessage());
      } catch (NmmOperationException e) {
         Trace.logError(strings[6], strings[10] + e.getMessage());
      } catch (MissingResourceException e) {
         Trace.logError(strings[12], strings[5] + suffix);
      }

      return null;
   }

   public String getBladeCard() {
      return this.bladeCard;
   }

   public TreeViewUnitListProducer$Port getPort() {
      return this.port;
   }

   /**
    * Takes the accessor's collation object first. A null result, or a CollationKey over a
    * zero-length source, falls back to the wrapped unit, so an empty accessor value does not hide
    * the unit's own sort key.
    */
   public Object getCollationObject(Object key) {
      Object result = this.infoAccessor.getCollationObject(key);
      return (result == null || result instanceof CollationKey && ((CollationKey)result).getSourceString().length() == 0)?super.getCollationObject(key):result;
   }

   /**
    * Walks the tree in pre-order: it appends this node and then each child's subtree, so a root
    * with children A (holding A1) and B yields root, A, A1, B. It returns the same list it was
    * given.
    */
   private List collectNodes(List list) {
      list.add(this);
      Iterator it = this.children.iterator();

      while(it.hasNext()) {
         TreeViewUnitListProducer$DisplayNode n = (TreeViewUnitListProducer$DisplayNode)it.next();
         n.collectNodes(list);
      }

      return list;
   }

   // Static accessors for the node's private state.
   static List getChildren(TreeViewUnitListProducer$DisplayNode node) {
      return node.children;
   }

   static List collectSubtree(TreeViewUnitListProducer$DisplayNode node, List list) {
      return node.collectNodes(list);
   }

   static int getLevel(TreeViewUnitListProducer$DisplayNode node) {
      return node.level;
   }

   static boolean isOpen(TreeViewUnitListProducer$DisplayNode node) {
      return node.open;
   }

   /**
    * Returns the value it stored so callers can assign and test in one expression.
    */
   static boolean setFilterMatch(TreeViewUnitListProducer$DisplayNode node, boolean filterMatch) {
      node.filterMatch = filterMatch;
      return filterMatch;
   }

   static boolean getFilterMatch(TreeViewUnitListProducer$DisplayNode node) {
      return node.filterMatch;
   }

   /**
    * Returns the stored value, like setFilterMatch.
    */
   static boolean setOpen(TreeViewUnitListProducer$DisplayNode node, boolean open) {
      node.open = open;
      return open;
   }

   static long getOid(TreeViewUnitListProducer$DisplayNode node) {
      return node.oid;
   }

   static Unit getUnit(TreeViewUnitListProducer$DisplayNode node) {
      return node.unit;
   }

   static boolean isRootUnit(TreeViewUnitListProducer$DisplayNode node) {
      return node.rootUnit;
   }

   static TreeViewUnitListProducer$Port getPortOf(TreeViewUnitListProducer$DisplayNode node) {
      return node.port;
   }

   static int getCategory(TreeViewUnitListProducer$DisplayNode node) {
      return node.category;
   }

   static String getBladeCardOf(TreeViewUnitListProducer$DisplayNode node) {
      return node.bladeCard;
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 70);
      }

      return chars;
   }

   /**
    * Uses the same in-place XOR scheme as ConnectionUnit, with its own five keys chosen by index
    * modulo 5, and interns the result.
    */
   private static String decodeXor(char[] input) {
      int i = 0;
      char[] chars = input;

      for(int length = input.length; i < length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 73;
            break;
         case 1:
            key = 30;
            break;
         case 2:
            key = 12;
            break;
         case 3:
            key = 82;
            break;
         default:
            key = 70;
         }

         chars[i] ^= key;
      }

      return (new String(chars)).intern();
   }
}
