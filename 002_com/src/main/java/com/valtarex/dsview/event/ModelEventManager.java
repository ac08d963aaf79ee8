/*
 * Collects model change events per transaction and hands them to registered model classes.
 * propogateEvent queues an event under a transaction id, and notifyEvent later replays that queue
 * in order through fireModelEvent, or drops it, and then forgets the id. Listeners are DbBean
 * classes, not objects, and their static methods are called by reflection. The manager is a lazily
 * created singleton, while the pending queue is static.
 */
package com.valtarex.dsview.event;

import com.valtarex.dsview.common.cache.DSViewLinkedCache;
import com.valtarex.dsview.common.cache.LinkedCache;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ModelEventManager {
	private static ModelEventManager instance = null;
	
	/**
	 * A zero-length array used only as the monitor for creating the singleton.
	 */
	private static byte[] lock = new byte[0];
	
	public static ModelEventManager getInstance(){
		synchronized(lock){
			if(instance == null){
				instance = new ModelEventManager();
			}
			return instance;
		}
	}
	
	/**
	 * Holds model classes, each at most once through addModelListener; the list is public, and
	 * propogateEvent reads it without the manager's lock.
	 */
	public List<Class<? extends DbBean>> modelListeners = new ArrayList<Class<? extends DbBean>>();
	
	public synchronized void addModelListener(Class<? extends DbBean> listener){
		if(!modelListeners.contains(listener)){
			modelListeners.add(listener);
		}
	}
	public synchronized void removeModelListener(Class<? extends DbBean> listener){
		modelListeners.remove(listener);
	}
	
	/**
	 * Calls on each registered class the static method named by strings[0] that takes one
	 * DBEventType; getDeclaredMethod finds only methods declared on that class itself, and a
	 * failing call is printed.
	 */
	public synchronized void fireDBChangeEvent(DBEventType type) {
		int p = Handler.p;
		for (Class listener : modelListeners) {
			try {
				listener.getDeclaredMethod(
						strings[ 0 ],
						new Class[] { DBEventType.class }).invoke(null, type);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (p != 0) {
				break;
			}
		}
	}

	/**
	 * A bean is passed on only when its domain class is registered, to that class's static
	 * two-argument method named by strings[1]; any exception from the lookup or the call is
	 * dropped silently.
	 */
	public synchronized void fireModelEvent(CRUDEventType type, DbBean bean) {
		Class clazz = bean.getDomainClass();
		if(modelListeners.contains(clazz)){
			try {
				clazz.getDeclaredMethod(
						strings[ 1 ],
						new Class[] { CRUDEventType.class, DbBean.class }).invoke(null, type, bean);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Pending events, keyed by transaction id
	 */
	private static final LinkedCache<Integer, LinkedList<PendingEvent>> pendingEvents = new DSViewLinkedCache<Integer, LinkedList<PendingEvent>>();
	
	/**
	 * When no listener is registered nothing is queued, so the event is never delivered. Otherwise
	 * the event is appended to the transaction's list, which is created on first use and stored
	 * back under the id.
	 */
	public void propogateEvent(int transactionID, DbBean bean, CRUDEventType eventType){
		if(!modelListeners.isEmpty()){
			LinkedList<PendingEvent> eventList = pendingEvents.get(transactionID);
			if(eventList == null){
				eventList = new LinkedList<PendingEvent>();
			}
			synchronized(eventList){
				eventList.addLast(new PendingEvent(transactionID, bean, eventType));
				Trace.logFine(strings[ 5 ], strings[ 4 ] + transactionID + strings[ 6 ]+ eventType + strings[ 3 ] + bean.getOid() + strings[ 2 ]);
			}
			pendingEvents.put(transactionID, eventList);
		}
	}

	/**
	 * With propogate true, each queued event is fired in insertion order; with false, the events
	 * are discarded. Either way the list is emptied and removed from the cache.
	 */
	public void notifyEvent(int transactionID, boolean propogate){
		int p = Handler.p;
		LinkedList<PendingEvent> eventList = pendingEvents.get(transactionID) ;
		if(eventList != null && !eventList.isEmpty() ){
			synchronized(eventList){
				for(PendingEvent event: eventList){
					// Every event in this list was queued under this id, so only propogate decides
					// whether it fires.
					if(transactionID == event.m_nTransactionId && propogate){
						event.propogateEvent();
						Trace.logFine(strings[ 10 ], strings[ 11 ]+ transactionID + strings[ 9 ] + event.m_eventCrudType + strings[ 8 ] + event.m_model.getOid() + strings[ 7 ]);
					}
					if (p != 0) {
						break;
					}
				}
				eventList.clear();
			}
			pendingEvents.remove(transactionID);
		}
	}
	/**
	 * An event queued for a transaction until the transaction is notified.
	 */
	@SuppressWarnings("hiding")
    class PendingEvent{
		protected ModelEventManager parentListener;
		protected int m_nTransactionId;
		protected DbBean m_model;
		protected CRUDEventType m_eventCrudType;
		
		public PendingEvent(int transactionId, DbBean model, CRUDEventType eventType){
			// Keeps the enclosing manager so propogateEvent can later call its synchronized
			// fireModelEvent.
			parentListener = ModelEventManager.this;
			m_nTransactionId = transactionId;
			m_model = model;
			m_eventCrudType = eventType;
		}
		
		public void propogateEvent(){
			parentListener.fireModelEvent(m_eventCrudType, m_model);
		}	
	}
	
	private static final String[] strings = {
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) )
	};

    private static char[] decodeChars( String string )
    {
        char[] chars = string.toCharArray();
        if ( chars.length < 2 )
        {
            chars[ 0 ] ^= 0x63;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString( char[] chars )
    {
        int length = chars.length;
        for ( int c = 0; c < length; c++ )
        {
            chars[ c ] ^= (char) ( c % 5 == 0
                    ? 82
                    : c % 5 == 1 ? 35 : c % 5 == 2 ? 77 : c % 5 == 3
                            ? 36 : 99 );
        }
        return ( new String( chars ) ).intern();
    }
}
