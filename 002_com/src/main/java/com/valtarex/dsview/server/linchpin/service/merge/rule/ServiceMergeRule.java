/*
 * Decides whether a DSV temp service and an RPM temp service are the same record: their units must
 * correspond, found by translating the RPM unit id through MappingUnit, and their types must be
 * equal.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import com.valtarex.dsview.server.linchpin.model.DSVTempService;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempService;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.sql.SQLException;

public class ServiceMergeRule {
	public boolean isSameRecord(DSVTempService dsvTable,
			RPMTempService rpmTable) throws SQLException {
		// The MappingUnit instance comes from GlobalInjectService, and setMappingMap is called
		// before the static mappingMap is read. A null result means no comparison is attempted and
		// the records count as different.
		MappingUnit uMapping = GlobalInjectService.getService(MappingUnit.class);
			try {
				if (uMapping.setMappingMap() == null) {
					return false;
				}

				try {
					// The RPM unit id must be a value in the map and must translate through
					// getDSVTempOid to the DSV unit id. A mismatch at either the unit or the type
					// level returns false.
					if (MappingUnit.mappingMap.containsValue(rpmTable.getUnitId())) {
						if (MappingUnit.getDSVTempOid(rpmTable.getUnitId())== dsvTable.getUnitId()) {
							if (rpmTable.getType() == dsvTable.getType()) {
								return true;
							}else {
								return false;
							} 
						}else {
							return false;
						}
					}else {
						return false;
					}
				}catch (SQLException sql) {
					throw sql;
				}
			}catch (SQLException sql) {
				throw sql;
			} 
	}
}
