package core.base.licensing;

import app.pro.ProStatus;

/**
 * The features that only App Manager Pro enables.
 */
public final class ProFeatures {

	public static boolean isEnabled() {
		return ProStatus.isActive();
	}
}
