package app.core.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Package helpers.
 */
public final class PackageUtils {

	/**
	 * Returns whether the package is core to the system: it is signed with the platform's key, the
	 * key of the "android" package.
	 *
	 * @param packageInfo {@code PackageInfo} loaded with its signatures
	 * @param pm {@code PackageManager} used to load the platform package
	 *
	 * @return Flag indicating whether or not the package is core to the system
	 */
	public static boolean isCore(final PackageInfo packageInfo, final PackageManager pm) {
		if ((packageInfo.signatures == null) || (packageInfo.signatures.length == 0)) {
			return false;
		}

		final Signature[] platform;

		try {
			platform = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES).signatures;
		}
		catch (final PackageManager.NameNotFoundException ex) {
			return false;
		}

		if (platform != null) {
			for (final Signature signature : packageInfo.signatures) {
				for (final Signature platformSignature : platform) {
					if (signature.equals(platformSignature)) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
