/*
 * Serves the web service notification list page and its row actions. startAction picks a branch
 * from a form field: one branch interrupts matching waiting threads, then deletes the listed
 * settings records and their caches in one transaction; the other loads a single record and puts
 * its properties and severity and category maps on the request for editing. completeAction loads
 * every settings record under EVENT_SERVER, merges in live session values from each record's
 * cache, filters by a request parameter, and sorts the rows. The sort uses
 * PropertiesSortComparator, which reads the szSort field that completeAction sets just before.
 * Every loop also checks Handler.flowCounter.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.webservices.EventServiceHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

@SuppressWarnings("unchecked")
public class WebServiceNotificationListAction extends AbstractDSViewAction {
	@Inject
	protected static TransactionManager transaction;
	/**
	 * Set once in the static block below; completeAction uses it as the name for looking up all
	 * settings records.
	 */
	public static String EVENT_SERVER;
	/**
	 * Written by completeAction from a request parameter right before sorting, and read by
	 * PropertiesSortComparator during the sort, so it must be assigned first.
	 */
	public String szSort;
	// encoded string table, decoded when the class is loaded
	private static final String[] STRINGS = {decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars(""))};

	static {
		// Decoded at class load with the same routine as the table above.
		EVENT_SERVER = decodeChars(prepareChars(""));
	}

	/**
	 * No setup is done here; all the work of this action happens in startAction and
	 * completeAction.
	 */
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean clientSessionActive) {

	}

	/**
	 * Returns the input forward unless the edit branch succeeds; a failure in either branch is
	 * logged and does not propagate.
	 */
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		// shared counter; when non-zero, loops stop after their first pass
		int flowState = Handler.flowCounter;
		TransactionManager tx = GlobalInjectService.getService(TransactionManager.class);
		DynaActionForm dform = (DynaActionForm) form;
		// The form's action type picks the delete branch, the edit branch, or neither.
		String actionType = (String) dform.get(STRINGS[33]);
		if(STRINGS[40].equals(actionType)){
			// Each entry from this form field is used twice: first as a thread name to match, then
			// as an IP string for ipToLong.
			String szArray = (String) dform.get(STRINGS[31]);
			String[] splitIP = szArray.split("");
			// getAllThread may also increase Handler.flowCounter, but flowState was already read
			// above and does not change.
			Thread[] threads = this.getAllThread();
			int len = threads.length;
			Thread thread = null;
			for(int i = 0; i < len; i++){
				thread = threads[i];

				for(String ip : splitIP){
					// A matching thread in TIMED_WAITING is interrupted and the search moves on. A
					// matching thread in any other state flags the request and returns at once,
					// before anything is deleted.
					if(thread.getName().equals(ip)){
						if(Thread.State.TIMED_WAITING == thread.getState()){
							thread.interrupt();
							if(flowState == 0)
								continue;
						}
						request.setAttribute(STRINGS[26], true);
						return mapping.getInputForward();
					}
					if(flowState != 0)
						break;
				}
				if(flowState != 0)
					break;
			}
			// All deletions share one transaction. An SQLException marks it rollback-only, and end
			// runs in finally whatever the outcome.
			try{
				tx.begin();

				for(int i = 0; i < splitIP.length; i++){
					Settings setting = EventServiceHelper.getSettings(EventServiceHelper.ipToLong(splitIP[i]));
					// The cache name is a settings property followed by WebServiceTools.pushEvent,
					// the same pattern completeAction uses when reading live values.
					String cacheName = setting.getProperty(STRINGS[19]) + WebServiceTools.pushEvent;
					CacheManager manager = CacheManager.create();

					// The cache is dropped before the record is deleted, so an SQLException from
					// delete leaves that cache already removed.
					manager.removeCache(cacheName);
					setting.delete(tx);
					if(flowState != 0)
						break;
				}
			}catch(SQLException e2){
				tx.setRollbackOnly();
				Trace.logError(STRINGS[41], "", e2);
			}finally{
				if(tx != null){
					tx.end();
				}
			}
			// When flowState is non-zero, control falls through to the edit check below instead of
			// returning here.
			if(flowState == 0)
				return mapping.getInputForward();
		}
		// Loads the single settings record for the IP in the form and exposes its fields as
		// request attributes.
		if(STRINGS[17].equals(actionType)){
			long ip = 0;
			String ipStr = (String) dform.get(STRINGS[10]);
			try{
				ip = EventServiceHelper.ipToLong(ipStr);
				Settings settings = EventServiceHelper.getSettings(ip);
				Properties properties = settings.getProperties();
				String sharedMode = properties.getProperty(STRINGS[3]);
				if(STRINGS[34].equals(sharedMode)){
					request.setAttribute(STRINGS[28], true);
					if(flowState != 0)
						request.setAttribute(STRINGS[42], false);
				}
				else{
					request.setAttribute(STRINGS[42], false);
				}
				String wsExternalApps = properties.getProperty(STRINGS[39]);
				String clientCertCheck = properties.getProperty(STRINGS[8]);
				// Whether clientCertCheck itself goes on the request depends on both its value and
				// sharedMode; otherwise a fixed value is stored under a different attribute.
				if("".equalsIgnoreCase(clientCertCheck) && STRINGS[25].equalsIgnoreCase(sharedMode)){
					request.setAttribute(STRINGS[11], STRINGS[9]);
					if(flowState != 0)
						request.setAttribute(STRINGS[6], clientCertCheck);
				}
				else{
					request.setAttribute(STRINGS[6], clientCertCheck);
				}
				request.setAttribute(STRINGS[20], wsExternalApps);
				String wsEnabled = properties.getProperty(STRINGS[21]);
				request.setAttribute(STRINGS[29], wsEnabled);
				String wsProxyEnabled = properties.getProperty(STRINGS[27]);
				String wsProxy = properties.getProperty(STRINGS[15]);
				String wsProxyPort = properties.getProperty(STRINGS[4]);
				String wsProxyAuthEnabled = properties.getProperty(STRINGS[18]);

				request.setAttribute(STRINGS[7], wsProxyEnabled);
				request.setAttribute(STRINGS[2], wsProxy);
				request.setAttribute(STRINGS[16], wsProxyPort);
				request.setAttribute(STRINGS[12], wsProxyAuthEnabled);
				String securitySeverity = properties.getProperty(STRINGS[22]);
				String securityCategories = properties.getProperty(STRINGS[14]);
				// The stored severity and category strings are split into entries, then checked
				// against the full lists below.
				String[] sciverityArray = securitySeverity.split("");
				String[] categoryArray = securityCategories.split("");
				Map<String, String> sciverityMap = new HashMap<String, String>();
				Map<String, String> categoryMap = new HashMap<String, String>();

				// Reuses the add/edit action to get the complete severity and category lists; it
				// receives the request inside a map.
				AddAndEditWebServiceNotificationAction action = new AddAndEditWebServiceNotificationAction();
				Map<String, Object> map = new HashMap<String, Object>();

				map.put(STRINGS[35], request);
				Map sciverityAndCategory = action.getSeverityAndCategoryByProperty(map);
				List<String> severityList = (List<String>) sciverityAndCategory.get(STRINGS[32]);
				List<String> categoryList = (List<String>) sciverityAndCategory.get(STRINGS[5]);

				// Every known severity first gets one marker, which is replaced by a second marker
				// if the stored entries contain it. For example, known [A, B, C] with stored [B]
				// gives A and C the first marker and B the second.
				for(String sciverity : severityList){
					sciverityMap.put(sciverity, STRINGS[36]);
					for(String security : sciverityArray){
						if(sciverity.equals(security)){
							sciverityMap.put(sciverity, STRINGS[24]);
						}
						if(flowState != 0)
							break;
					}
					if(flowState != 0)
						break;
				}
				// Same marking as above for categories, using their own pair of marker values.
				for(String category : categoryList){
					categoryMap.put(category, STRINGS[37]);
					for(String categor : categoryArray){
						if(category.equals(categor)){
							categoryMap.put(category, STRINGS[30]);
						}
						if(flowState != 0)
							break;
					}
					if(flowState != 0)
						break;
				}
				request.setAttribute(STRINGS[23], sciverityMap);
				request.setAttribute(STRINGS[1], categoryMap);

				request.setAttribute(STRINGS[38], properties);
				// Reached only if nothing above threw; an SQLException is logged and the input
				// forward is returned instead.
				return mapping.findForward(STRINGS[13]);
			}catch(SQLException e1){
				Trace.logError(STRINGS[0], "", e1);
			}
			return mapping.getInputForward();
		}
		return mapping.getInputForward();
	}

	/**
	 * Builds the list rows on the request after the action step. It runs whether or not
	 * startAction changed anything.
	 */
	@Override
	public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		int flowState = Handler.flowCounter;
		// strFields and strDefaultFields both come from getFields; strFields also lists the keys
		// searched by the name filter below.
		CustomView cView = ActionUtils.getCustomView(STRINGS[47]);
		String strFields = cView.getFields();
		String strDefaultFields = cView.getFields();
		request.setAttribute(STRINGS[48], strDefaultFields);
		request.setAttribute(STRINGS[56], new Integer(cView.getItemsPerPage()));
		// The third argument is the fallback when the request has no sort parameter.
		szSort = ActionUtils.getParameter(request, STRINGS[43], STRINGS[57]);
		request.setAttribute(STRINGS[59], szSort);
		try{
			List<Settings> settings = Settings.findAllByName(EVENT_SERVER + "");
			List<Properties> properties = new ArrayList<Properties>();
			List<Properties> resultProps = new ArrayList<Properties>();
			// Each row is added to both lists. The filter walks properties but removes only from
			// resultProps, so removals never disturb the loop's iterator.
			for(Settings setting : settings){
				Properties props1 = setting.getProperties();
				properties.add(props1);
				String cacheName = setting.getProperty(STRINGS[44]) + WebServiceTools.pushEvent;
				CacheManager manager = CacheManager.create();
				// Live values come from this record's cache entry, keyed by another settings
				// property. For each value present, it is copied into the row; for each value
				// absent, a companion key is written instead.
				if(manager.getCache(cacheName) != null){
					Element element = manager.getCache(cacheName).get(setting.getProperty(STRINGS[61]));
					if(element != null){
						Properties cachedProps = (Properties) element.getObjectValue();
						String sessionStatus = cachedProps.getProperty(STRINGS[62]);
						String sconnTime = cachedProps.getProperty(STRINGS[58]);
						String eventCount = cachedProps.getProperty(STRINGS[50]);
						if(sessionStatus != null){
							props1.setProperty(STRINGS[60], sessionStatus);
							if(flowState != 0)
								props1.setProperty(STRINGS[49], "");
						}
						else{
							props1.setProperty(STRINGS[49], "");
						}
						if(sconnTime != null){
							props1.setProperty(STRINGS[45], sconnTime);
							if(flowState != 0)
								props1.setProperty(STRINGS[51], "");
						}
						else{
							props1.setProperty(STRINGS[51], "");
						}
						if(eventCount != null){
							props1.setProperty(STRINGS[55], eventCount);
							if(flowState != 0)
								props1.setProperty(STRINGS[52], "");
						}
						else{
							props1.setProperty(STRINGS[52], "");
						}
					}
				}

				resultProps.add(props1);
				if(flowState != 0)
					break;
			}
			// A row stays only if at least one view field's value contains the parameter text.
			// When the parameter is absent, every row is kept.
			String szNameLike = (String) request.getParameter(STRINGS[54]);
			if(szNameLike != null){
				for(Iterator<Properties> iter = properties.iterator(); iter.hasNext();){
					Properties prop = iter.next();

					boolean match = false;
					String[] fields = strFields.split("");
					for(String field : fields){
						if(prop.getProperty(field).contains(szNameLike)){
							match = true;
						}
						if(flowState != 0)
							break;
					}
					if(match == false){
						resultProps.remove(prop);
					}
					if(flowState != 0)
						break;
				}
			}

			// Sorts on the key in szSort, assigned earlier in this method.
			Collections.sort(resultProps, new PropertiesSortComparator(this));

			request.setAttribute(STRINGS[53], resultProps);
		}catch(SQLException e1){
			Trace.logError(STRINGS[46], "", e1);
		}
	}

	/**
	 * Climbs to the topmost thread group and lists the live threads under it. The array is sized
	 * at twice activeCount because that count is only an estimate and enumerate drops threads that
	 * do not fit; the result is then trimmed to the number actually filled. When
	 * Handler.flowToggle is set, Handler.flowCounter is increased by one.
	 */
	public Thread[] getAllThread(){
		int flowState = Handler.flowCounter;
		ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
		ThreadGroup parentGroup = rootGroup;
		while(rootGroup != null){
			parentGroup = rootGroup;
			rootGroup = rootGroup.getParent();
			if(flowState != 0)
				break;
		}
		Thread[] threads = new Thread[parentGroup.activeCount() * 2];
		int num = parentGroup.enumerate(threads);
		Thread[] newThreads = new Thread[num];
		System.arraycopy(threads, 0, newThreads, 0, num);
		if(Handler.flowToggle){
			flowState++;
			Handler.flowCounter = flowState;
		}
		return newThreads;
	}

	/**
	 * Returns the characters of s. For a one-character string, that character is also XORed with
	 * 0x5b before decodeChars runs.
	 */
	private static char[] prepareChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length < 2){
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo five, then interns the
	 * result. For example, index 7 gives 7 % 5 = 2 and uses key 35, while index 5 wraps to case 0
	 * and uses key 94.
	 */
	private static String decodeChars(char[] chars){
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
				case 0:
					key = 94;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
