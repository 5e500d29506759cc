package app.core.features;

import app.pro.ProStatus;

/**
 * The features that only App Manager Pro unlocks.
 */
public final class Features {

	public static boolean isUnlocked() {
		return ProStatus.isActive();
	}
}
