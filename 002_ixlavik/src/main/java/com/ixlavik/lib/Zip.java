/*
 * Packs several files into one zip archive.
 */
package com.ixlavik.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip {
	/**
	 * Packs the files into zipFile, each under its own name without the folder.
	 */
	public static void compress(String[] files, String zipFile) throws FileNotFoundException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			byte[] buffer = new byte[8192];
			for (String file : files) {
				FileInputStream in = new FileInputStream(file);
				out.putNextEntry(new ZipEntry(new File(file).getName()));
				// Copies in 8 KB chunks until read reports end of file.
				for (int len; (len = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.closeEntry();
			}
		} catch (FileNotFoundException e) {
			// A missing input or an output that cannot be opened reaches the caller, and the
			// partial archive is kept.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			// Other I/O failures are only logged; the partial archive is deleted.
			new File(zipFile).delete();
		}
	}
}
