package unnamed;

/**
 * Stands in for the hidden-string decoder. It decodes nothing, on purpose: decrypt hands back what
 * it is given, so the requests built on its result fail into their error listeners.
 */
public class StringCrypto {

    public static String decrypt(String hex) {
        return hex;
    }
}
