/*
 * File-system helpers for the migration. They copy files and folder trees, rename jars under
 * addon/nmms with a time-stamped backup suffix, delete the ./BackUpFile and ./TempDatFile work
 * folders recursively, and pack and unpack zip archives with zip4j. extractZip reports each entry
 * through the shared EventManager as a progress number and a status line. It turns a
 * wrong-password error into a BusinessException whose codes come from the errors properties. Paths
 * starting with ./ resolve against the process working directory.
 */
package com.valtarex.dsview.datamigration.utility;

import com.valtarex.dsview.datamigration.exception.BusinessException;
import com.valtarex.dsview.datamigration.model.EventManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.unzip.UnzipUtil;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.log4j.Logger;

public class UtilFileHelper {
	static Logger m_Logger = Logger.getLogger(UtilFileHelper.class);
	private final int BUFF_SIZE = 4096;

	static FileOutputStream out = null;

	/* 复制文件 */
	public void copyFile(String szOldPath, String szNewPath) throws Exception {
		try {
			int nBytesum = 0;
			int nByteread = 0;
			File oldfile = new File(szOldPath);
			File newFile = new File(szNewPath);
			// A missing source is ignored with no error; an existing target is overwritten.
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldfile);
				FileOutputStream fs = new FileOutputStream(newFile);
				byte[] buffer = new byte[1444];
				while ((nByteread = inStream.read(buffer)) != -1) {
					nBytesum += nByteread;
					fs.write(buffer, 0, nByteread);
				}
				inStream.close();
				fs.flush();
				fs.close();
				fs=null;
			}
			
		} catch (Exception e) {
			throw e;
		}

	}

	/*copy folder*/
	public void copyFolder(String szOldPath, String szNewPath)throws Exception {
		try {
			(new File(szNewPath)).mkdirs();
			File oldFile = new File(szOldPath);
			// szOldPath must be an existing directory; otherwise list() returns null, and the loop
			// throws NullPointerException, which is logged and rethrown.
			String[] aszfile = oldFile.list();
			File tempFile = null;
			for (int nFileNum = 0; nFileNum < aszfile.length; nFileNum++) {

				// This check avoids a doubled separator. The recursive call below always joins
				// with /, which java.io.File also accepts on Windows.
				if (szOldPath.endsWith(File.separator)) {
					tempFile = new File(szOldPath + aszfile[nFileNum]);
				} else {
					tempFile = new File(szOldPath + File.separator + aszfile[nFileNum]);
				}
				if (tempFile.isFile()) {
					FileInputStream input = new FileInputStream(tempFile);
					// A file of the same name in the target is overwritten.
					FileOutputStream output = new FileOutputStream(szNewPath + "/" + (tempFile.getName()).toString());
					byte[] b = new byte[1024 * 5];
					int len;
					while ((len = input.read(b)) != -1) {
						output.write(b, 0, len);
					}
					output.flush();
					output.close();
					input.close();
					output=null;
					input=null;
				}
				// The recursive call creates each subfolder through the mkdirs at its own start.
				if (tempFile.isDirectory()) { 
					 copyFolder(szOldPath + "/" + aszfile[nFileNum], szNewPath + "/" + aszfile[nFileNum]);
				}
			}
		} catch (Exception e) {
			m_Logger.error(e.getMessage());
			throw e;
		}
	}
	/*change the nmms jar extension */
	public void changeFileExtension(String szDsviewHomePath)throws IOException, Exception {
		// mkdir creates only the last level, so addon must already exist for listFiles below to
		// return an array rather than null.
		File nmmsFolder = new File(szDsviewHomePath + "/addon/nmms");
		if (!nmmsFolder.exists()) {
			nmmsFolder.mkdir();
		}
		File[] nmmsFiles = nmmsFolder.listFiles();
		List<File> nmmsJarFile= new ArrayList<File>();		
		for (int nFileIndex = 0; nFileIndex < nmmsFiles.length; nFileIndex++) {
			// Dots become commas and the name is split, so the last piece is the extension:
			// app.v2.jar gives jar. A name with no dot yields the whole name, and the match is
			// case-sensitive, so .JAR files are skipped.
			String[] nmmsFileName = nmmsFiles[nFileIndex].getName().replace(".",",").split(",");
			String sourceExtension = nmmsFileName[nmmsFileName.length-1];
			if (sourceExtension.equals("jar")){
				   nmmsJarFile.add(nmmsFiles[nFileIndex]);
				}
		}
		/*add the extension of migration*/
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// One stamp serves the whole batch, so every jar renamed in a call gets the same .bck
		// suffix plus fourteen yyyyMMddHHmmss digits.
		String szExtensions = dateFormat.format(new Date());
		for (int nJarFileIndex = 0; nJarFileIndex < nmmsJarFile.size() ;nJarFileIndex++) {
			File nmmsJar = (File) nmmsJarFile.get(nJarFileIndex);
			// The boolean from renameTo is ignored, so a failed rename leaves the jar in place
			// silently.
			nmmsJar.renameTo(new File(nmmsJar.getCanonicalPath()+"."+"bck"+szExtensions));

		}
		
	}

	/* delete a file, or a folder with all its contents */
	public void delFile(File dir) {

		// A missing path is ignored; folders go to removeDir and files are deleted directly.
		// Failed deletes go unreported, apart from an IOException from removeDir, which is logged.
		if (dir.exists()) {
			if (dir.isDirectory()) {
				 
				try {
					removeDir(dir);

				} catch (java.io.IOException ioe) {
					m_Logger.error("Unable to delete" + dir.getAbsolutePath());
				}

			} else {
				boolean success = dir.delete();
				if (!success) {
				}
			}
		}
	}

	private void removeDir(File dir) throws java.io.IOException {
		// Deletes depth-first, because File.delete removes only empty folders. An unreadable
		// folder gives a null list, and the loop then throws NullPointerException.
		String[] aszFile = dir.list();
		for (int nFileNumIndex = 0; nFileNumIndex < aszFile.length; ++nFileNumIndex) {
			String s = aszFile[nFileNumIndex];
			File f = new File(dir, s);
			if (f.isDirectory()) {
				removeDir(f);
				continue;
			}
			boolean success = f.delete();
			if (!success) {
			}
		}
		boolean success = dir.delete();
		if (!success) {
		}
	}


	/* del BackUpFile */
	public void delBackUpFile()throws Exception {
		   m_Logger.debug("Into the delBackUpFile function");
		   try{		    
			File fBackuoFile = new File(
					"./BackUpFile");
			// nBefore lets a pass that removes nothing be detected. The folder must exist: if it
			// is missing, list() returns null and this throws NullPointerException to the caller.
			int nBefore = fBackuoFile.list().length;

			// The listing is re-read on every iteration. As entries vanish the indices shift, so
			// some entries are skipped in this pass and caught by the repeat below.
			for (int nFile = 0; nFile < fBackuoFile.list().length; nFile++) {
				File deletedFile = fBackuoFile.listFiles()[nFile];
				delFile(deletedFile);
			}
			// When entries remain, a 10 ms pause comes before the count is compared and the method
			// calls itself again.
			if (new File("./BackUpFile").list().length > 0) {
				Thread.sleep(10);
				// another pass only while the last one deleted something
				if (new File("./BackUpFile").list().length == nBefore) {
					throw new IOException("Unable to delete " + fBackuoFile.getAbsolutePath());
				}
				delBackUpFile();
			}

			// This also runs after the recursive call, which has already removed the folder;
			// delete on a missing folder just returns false.
			fBackuoFile.delete();
			m_Logger.debug("End the delBackUpFile function");
			     }catch(Exception e){
			        	throw e;
			    	 }  
		
	}
    /*del TempDatFile*/
	public void delTempDatFile() throws InterruptedException{
		m_Logger.debug("Into the delTempDatFile function");
		File fTempDatFile = new File("./TempDatFile");
		// Unlike delBackUpFile, a missing ./TempDatFile is allowed: list() is null and only the
		// debug lines are logged.
		if(fTempDatFile!=null && fTempDatFile.list()!=null){
			/*del file*/
			int nBefore = fTempDatFile.list().length;
			int nFile = 0;
			for (; nFile < fTempDatFile.list().length;nFile++) {
				File deletedFiel = fTempDatFile.listFiles()[nFile];
				delFile(deletedFiel);
			}
			/*wait the folder been deleted*/
			File tempFile = new File("./TempDatFile");
			if (tempFile!=null && tempFile.list()!=null && tempFile.list().length > 0) {
				Thread.sleep(10);
				// another pass only while the last one deleted something
				if (tempFile.list().length == nBefore) {
					// A pass that removed nothing is logged and abandoned rather than thrown, so
					// the folder stays.
					m_Logger.error("Unable to delete " + tempFile.getAbsolutePath());
					return;
				}
				delTempDatFile();
			}
			fTempDatFile.delete();
		}
		m_Logger.debug("End the delTempDatFile function");
	}
  /*extract the zip file*/
	public void extractZip(String saZipPath, String saUnZipPath) throws Exception {
		 ZipInputStream is = null;
	     OutputStream os = null;
	     EventManager.getInstance().fireUIChangeEvent("start to extract  "+saZipPath+"file");
	     try{
	       ZipFile zipFile = new ZipFile(saZipPath);
	       String destinationPath = saUnZipPath;
	       List fileHeaderList = zipFile.getFileHeaders();
	       // Progress is spread over 30 units. With 10 entries each step is 3.0, and entry i
	       // reports (int)(3.0 * i), giving 0, 3, up to 27, so 30 is never reached. An empty
	       // archive makes this Infinity, but the loop then never runs.
	       double  nProgressBarValue = (double)30/(fileHeaderList.size());
	       for(int i=0;i<fileHeaderList.size();i++){
	         FileHeader fileHeader = (FileHeader)fileHeaderList.get(i);
	         if(fileHeader != null){
	           // Each entry's target path is checked before anything is written. A name such as
	           // ../x that resolves outside saUnZipPath aborts extraction with a ZipException, and
	           // entries already written remain.
	           String outFilePath = destinationPath + System.getProperty("file.separator") + fileHeader.getFileName();
	           File outFile = new File(outFilePath);
	           if(!isInsideFolder(new File(destinationPath), outFile)){
	        	   throw new ZipException("entry is outside of the target folder: " + fileHeader.getFileName());
	           }
	           // Directory entries only create their folder and send no progress.
	           if(fileHeader.isDirectory()){
	        	 outFile.mkdirs();
	             continue;
	           }
	           // Creates missing parents for file entries whose folder entry is absent or listed
	           // later.
	           File parentDir = outFile.getParentFile();
	           if(!parentDir.exists()){
	        	   parentDir.mkdirs();
	           }

	           is = zipFile.getInputStream(fileHeader);
	           os = new FileOutputStream(outFile);
	           int readLen = -1;
	           byte[] buff = new byte[BUFF_SIZE];
	           while ((readLen = is.read(buff)) != -1) {
	             os.write(buff, 0, readLen);
	           }
	           
	           // Applies the attributes recorded in the entry to the written file.
	           UnzipUtil.applyFileAttributes(fileHeader, outFile);
	           
	           EventManager.getInstance().fireUIChangeEvent((int)(nProgressBarValue*i));
	           EventManager.getInstance().fireUIChangeEvent(fileHeader.getFileName()+"  has been extracted");
	         }
	        // Runs once per header, closing that entry's streams before the next entry opens new
	        // ones.
	        closeFileHandlers(is,os);
	   }
	     }catch (FileNotFoundException e) {
	    	 throw e;
	     }catch(IOException e){
	    	 String saErrorMsg= e.getMessage();
	    	 // An IOException whose message contains Wrong Password becomes a BusinessException,
	    	 // using the error009 and message009 entries of the errors properties. Any other
	    	 // IOException is rethrown unchanged.
	    	 if(saErrorMsg!=null && saErrorMsg.lastIndexOf("Wrong Password")!=-1){// the error message of zip utils
	    	 Properties errorMsgIn = UtilPropertiesFile.propertiesFactroy("errors");
	    	 String errorMsg = errorMsgIn.getProperty("message009");
	    	 String errorMsgID = errorMsgIn.getProperty("error009");
	    	 throw new BusinessException(errorMsgID,errorMsg);
	    	 }
	    	 throw e;
	     }catch (Exception e) {
	    	 throw e;
			}
		
	
	
	}
	/*try to open the filesteam */
	public FileOutputStream openFileSteam(File file){
		// Opens in append mode and retries once after 10 ms. A second failure returns null, so
		// callers must check for it.
		FileOutputStream fileOutput = null;
		try{
		 fileOutput= new FileOutputStream(file,true);
		}catch(Exception e){
			try {
				Thread.sleep(10);
		   	  fileOutput = new FileOutputStream(file,true);
			} catch (Exception e1) {
				// NOT TO DO
			}
		}
		return fileOutput;
	}

	/*check that a file lies within the given folder*/
	private static boolean isInsideFolder(File base, File file) throws IOException {
		// Canonical paths resolve .. and symbolic links, so the check uses where a path really
		// points. Appending the separator keeps /data/out2 from counting as inside /data/out.
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

    /*close file handler*/
	private void closeFileHandlers(ZipInputStream is, OutputStream os) throws IOException {
		   // Flush pushes any buffered bytes first. Setting the parameters to null affects only
		   // this method's copies, not the caller's variables.
		   if(os!=null){
			   os.flush();
			   os.close();
			   os = null;
		   }
		   
		   if(is!=null){
			   is.close();
			   is=null;
		   }
	}

	public static void compressFileToZip(String szFolderPath, String szZipFilePath)throws Exception {
	
	try {
	net.lingala.zip4j.core.ZipFile zipFile = null;
	File f = new File(szFolderPath);
	zipFile = new net.lingala.zip4j.core.ZipFile(szZipFilePath);
	// szFolderPath must be an existing directory; otherwise listFiles returns null and the loop
	// throws NullPointerException. Only the folder's direct children are passed to addFiles.
	File[] af = f.listFiles();
	ArrayList filesToAdd = new ArrayList();
	for ( int i = 0; i < af.length; i++) {
	filesToAdd.add(af[i]);
	}
	
	// Uses DEFLATE at normal level, and no encryption is requested here.
	ZipParameters parameters = new ZipParameters();
	parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
	parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
	
	zipFile.addFiles(filesToAdd, parameters);
	
	} catch (ZipException e) {
	e.printStackTrace();
	throw e;
	}
	}

	
}
