package com.valtarex.dsview.server.service.unitstatus.unitsync;

/**
 * Internal class UnitChangeIndicators that is used to keep track of unit
 * name and topology change indicators
 */
class UnitChangeIndicators
{
    private long unitOid;
    private String topologyChangeIndicator;
    private String nameChangeIndicator;

    /**
     * Creates a UnitChangeIndicators instance for the specified unit oid,
     * with the specified name and topology change indicators
     *
     * @param unitOid               unit oid for which name and topology change
     *                              indicators are being stored
     * @param nameChangeIndicator   name change indicator for this unit
     * @param topologyChangeIndicator topology change indicator for this unit
     */
    public UnitChangeIndicators( long unitOid, String nameChangeIndicator,
                                 String topologyChangeIndicator )
    {
        this.unitOid = unitOid;
        this.nameChangeIndicator = nameChangeIndicator;
        this.topologyChangeIndicator = topologyChangeIndicator;
    }

    /**
     * Gets this unit's unit oid
     *
     * @return  unit's unit oid
     */
    public long getUnitOid()
    {
        return unitOid;
    }

    /**
     * Gets this unit's name change indicator
     *
     * @return  unit's name change indicator
     */
    public String getNameChangeIndicator()
    {
        return nameChangeIndicator;
    }

    /**
     * Gets this unit's topology change indicator
     *
     * @return  unit's topology change indicator
     */
    public String getTopologyChangeIndicator()
    {
        return topologyChangeIndicator;
    }

    /**
     * Sets this unit's name change indicator
     *
     * @param nameChangeIndicator name change indicator for this unit
     */
    public void setNameChangeIndicator( String nameChangeIndicator )
    {
        this.nameChangeIndicator = nameChangeIndicator;
    }

    /**
     * Sets this unit's topology change indicator
     *
     * @param topologyChangeIndicator topology change indicator for this unit
     */
    public void setTopologyChangeIndicator( String topologyChangeIndicator )
    {
        this.topologyChangeIndicator = topologyChangeIndicator;
    }
}
