package com.valtarex.dsview.server.service.unitstatus;

/**
 * What a UnitStatusRecord belongs to.
 */
interface UnitStatusRecordOwner
{
}
