package com.norrolor.mobilecms.pnad;

import android.content.Context;

import com.norrolor.common.StorageUtil;

import java.io.File;
import java.util.UUID;

/**
 * One id per installation of the app, made on first use and kept in a file.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	public synchronized static String id(Context context) {
		// After the first read the id is kept for the life of the process.
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					// Written only when the file is missing, so the same id comes back on every
					// start.
					StorageUtil.writeFile(installation, UUID.randomUUID().toString());
				}
				sID = StorageUtil.readFile(installation);
			} catch (Exception e) {
				// Any I/O failure surfaces unchecked; sID stays null, so the next call tries
				// again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
