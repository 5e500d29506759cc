package app.settings;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The newest version of the application, as the update server announced it at the last check;
 * there is none before the first check.
 */
public class VersionInfo {

	/** Set to each new version info when a check completes */
	public static final MutableLiveData<VersionInfo> changes = new MutableLiveData<>();

	private static VersionInfo instance;

	/** The server's answer: {@code version_code}, {@code version_name}, {@code minimum_version_code} */
	public final FirebaseRemoteConfig config;

	public VersionInfo(final FirebaseRemoteConfig config) {
		this.config = config;
	}

	/**
	 * Returns the version info of the last check, or {@code null} before the first one.
	 */
	public static synchronized VersionInfo getInstance() {
		return instance;
	}

	/**
	 * Stores the version info of a completed check and announces it.
	 */
	public static void setInstance(final VersionInfo versionInfo) {
		synchronized (VersionInfo.class) {
			instance = versionInfo;
		}
		changes.setValue(versionInfo);
	}

	/**
	 * Returns the newest version's code, 0 when unknown.
	 */
	public static long getVersionCode() {
		final VersionInfo versionInfo = getInstance();
		return (versionInfo != null) ? versionInfo.config.getLong("version_code") : 0L;
	}

	public static String getVersionName() {
		final VersionInfo versionInfo = getInstance();
		return (versionInfo != null) ? versionInfo.config.getString("version_name") : "";
	}
}
