package app.dialogs;

import app.base.BaseApplication;
import app.common.BaseDialogFragment;
import app.settings.SettingsStore;

/**
 * A {@link BaseDialogFragment} that exposes a {@link SettingsStore} instance to query and change user preferences.
 */
public abstract class SettingsDialogFragment
        extends BaseDialogFragment
{
    /**
     * The {@link SettingsStore} used to query and change user preferences.
     */
    public static SettingsStore getSettings()
    {
        // BaseApplication.instance must already be set before any subclass reads settings,
        // including from static checks.
        return BaseApplication.instance.getSettings();
    }
}
