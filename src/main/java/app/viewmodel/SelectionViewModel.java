package app.viewmodel;

import android.app.Application;
import android.graphics.drawable.Drawable;

import b.q.q;

import java.util.HashSet;

public class SelectionViewModel extends b.q.a
{
    public final q<Drawable> icon;
    public final q<HashSet<String>> selectedPackages;
    public final q<Integer> count;
    public final q<String> name;
    public final q<Integer> badgeCount;

    /**
     * selectedPackages starts as an empty set and badgeCount at 0, so readers can use them right
     * away. icon, count and name start unset.
     */
    public SelectionViewModel(final Application application)
    {
        super(application);

        icon = new q<>();
        selectedPackages = new q<>();
        count = new q<>();
        name = new q<>();
        badgeCount = new q<>();

        selectedPackages.j(new HashSet<>());
        badgeCount.j(0);
    }

    public HashSet<String> getSelectedPackages()
    {
        return this.selectedPackages.d();
    }
}
