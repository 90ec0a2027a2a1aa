/*
 * Decrypts a hex-encoded AES ciphertext with a passphrase. decryptWithPassword turns the hex into
 * bytes, derives a 128-bit key from the passphrase bytes, decrypts, and builds a String from the
 * plaintext. The key comes from a KeyGenerator driven by a SecureRandom seeded with the
 * passphrase. Decryption therefore succeeds only when that yields the same key bytes the
 * encrypting side got.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	public static String decryptWithPassword(String passphrase, String encryptedHex) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
			// The passphrase bytes and the result String both use the platform default charset,
			// and any exception from the three steps reaches the caller unchanged.
			return new String(aesDecrypt(deriveKey(passphrase.getBytes()),hexToBytes(encryptedHex)));
	}

    // Derives a 128-bit AES key from a SHA1PRNG seeded with the password
    private static byte[] deriveKey(byte[] password) throws NoSuchAlgorithmException, NoSuchProviderException
    {
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG","Crypto");
        // The seed is set before init and generateKey draw from the generator, so the passphrase
        // feeds the key bytes.
        sr.setSeed(password);
        kg.init(128, sr);
        SecretKey sk = kg.generateKey();
        return sk.getEncoded();
    }

	private static byte[] aesDecrypt(byte [] keyBytes, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		// The transformation names no mode or padding, so the provider's defaults apply and must
		// match the ones used for encryption.
		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(encrypted);
	}

	public static byte[] hexToBytes(String hexString) {
	    // Example: "0aff" gives len 2 and bytes 10 and -1, since "ff" is 255 and byteValue keeps
	    // the low 8 bits; an odd trailing character is ignored and a non-hex pair throws
	    // NumberFormatException.
	    int len = hexString.length() / 2;
	    byte[] result = new byte[len];
	    for (int i = 0; i < len; i++)
	        result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
	                16).byteValue();
	    return result;
	}
	
}
