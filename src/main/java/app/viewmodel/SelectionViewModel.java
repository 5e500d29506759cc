/*
 * Holds selection state for a screen: the selected package names, a count, a badge count, a name
 * and an icon. Only the package set and the badge count get starting values, an empty set and 0,
 * and the other three stay null until set.
 */
package app.viewmodel;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;

public class SelectionViewModel extends AndroidViewModel
{
    public final MutableLiveData<Drawable> icon;
    public final MutableLiveData<HashSet<String>> selectedPackages;
    public final MutableLiveData<Integer> count;
    public final MutableLiveData<String> name;
    public final MutableLiveData<Integer> badgeCount;

    public SelectionViewModel(final Application application)
    {
        super(application);

        icon = new MutableLiveData<>();
        selectedPackages = new MutableLiveData<>();
        count = new MutableLiveData<>();
        name = new MutableLiveData<>();
        badgeCount = new MutableLiveData<>();

        selectedPackages.setValue(new HashSet<>());
        badgeCount.setValue(0);
    }

    public HashSet<String> getSelectedPackages()
    {
        // The stored set itself is returned, so adding to it changes the selection without
        // notifying observers; only setValue notifies them.
        return this.selectedPackages.getValue();
    }
}
