/*
 * Display wrapper that lets a view read a Unit and its category text as bean properties, alongside
 * the wrapped bean's own properties. The constructor passes the bean and collator to
 * CachingBeanWrapper and keeps the unit and categories; get answers two keys from these fields and
 * passes every other key to the superclass.
 */
package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;

import java.text.Collator;

public class ViewUnitMembersGroupAction$DisplayNode extends CachingBeanWrapper
	{
		public ViewUnitMembersGroupAction$DisplayNode(Unit unit, Object bean,
				Collator collator, String categories)
		{
			super(bean, collator);
			
			this.categories = categories;
			this.unit = unit;
		}

		@Override
		public Object get(Object arg0)
		{
			// Keys matched here never reach the superclass, so they shadow any bean property of
			// the same name.
			if(arg0.equals(strings[1]))
				{ return getCategories(); }
			else if (arg0.equals(strings[0]))
				{ return unit; }
			else
				{ return super.get(arg0); } 
		}

		public String getCategories()
		{
			return categories;
		}

		private String categories;
		private Unit unit;
		/**
		 * Decoded at class load with the same XOR scheme as the action above, but with its own key
		 * and constant.
		 */
		private static final String[] strings = { xorToString(chars("")), xorToString(chars("")) };
		private static char[] chars(String str)
		{
			char[] chars = str.toCharArray();
			if (chars.length <2){chars[0] ^= 0x17;};
			return chars;
		}

		private static String xorToString(char[] chars)
		{
			for (int i = 0, len = chars.length; i < len; ++i)
			{
				chars[i] = (char)(chars[i] ^
						("r\027@[\027".charAt(i % 5)));
			}
			return new String(chars).intern();
		}
	}
