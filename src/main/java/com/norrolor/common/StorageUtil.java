package com.norrolor.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a whole text file as UTF-8.
 */
public class StorageUtil {

	public static String readFile(File file) throws IOException {
		// The stream opened here is closed by read.
		return read(new FileInputStream(file));
	}

	/**
	 * Reads the stream to its end as UTF-8 text, and closes it.
	 */
	static String read(InputStream in) throws IOException {
		// The stream is closed even when reading fails, so callers must not use it afterwards.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// The whole content is held in memory.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeFile(File file, String text) throws IOException {
		// An existing file is truncated and replaced.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
