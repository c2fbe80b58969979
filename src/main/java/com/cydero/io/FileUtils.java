/*
 * Writes app raw resources into the internal files directory and deletes file trees recursively.
 * copyRawResourceToFilesDir builds its target path with getFilesDirPath and reports failure by its
 * return value instead of throwing.
 */
package com.cydero.io;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class FileUtils
{
	/**
	 * Returns the absolute destination path on success, or an empty string if the file cannot be
	 * opened or a read or write fails. Errors while closing are only logged.
	 */
	public static String copyRawResourceToFilesDir(Context context, int resourceId, String destinationFilename)
	{
		InputStream is = context.getResources().openRawResource(resourceId);

		String destinationPath = getFilesDirPath(context, destinationFilename);

		File destinationFile = new File(destinationPath);

		FileOutputStream fos;

		try
		{
			fos = new FileOutputStream(destinationFile);
		}
		catch (FileNotFoundException e)
		{
			return "";
		}

		byte[] b = new byte[8192];

		int n;
		try
		{
			while ((n = is.read(b)) != -1)
			{
				fos.write(b, 0, n);
			}
		}
		catch (IOException e)
		{
			destinationPath = "";
		}
		finally
		{
			try
			{
				is.close();
				fos.close();
			}
			catch (IOException e)
			{
				Timber.e(e, "Copy failed");
			}
		}

		return destinationPath;

	}

	public static String getFilesDirPath(Context context, String destinationFilename)
	{
		return context.getFilesDir().getAbsolutePath() + File.separator + destinationFilename;
	}

	// Recursive call
	public static void delete(File f) throws IOException
	{
		// Children are removed first because a directory can only be deleted once it is empty. If
		// listing returns null, the directory is left as it is and no error is raised.
		if (f.isDirectory())
		{
			File[] files = f.listFiles();
			if (files == null)
			{
				return;
			}

			for (File c : files)
			{
				delete(c);
			}
		}

		// Any entry that will not delete, file or directory, aborts with FileNotFoundException;
		// deletions already made stay done.
		if (!f.delete())
		{
			throw new FileNotFoundException("Failed to delete file: " + f);
		}
	}
}
