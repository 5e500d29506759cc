package app.privacy;

import androidx.fragment.app.Fragment;

import com.dalrimex.settings.Settings;

import app.core.manager.settings.AppSettings;
import app.logging.LogTagProvider;

/**
 * Base of the application's fragments: gives them the settings.
 */
public abstract class BaseFragment extends Fragment implements LogTagProvider {

	public Settings getSettings() {
		return AppSettings.getInstance();
	}
}
