package lib.common.appmanager.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.repository2.Group;
import app.repository2.GroupRepository;

import java.util.List;

/**
 * The groups, sorted by name, and the group deleted last, which an undo brings back.
 */
public class GroupsViewModel extends AndroidViewModel {

    public final Object lock;
    public final GroupRepository repository;
    public final LiveData<List<Group>> groups;

    /** The group deleted last, until it is brought back; {@code null} when there is none */
    public Group deletedGroup;

    public GroupsViewModel(final Application application) {
        super(application);

        lock = new Object();
        repository = new GroupRepository(application);
        groups = repository.groups;
    }

    /**
     * Inserts the deleted group again under its own id, so the favorites kept in it are in it again.
     */
    public void undoDelete() {
        synchronized (lock) {
            if (deletedGroup != null) {
                repository.insertGroup(deletedGroup);
                deletedGroup = null;
            }
        }
    }
}
