package unnamed;

import java.io.File;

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

			if (renamed && targetLocation.exists()) {
				bRet = true;
			}
		}

		return bRet;
	}
}
