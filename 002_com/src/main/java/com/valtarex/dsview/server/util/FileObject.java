/*
 * Holds one open local or SMB stream, either for reading or for writing, together with the SmbFile
 * it came from and, for writes, an optional file lock; close() tears these down and getFileSize()
 * reports the file's length.
 */
package com.valtarex.dsview.server.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileLock;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

/**
 * An opened local OR virtual file.
 */
public class FileObject{
	public OutputStream m_os = null;
	public InputStream m_is = null;
	public SmbFile m_smbf = null;
	private FileLock lock = null;

	FileObject(InputStream is, SmbFile smbf){
		m_is = is;
		m_smbf = smbf;
	}
	FileObject(OutputStream os, SmbFile smbf){
		this(os, smbf, null);
	}
	FileObject(OutputStream os, SmbFile smbf, FileLock lock){
		m_os = os;
		m_smbf = smbf;
		this.lock = lock;
	}

	public void close() throws IOException{
	    if (m_is != null){
            m_is.close();
            m_is = null; // only can be closed once
        }
	    // Flushes before releasing the lock so that buffered bytes reach the file while it is
	    // still locked; the lock is released before close because a FileLock cannot be released
	    // once its channel is closed.
	    if (m_os != null){
	        m_os.flush();
	        if(lock != null){
	        	lock.release();
	        	lock = null;
	        }
	        m_os.close();
	        m_os = null; // only can be closed once
	    }
	}
	/**
	 * Returns 0 for stream types other than local file or SMB streams; the SMB branches need
	 * m_smbf to be set.
	 */
	public long getFileSize() throws IOException{
		long ret = 0;
		if (m_os != null){
			if(m_os instanceof FileOutputStream){
				FileOutputStream fos = (FileOutputStream)m_os;

				ret = fos.getChannel().size();
			}else if (m_os instanceof SmbFileOutputStream){
				ret = m_smbf.length();
			}
		}
		if (m_is != null){
			if(m_is instanceof FileInputStream){
				FileInputStream fis = (FileInputStream)m_is;

				ret = fis.getChannel().size();
			}else if (m_is instanceof SmbFileInputStream){
				ret = m_smbf.length();
			}
		}

		return ret;
	}
}
