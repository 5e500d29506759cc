package app.privacy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalrimex.settings.Settings;

import app.base.BaseApplication;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * A {@code BaseFragment} implementation which represents the privacy policy for the application.
 */
public class PrivacyPolicyFragment extends BaseFragment {

	/**
	 * Invoked when the checked state of the usage statistics {@code CheckBox} is changed.
	 *
	 * @param view {@code CompoundButton} of {@code CheckBox} which was changed
	 * @param isChecked Flag indicating whether or not the {@code CheckBox} is checked
	 */
	public void onUsageStatisticsChanged(final CompoundButton view, final boolean isChecked) {
		final Settings                 settings = getSettings();
		final SharedPreferences.Editor editor   = settings.preferences.edit();

		// The choice is stored so it can be read back when the view is next created.
		editor.putBoolean("send_usage_statistics", isChecked);
		settings.save(editor, false);

		// The choice is also applied to the running application, not only saved.
		BaseApplication.instance.setUsageStatisticsEnabled(isChecked);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogTag() {
		return "PrivacyPolicyFragment";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutIds.privacy_policy_fragment, container, false);

		final CheckBox usageStatistics = (CheckBox)view.findViewById(ViewIds.send_usage_statistics);

		// The state is set before the listener is attached, so loading the saved value does not
		// call onUsageStatisticsChanged and write the preference back.
		usageStatistics.setChecked(getSettings().shouldSendUsageStatistics());
		usageStatistics.setOnCheckedChangeListener(this::onUsageStatisticsChanged);

		return view;
	}
}
