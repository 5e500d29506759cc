/*
 * Holds the state of an authentication screen: its mode, the entered password and the current
 * stage as LiveData, plus the application's settings store. The three LiveData start with no
 * value, so observers receive nothing until the screen sets them.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dalrimex.appmanager.activities.AuthenticationActivity;

import app.base.BaseApplication;
import app.settings.SettingsStore;

public class AuthViewModel extends AndroidViewModel
{
    public final MutableLiveData<AuthenticationActivity.Mode> mode;
    public final MutableLiveData<String> password;
    public final SettingsStore settings;
    public final MutableLiveData<AuthenticationActivity.Stage> stage;

    public AuthViewModel(final Application application)
    {
        super(application);

        mode = new MutableLiveData<>();
        password = new MutableLiveData<>();
        stage = new MutableLiveData<>();
        settings = BaseApplication.instance.getSettings();
    }
}
