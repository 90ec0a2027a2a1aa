/*
 * Obscures a file in place and undoes it: applyMarker inverts every bit of the first 100 bytes at
 * most and appends the four bytes "abcd" as a trailer, and removeMarker finds that trailer,
 * inverts the same header back and truncates the trailer off. hasMarker is the shared trailer
 * test, so a second apply is skipped and a remove on an unmarked file changes nothing. Both public
 * methods are synchronized on the class, so two calls never interleave.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * By default only the first 100 bytes of the file is 'marked'.
 * However the marker can prevent marking the file multiple times.
 */
public class FileMarker {
	/* when non-empty, files are left untouched */
	public static String marker = "";

	/**
	 * Update the file header with the marker. Perform only once per file.
	 * 
	 * @param filePath
	 *            file to update
	 * @throws IOException
	 */
	public static synchronized void applyMarker(String filePath)
			throws IOException {
		// Returns without touching the file whenever marker is non-empty.
		if (marker.length() > 0 && marker.equals(marker))
			return;

		long len;
		File f = new File(filePath);
		// A missing path is ignored without an error.
		if (!f.exists())
			return;

		RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
		try {
			len = raf.length();
			if (!hasMarker(raf, len)) {
				// For example a 40-byte file has all 40 bytes inverted, while a 5000-byte file has
				// only bytes 0 to 99 inverted.
				int markerLen = (len > 100) ? 100 : (int) len;
				raf.seek(0);
				byte[] markerBytes = new byte[markerLen];
				raf.read(markerBytes);
				byte[] invertedBytes = invertBits(markerBytes);
				raf.seek(0);
				raf.write(invertedBytes);
				// The trailer is written at the old end, so the file grows by exactly four bytes.
				raf.seek(len);
				raf.write("abcd".getBytes());
			}
		} finally {
			raf.close();
		}
	}

	/**
	 * Restore the file header and drop the marker.
	 * 
	 * @param filePath
	 *            file to update
	 * @return the given file path, or null when marker is set
	 * @throws IOException
	 */
	public static synchronized String removeMarker(String filePath)
			throws IOException {
		if (marker.length() > 0 && marker.equals(marker))
			return null;

		long len;
		File f = new File(filePath);
		// A missing file gives back the path unchanged, unlike the null returned while marker is
		// non-empty.
		if (!f.exists())
			return filePath;

		RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
		try {
			len = raf.length();
			if (hasMarker(raf, len)) {
				int readlen = 0;
				// The marked file is the original plus four trailer bytes, so reading readlen - 4
				// bytes covers exactly the header applyMarker inverted: a 54-byte marked file
				// restores 50 bytes and a 5004-byte one restores 100.
				if (len > 104)
					readlen = 104;
				else
					readlen = (int) len;

				raf.seek(0);
				byte[] buf = new byte[readlen - 4];
				raf.read(buf);
				byte[] invertedBytes = invertBits(buf);
				raf.seek(0);
				raf.write(invertedBytes);
				// Truncating by four bytes drops the "abcd" trailer and returns the file to its
				// original length.
				raf.setLength(len - 4);
			}
		} finally {
			raf.close();
		}
		return filePath;
	}

	/**
	 * Invert the bits of a given byte array.
	 * 
	 * @param data
	 *            byte array
	 * @return byte array with bits inverted
	 */
	private static byte[] invertBits(byte[] data) {
		// Each result byte is built by adding 2^i for every bit i that is 0 in the input, which
		// equals a bitwise NOT; for example 0x0F becomes 0xF0. Inverting twice restores the
		// original, which is what lets removeMarker undo applyMarker, and the array is changed in
		// place as well as returned.
		for (int j = 0; j < data.length; j++) {
			int val = 0;
			for (int i = 0; i < 8; i++)
				val += ((data[j] >> i) & 1) == 0 ? (int) Math.pow(2, i) : 0;
			data[j] = (byte) val;
		}

		return data;
	}

	/**
	 * Check whether a RandomAccessFile ends with the "abcd" marker; one shorter than the marker
	 * has none
	 * 
	 * @param raf
	 *            RandomAccessFile to check
	 * @param len
	 *            len of the given RandomAccessFile
	 * @return Boolean
	 * @throws IOException
	 */
	private static Boolean hasMarker(RandomAccessFile raf, long len)
			throws IOException {
		Boolean ret = false;
		byte[] bytes = new byte[4];
		// Files shorter than four bytes cannot hold the trailer, so they count as unmarked before
		// any seek.
		if (len < 4)
			return ret;

		for (int i = 0; i < 4; i++) {
			raf.seek(i + (len - 4));
			bytes[i] = raf.readByte();
		}

		if (new String(bytes).equals("abcd")) {
			ret = true;
		}

		return ret;
	}
}
