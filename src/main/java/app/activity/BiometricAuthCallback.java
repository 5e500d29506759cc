/*
 * Handles biometric prompt errors for the authentication screen. When an error arrives while the
 * screen is at the fingerprint stage, it switches the view model's stage to password entry. Errors
 * at any other stage change nothing.
 */
package app.activity;

import androidx.biometric.BiometricPrompt;

import com.dalrimex.appmanager.activities.AuthenticationActivity;

public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback
{
	public final AuthenticationActivity activity;

	public BiometricAuthCallback(final AuthenticationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAuthenticationError(final int errorCode, final CharSequence errString)
	{
		// Fall back to the password when fingerprint authentication fails.
		if (AuthenticationActivity.Stage.AuthenticateWithFingerprint.equals(activity.viewModel.stage.getValue()))
		{
			activity.viewModel.stage.setValue(AuthenticationActivity.Stage.AuthenticateWithPassword);
		}
	}
}
