package app.viewmodel;

import android.app.Application;

import b.q.q;

import com.dalrimex.appmanager.activities.AuthenticationActivity;

import app.base.BaseApplication;
import app.settings.SettingsStore;

/**
 * Holds authentication screen state: mode, stage and the entered password, plus the application's
 * shared settings. Mode, stage and password start unset.
 */
public class AuthViewModel extends b.q.a
{
    public final q<AuthenticationActivity.Mode> mode;
    public final q<String> password;
    public final SettingsStore settings;
    public final q<AuthenticationActivity.Stage> stage;

    public AuthViewModel(final Application application)
    {
        super(application);

        mode = new q<>();
        password = new q<>();
        stage = new q<>();
        settings = BaseApplication.instance.getSettings();
    }
}
