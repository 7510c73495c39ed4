package AnchorHelper.ErrorTips.AnchorHelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Digest of an installed package's signing certificate.
 */
public class SignatureUtils {

    /**
     * The {@code algorithm} digest (e.g. "SHA1") of the first signing certificate of
     * {@code packageName}, as upper-case hex pairs joined by ':'. Empty when the package or its
     * signature cannot be read; never null.
     */
    @SuppressWarnings("deprecation")
    public static String computeSignature(Context context, String packageName, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", bytes[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
