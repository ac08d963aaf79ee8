package com.valtarex.dsview.server.spaccess.dao;

/**
 * Dao Marker
 * 
 */
interface DaoMarker {

}
