package com.dalrimex.appmanager.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.dalrimex.appmanager.R;

import app.activity.BiometricAuthCallback;
import app.base.BaseApplication;
import app.viewmodel.AuthViewModel;

/**
 * Asks for the application's password, or the fingerprint when biometrics are on, and returns
 * {@link #RESULT_AUTHENTICATED} once the user is recognized.
 */
public class AuthenticationActivity extends Activity {

	/**
	 * What the screen is opened for.
	 */
	public enum Mode {
		Authenticate
	}

	/**
	 * How the user is asked.
	 */
	public enum Stage {
		AuthenticateWithFingerprint,
		AuthenticateWithPassword
	}

	/** Result code of a successful authentication */
	public static final int RESULT_AUTHENTICATED = 234908643;

	public AuthViewModel viewModel;

	public EditText passwordEditText;

	/**
	 * Returns whether the application is locked with a password.
	 */
	public static boolean isAuthenticationEnabled() {
		return BaseApplication.instance.getSettings().getBoolean("use_password", false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);

		passwordEditText = findViewById(R.id.edittext_password);
		findViewById(R.id.button_authenticate).setOnClickListener(view -> checkPassword());

		viewModel = new ViewModelProvider(this).get(AuthViewModel.class);
		if (viewModel.mode.getValue() == null) {
			viewModel.mode.setValue((Mode) getIntent().getSerializableExtra("com.dalrimex.appmanager.extra.MODE"));
			viewModel.stage.setValue(canUseBiometrics() ? Stage.AuthenticateWithFingerprint : Stage.AuthenticateWithPassword);
		}
		viewModel.stage.observe(this, this::onStageChanged);
	}

	/**
	 * Returns whether biometrics are switched on and the device can use them.
	 */
	public boolean canUseBiometrics() {
		return viewModel.settings.getBoolean("use_biometrics", false)
			&& (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS);
	}

	public void onStageChanged(final Stage stage) {
		final boolean password = stage == Stage.AuthenticateWithPassword;
		findViewById(R.id.layout_password).setVisibility(password ? View.VISIBLE : View.GONE);

		if (!password) {
			final BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricAuthCallback(this) {
				@Override
				public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
					onAuthenticated();
				}
			});
			prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
				.setTitle(getString(R.string.app_name))
				.setNegativeButtonText(getString(R.string.use_password))
				.build());
		}
	}

	/**
	 * Compares the entered password with the stored one.
	 */
	public void checkPassword() {
		final String entered = passwordEditText.getText().toString();
		viewModel.password.setValue(entered);

		if (!entered.isEmpty() && entered.equals(viewModel.settings.getString("password", null))) {
			onAuthenticated();
		}
		else {
			passwordEditText.setError(getString(R.string.wrong_password));
		}
	}

	public void onAuthenticated() {
		setResult(RESULT_AUTHENTICATED);
		finish();
	}
}
