/*
 * Orders Properties rows by the key named in the action's szSort field, read fresh on each compare
 * call. If szSort contains a dash, its first character is dropped to get the key and the order is
 * reversed.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import java.util.Comparator;
import java.util.Properties;

class PropertiesSortComparator implements Comparator{

	final WebServiceNotificationListAction action;
	PropertiesSortComparator(WebServiceNotificationListAction webServiceNotificationListAction){
		action = webServiceNotificationListAction;
	}

	@Override
	public int compare(Object o1, Object o2){
		Properties left = (Properties) o1;
		Properties right = (Properties) o2;
		// For example, "-name" sorts on key "name" in descending order, and "name" sorts on it in
		// ascending order; the dash is expected only in front.
		if(action.szSort.contains("-")){
			String sort = action.szSort.substring(1, action.szSort.length());
			return -left.getProperty(sort).compareTo(right.getProperty(sort));
		}

		return left.getProperty(action.szSort).compareTo(right.getProperty(action.szSort));
	}

}
