/*
 * Static helpers over java.io.File for deleting, renaming and moving files. Delete and rename
 * first check that the source exists and report any failure as false rather than throwing, while
 * moveFile copies through file channels and signals failure with an IOException.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
	/**
	 * Delete the file at the given file path
	 * 
	 * @param filePath
	 * @return status of deletion operation
	 */
	public static Boolean deleteFile(String filePath) {
		return deleteFile(new File(filePath));
	}

	/**
	 * Delete the given file
	 * 
	 * @param file
	 * @return status of deletion operation
	 */
	public static Boolean deleteFile(File file) {
		Boolean bRet = false;
		if (file.exists()) {
			bRet = file.delete();
		}
		// Gives false both when the file is absent and when delete() refuses.
		return bRet;
	}

	/**
	 * Rename a file given a filePath, and a destination path
	 * 
	 * @param filePath
	 *            file to rename
	 * @param destPath
	 *            new file path and name
	 * @return status of the rename operation
	 */
	public static Boolean renameFile(String filePath, String destPath) {

		Boolean bRet = false;

		File sourceLocation = new File(filePath);
		File targetLocation = new File(destPath);
		if (sourceLocation.exists()) {
			Boolean renamed = sourceLocation.renameTo(targetLocation);

			// Success also needs the target to exist afterwards, so a renameTo that returns true
			// without the target appearing still reports false.
			if (renamed && targetLocation.exists()) {
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Moves a file: the source is deleted only after the channel transfer has moved every byte and
	 * both closes succeed. If any of them throws, the streams are closed and the source is kept.
	 */
	public static void moveFile(File source, File dest) throws IOException {
		try (FileInputStream inStream = new FileInputStream(source);
			 FileOutputStream outStream = new FileOutputStream(dest)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			long size = inChannel.size(), copied = 0, n;
			// transferTo may move fewer bytes than requested, so the loop resumes from copied
			// until everything is sent or a call moves 0 bytes; for example 10 MB might arrive as
			// 8 MB and then 2 MB.
			while (copied < size && (n = inChannel.transferTo(copied, size - copied, outChannel)) > 0)
				copied += n;
			// A stall before the end lands here, and the exception leaves the method before the
			// source delete below.
			if (copied < size)
				throw new IOException("copied " + copied + " of " + size + " bytes");
		}
		// Reached only after try-with-resources has closed both streams without error; the boolean
		// result of delete is not checked.
		source.delete();
	}
}
