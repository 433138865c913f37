/*
 * Unpacks every zip entry under outputDir, making folders for folder entries and copying file
 * bodies through TemasActivity.inputstreamToFile; the finally block closes the zip even when a
 * copy fails.
 */
package es.pririra.TM1ESO;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file, folders included.
 */
public class ZipHelper {

	public static void unzip(File zip, File outputDir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try{
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()){
				ZipEntry entry = entries.nextElement();
				File output = new File(outputDir, entry.getName());
				if (entry.isDirectory()){
					output.mkdirs();
				}else{
					// A zip may list a file without its folders, as with a/b/c.txt, so the parents
					// are made here.
					output.getParentFile().mkdirs();
					TemasActivity.inputstreamToFile(zipFile.getInputStream(entry), output);
				}
			}
		}finally{
			zipFile.close();
		}
	}
}
