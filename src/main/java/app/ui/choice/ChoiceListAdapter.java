/*
 * Feeds a single-choice list of Group rows whose first row is a Group named by the default-word
 * string. The remaining rows follow from the repository's observed group list, and each update
 * replaces them all.
 */
package app.ui.choice;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.core.adapter.ItemAdapter;
import app.resources.R_Strings;
import app.repository2.Group;
import app.repository2.GroupRepository;
import app.util.StringUtils;

import java.util.List;

public class ChoiceListAdapter extends ItemAdapter<Group> {

    public ChoiceListAdapter(Context context, LifecycleOwner lifecycleOwner) {
        super(context, android.R.layout.simple_list_item_single_choice);
        // The first entry always stands for the default choice.
        add(new Group(StringUtils.getString(getContext(), R_Strings.word_default)));
        new GroupRepository(context.getApplicationContext()).groups.observe(lifecycleOwner, this::replaceItems);
    }

    @Override
    public String getTitle(int index) {
        Group item = getItem(index);
        // A null item gives an empty title rather than null.
        return (item == null) ? "" : item.name;
    }

    public void replaceItems(List<Group> items) {
        clear();
        // Re-adding the default row right after clear keeps it at index 0, as in the constructor.
        add(new Group(StringUtils.getString(getContext(), R_Strings.word_default)));
        addAll(items);
    }
}
