/*
 * Creates and unpacks zip archives on disk. The static zip method writes each listed file as one
 * entry into the output file and returns an instance bound to that output; extract then unpacks
 * the bound archive into a folder. Both copy data through a 1024-byte buffer, print progress to
 * standard output, and rethrow an IOException as UncheckedIOException after printing its stack
 * trace.
 */
package net.prideno.commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

	private final File file;
	
	private ZipUtil(File file) {
		this.file = file;
	}

	/**
	 * Unzip the file to the specified destination
	 * @param dir the folder where to extract the zip content
	 */
	private void extract(File dir) {
		byte[] buffer = new byte[1024];

		try {

			if(!dir.exists()){
				dir.mkdirs();
			}

			// The canonical destination plus a separator is the prefix every entry must resolve
			// under; the trailing separator stops a sibling such as "out2" from matching "out".
			String dirPath = dir.getCanonicalPath() + File.separator;

			try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
			ZipEntry ze = zis.getNextEntry();

			while(ze != null){

				String fileName = ze.getName();
				File newFile;
				newFile = new File(dir, fileName);

				// An entry whose resolved path falls outside the destination, for example through
				// "../", aborts the whole extraction.
				if (!newFile.getCanonicalPath().startsWith(dirPath)) {
					zis.close();
					throw new IOException("Entry is outside of the target dir: " + fileName);
				}

				System.out.println("file unzip : "+ newFile.getAbsoluteFile());

				if (ze.isDirectory()) {
					newFile.mkdirs();
					ze = zis.getNextEntry();
					continue;
				}

				//create all non existing folders
				//else you will hit FileNotFoundException for compressed folder
				new File(newFile.getParent()).mkdirs();

				FileOutputStream fos = new FileOutputStream(newFile);             

				try {
				// Copies the current entry until read reports its end.
				int len; while((len = zis.read(buffer)) > 0 ) {
					fos.write(buffer, 0, len);
				}
				} finally {
					fos.close();
				}

				fos.close();   
				ze = zis.getNextEntry();
			}

			zis.closeEntry();
			zis.close();
			}

			System.out.println("Done");

		}catch(IOException ex){
			ex.printStackTrace();
			throw new UncheckedIOException(ex);
		}    
	}
	
	private static ZipUtil zip(List<File> list, File output) {

		byte[] buffer = new byte[1024];

		try{

			try (FileOutputStream fos = new FileOutputStream(output);
					ZipOutputStream zos = new ZipOutputStream(fos)) {

			System.out.println("Output to Zip : " + output);

			for(File file : list){

				System.out.println("File Added : " + file);
				// The entry name is the file's path as passed in, so relative or absolute paths
				// are stored unchanged.
				ZipEntry ze= new ZipEntry(file.getPath());
				zos.putNextEntry(ze);

				try (FileInputStream in = new FileInputStream(file)) {

				int len;
				while ((len = in.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}

				in.close();
				}
			}

			zos.closeEntry();
			zos.close();
			}

			System.out.println("Done");

		}catch(IOException ex){
			ex.printStackTrace();
			throw new UncheckedIOException(ex);
		}
		
		return new ZipUtil(output);
	}
}
