/*
 * Copies byte streams through buffered wrappers and can report the running byte count to a
 * listener, either directly or posted through a Handler. The shorter overloads, the file copy and
 * the move all funnel into the five-argument copy.
 */
package com.cydero.io;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.Nullable;

public class CopyUtils {
	private static final int BUFFER_SIZE = 1024;

	public interface ProgressListener {
		public void onUpdate(int progress, int max);
	}

	/**
	 * Reads up to BUFFER_SIZE bytes per pass and writes each chunk before reporting. Progress is
	 * cumulative, so for 2500 bytes the listener sees 1024, 2048 and then 2500, each against
	 * totalSize. Closing both buffered wrappers at the end also closes in and out.
	 */
	public static void copy(InputStream in, OutputStream out, @Nullable final ProgressListener listener, @Nullable Handler handler, final int totalSize) throws IOException {

		BufferedInputStream bin = new BufferedInputStream(in);
		BufferedOutputStream bout = new BufferedOutputStream(out);
		
		byte[] bytesIn = new byte[BUFFER_SIZE];
		int read;
		int progress = 0;

		while ((read = bin.read(bytesIn)) != -1) {
			bout.write(bytesIn, 0, read);

			if (listener != null) {
		
				progress += read;
				// The posted Runnable can only capture an effectively final value, and it must
				// keep the count as it was at post time rather than the later total.
				final int finalProgress = progress;

				if (handler == null) {
					listener.onUpdate(finalProgress, totalSize);
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onUpdate(finalProgress, totalSize);
						}
						
					});
				}
			}
		}

		bout.close();
		bin.close();
	}

	public static void copy(InputStream in, OutputStream out, Handler handler) throws IOException {
		// With a null listener, neither the handler nor totalSize 0 is ever read.
		copy(in, out, null, handler, 0);
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		copy(in, out, null);
	}
	
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		copy(in, out);
    }
	
	public static void move(File downloadedFile, File destination) throws IOException {
		copy(downloadedFile, destination);
		downloadedFile.delete();
	}
	
}
