/*
 * Extracts one file from a package stream laid out as a 160-byte header followed by a
 * gzip-compressed tar archive. GetPMFirmwareFile drives the path: getFwPackage reads the header,
 * derives the payload length and copies that many bytes to a package file under directory. untar
 * then reads that file through GZIPInputStream and writes out the first entry whose shortened name
 * matches strings[1]. The calls must run in this order, because getFwPackageSize sets the static
 * payloadSize that copyInputStream reads, and getFwPackage sets the fwPackageFile that
 * GetPMFirmwareFile opens.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.zip.GZIPInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class ExtractPackage
{
    public ExtractPackage(String dir, int id)
    {
            directory=dir;
            packageId=id;
    }

    /**
     * Copies size bytes starting at offset into a new array. A size above 160, the header length,
     * is rejected with StreamCorruptedException.
     */
    private byte[] copySlice(int offset, int size, byte[] array) throws IOException
    {
        if(size>160)
            throw new StreamCorruptedException();
                
        byte[] PayloadSizeArray = new byte[size];
        System.arraycopy(array, offset, PayloadSizeArray, 0, size);
        return PayloadSizeArray;
    }
    
    /**
     * A single read call must return all 160 header bytes; any shorter read throws
     * StreamCorruptedException.
     */
    private byte[] readHeaderBytes(InputStream package_iss) throws IOException
    {
        byte[] HeaderArray = new byte[160];//header is 160 bytes long
        int numBytesRead = package_iss.read(HeaderArray);//read the firmware file header
        if(numBytesRead != 160)//we need to ensure we read all the header bytes
            throw new StreamCorruptedException();
        return  HeaderArray;
     }
   
    /**
     * Reads the first four bytes as a big-endian int. Masking each byte with 0xFF stops sign
     * extension: bytes 00 00 27 B9 give 0x27B9 = 10169.
     */
    private int bytesToInt(byte[] PayloadSizeArray) throws IOException
    {
            return ((PayloadSizeArray[0]&0xFF) << 24) +
                ((PayloadSizeArray[1]&0xFF) << 16) +
                ((PayloadSizeArray[2]&0xFF) << 8) +
                ((PayloadSizeArray[3]&0xFF));
    }
    
    /**
     * The length field is the int at header offset 152. For a field of 10169, payloadSize = 10169
     * - 160 - 9 = 10000. The copy starts right after the header, so the last headerSkip bytes of
     * the stated length are never copied.
     */
    public void getFwPackageSize(InputStream package_iss) throws IOException
    {
        payloadSize = bytesToInt(copySlice(152, 4, readHeaderBytes(package_iss)))-160-headerSkip;
    }
         
    /**
     * Reads until exactly payloadSize bytes have been written. A read of 0 just loops again, and
     * end of stream before that count throws EOFException. Both streams are closed on success.
     */
    public void copyInputStream(InputStream in, OutputStream out) throws IOException
    {
         byte[] buffer = new byte[payloadSize];
         int len=0;
         int numBytesRead=0;
         while(numBytesRead != payloadSize)
         {
            len = in.read(buffer);
            if(len>0)
            {
                out.write(buffer, 0, len);
                numBytesRead+=len;
            }
            else if(len<0)
                throw new EOFException();
         }
         in.close();
         out.close();        
     }
    
    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps a sibling such as "/data/pkg2/x" from passing as inside "/data/pkg".
     */
    private boolean isInsideDirectory(File file) throws IOException
    {
        String basePath = new File(directory+File.separatorChar).getCanonicalPath();
        if(!basePath.endsWith(File.separator))
            basePath += File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
    
    private File createPackageFile()
    {
        return new File(directory+File.separatorChar+strings[4]);
    }
    
    /**
     * Deletes the file only if it exists and logs only when the delete succeeds; a failed delete
     * is silent.
     */
    public void deleteFwPackageFile()
    {
        File fwPackageFile = new File(directory+File.separatorChar+strings[5]);
        if(fwPackageFile.exists())
        {
            if(fwPackageFile.delete())
            {
                Trace.logInfo(strings[6], strings[7]+directory+File.separatorChar+strings[9]+strings[8]);
            }
        }
    }
    
    /**
     * Because errors are swallowed here, GetPMFirmwareFile still goes on to open fwPackageFile,
     * and any problem surfaces only there. package_iss is closed in the finally block even when
     * the copy stops early.
     */
    public void getFwPackage(InputStream package_iss) throws IOException
    {
        FileOutputStream fos = null;
	try
	{		
            fwPackageFile = createPackageFile();
            getFwPackageSize(package_iss);
            fos = new FileOutputStream(fwPackageFile);     
            copyInputStream(package_iss, fos);        
	}
        catch(IOException e)
        {
            // read and write errors are not passed on to the caller
        }
        finally
        {
            package_iss.close();
            if(fos!=null)
            {
                try
                {
                    fos.close();
                }
                catch(Exception e) {}
            }
        }
     }
    
     /**
      * Only the first matching entry is extracted, and its length is stored through SetFileSize.
      * If no entry matches, the method returns null.
      */
     public File untar(InputStream pm_file_iss) throws IOException
     {
        TarInputStream serviceProcessorTarStream = null;
        TarEntry te=null;
        try
        {
            serviceProcessorTarStream = new TarInputStream(pm_file_iss);
            while((te = serviceProcessorTarStream.getNextEntry()) != null)
            {
                String  filename = te.getName();
                Trace.logInfo(strings[0], strings[2] + filename);
                // A shortened form of the entry name is compared, case-insensitively, with
                // strings[1].
                filename=filename.substring(filename.indexOf("")+1);
                if(filename.equalsIgnoreCase(strings[1]))
                {
                    // The output path uses the full entry name. An entry that resolves outside
                    // directory is refused, and the outer catch rewraps that IOException with the
                    // strings[3] prefix.
                    File new_file = new File(directory+File.separatorChar+te.getName());
                    if(!isInsideDirectory(new_file))
                        throw new IOException(te.getName());

                	//create an output file to write the extracted firware to
                    FileOutputStream fos = null;
                    try
                    {
                        fos = new FileOutputStream(new_file);  
                        serviceProcessorTarStream.copyEntryContents(fos);
                        SetFileSize(new_file.length());
                        // The inner finally closes the file and the tar stream before the return
                        // takes effect; the outer finally closes the tar stream again, ignoring
                        // any error.
                        return new_file;
                    }
                    finally
                    {
                        if(fos!=null)
                        {
                            try
                            {
                                fos.close();
                            }
                            catch(Exception e) {}
                        }
                        if(serviceProcessorTarStream!=null)
                        {
                            try
                            {
                                serviceProcessorTarStream.close();
                            }
                            catch(Exception e) {}
                        }
                    }
		} 
            }
        }
        catch(IOException e)
        {
                throw new IOException(strings[3]+e.getMessage());
        }
        finally
        {
            if(serviceProcessorTarStream!=null)
            {
                try
                {
                    serviceProcessorTarStream.close();
                }
                catch(Exception e) {}
            }
        }
        return null;
    }
    
    public InputStream GetPMFirmwareFile(InputStream GZIP_Tarred_iss) throws IOException
    {
        File pmFwFile=null;     
        getFwPackage(GZIP_Tarred_iss);
        // Decompresses the package file written by getFwPackage before walking its tar entries.
        pmFwFile = untar( new GZIPInputStream(new FileInputStream(fwPackageFile)) );
        if(pmFwFile!=null)
            return new FileInputStream(pmFwFile);
        return null;
    }    
	
    public void SetFileSize(long size)
    {
        fileSize = size;
    }
		
    public long GetFileSize()
    {
        return fileSize;
    }
    
    /**
     * Bytes subtracted from the header length field in addition to the header itself.
     */
    private static int headerSkip=9;
    /**
     * Static, so every instance shares it; it is set by getFwPackageSize and read by
     * copyInputStream.
     */
    private static int payloadSize = 0;
    private File fwPackageFile = null;
    /**
     * Length of the last extracted file; 0 until untar finds a match.
     */
    private long fileSize;
    /**
     * Base directory for the package file, the extracted file and the containment check.
     */
    private String directory;
    private int packageId=0;


    

    private static final String[] strings = {
            decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String src) {char[] chars = src.toCharArray();if (chars.length < 2) {chars[0] ^= 0x6;}return chars;}
    /**
     * Rewrites each char in place by XOR with one of five fixed keys chosen by its index mod 5,
     * then interns the resulting String.
     */
    private static String decodeString(char[] strArray) {int peepes = 0;for(int size = strArray.length; peepes < size; peepes++){char ch = strArray[peepes];switch (peepes % 5) {case 0: ch ^= 0x7C; break;case 1: ch ^= 0x66; break;case 2: ch ^= 0x47; break;case 3: ch ^= 0x4B; break;default: ch ^= 0x6;}strArray[peepes] = ch;}return new String(strArray).intern();}
}
