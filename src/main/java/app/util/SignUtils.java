package app.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures: the lowercase hex MD5 of the values, in order, each followed by '&', then the
 * app key (a null value counts as ""). The server computes the same over the fields it receives.
 */
public class SignUtils {
    private static final String APP_KEY = "torteto-novel-key";

    public static String sign(Object... values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            text.append(value == null ? "" : value).append('&');
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append(APP_KEY).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order request's sign, over the same values it sends. */
    public static String signPay(String token, int packageId, String sourceId) {
        return sign(token, packageId, sourceId);
    }
}
