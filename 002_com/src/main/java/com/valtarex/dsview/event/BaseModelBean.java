package com.valtarex.dsview.event;

import com.valtarex.dsview.server.db.DbBean;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

@MappedSuperclass
public abstract class BaseModelBean implements DbBean
{
	protected static DBEventType dbEvent = DBEventType.UnInitialized;
    
	public static DBEventType getDbEvent() {
		return dbEvent;
	}

    /**
     * base64Key held with the object, not persisted
     */
    @Transient
    protected String m_szBase64Key = null;

    public void setBase64Key( String base64Key )
    {
        m_szBase64Key = base64Key;
    }

    public String getBase64Key()
    {
        return m_szBase64Key;
    }

    @Transient
    protected int m_tzID = Integer.MIN_VALUE;
    
    /**
     * Used for model versioning
     */
    @Version
    @Column(name="optlock")
	protected long tableVersion;

	public void setVersion(long version){
		tableVersion = version;
	}
	
	public long getTableVersion(){
		return tableVersion;
	}
}
