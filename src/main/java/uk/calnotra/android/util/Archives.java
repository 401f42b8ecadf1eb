/*
 * Unpacks a zip archive stored as an Android raw resource into a destination directory, one entry
 * at a time. Directory entries are created on disk. File entries are streamed out through a
 * 1024-byte buffer. Each output stream and the archive stream are closed in finally blocks, even
 * when a read or write throws.
 */
package uk.calnotra.android.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Archives {

	private Archives() {}

	/**
	 * Extracts a zip file into the dir specified.
	 * 
	 * @param zipResId
	 * @param destinationDir
	 * @param context
	 * @throws IOException
	 */
	public static void extractZipTo(int zipResId, File destinationDir, Context context) throws IOException {
		// Both checks run before anything is opened, so a null argument fails with a
		// NullPointerException and leaves nothing to close.
		Validate.notNull(destinationDir, "destinationDir was null");
		Validate.notNull(context, "context was null");

		ZipInputStream zipfile = null;
		try {
			zipfile = new ZipInputStream(context.getResources().openRawResource(zipResId));
			byte data[] = new byte[1024];
			int byteData;

			for (ZipEntry entry = zipfile.getNextEntry(); entry != null; entry = zipfile.getNextEntry()) {
				File file = new File(destinationDir, entry.getName());
				if (entry.isDirectory()) {
					// mkdirs returns false if the directory already exists, so that is no failure.
					if (!file.mkdirs() && !file.isDirectory()) {
						throw new IOException("Failed to create dir: " + file.getPath());
					}
					continue;
				}

				BufferedOutputStream outputStream = null;
				try {
					outputStream = new BufferedOutputStream(new FileOutputStream(file));
					// Here read returns -1 at the end of the current entry, not the whole archive,
					// so each file receives only its own bytes.
					while ((byteData = zipfile.read(data)) != -1) {
						outputStream.write(data, 0, byteData);
					}
				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
				}
			}
		} finally {
			if (zipfile != null) {
				zipfile.close();
			}
		}
	}
}
