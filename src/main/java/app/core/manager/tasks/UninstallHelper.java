package app.core.manager.tasks;

import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;

/**
 * Checks what uninstalling applications needs.
 */
public final class UninstallHelper {

	/**
	 * Called before an uninstall is offered and before each one runs: the flavor's tasks must be able to uninstall.
	 */
	public static void beforeUninstall() {
		if (!ComponentOperationTaskFactory.canUninstall()) {
			throw new UnsupportedOperationException("This flavor cannot uninstall applications");
		}
	}
}
