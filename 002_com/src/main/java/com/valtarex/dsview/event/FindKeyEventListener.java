/*
 * A serializable callback that is told of a row insert, update or delete along with the row cache
 * and find-key cache, and that reports its find-key type.
 */
package com.valtarex.dsview.event;

import com.valtarex.dsview.common.cache.DSViewLinkedCacheFindKey;
import com.valtarex.dsview.common.cache.DSViewLinkedCacheV2;
import com.valtarex.dsview.common.cache.FindKey;

import java.io.Serializable;

public interface FindKeyEventListener extends Serializable
{
	
	void acceptFindKeyEvent(CRUDEventType eventType, long rowId, DSViewLinkedCacheV2 rowCache, DSViewLinkedCacheFindKey findCache);
	
	void setMultiFindKeyDirty(boolean dirty);
	
	FindKey.FindKeyType getFindKeyType();
	
}
