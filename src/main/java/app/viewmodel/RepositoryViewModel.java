/*
 * Exposes the operation history of an OperationRepository created for the application, together
 * with a slot for a current record and a lock object. items is the repository's own history
 * LiveData, not a copy.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.repository2.OperationRecord;
import app.repository2.OperationRepository;

import java.util.List;

public class RepositoryViewModel extends AndroidViewModel
{
    public OperationRecord current;
    public final Object lock;
    public final OperationRepository repository;
    public LiveData<List<OperationRecord>> items;

    public RepositoryViewModel(final Application application)
    {
        super(application);

        lock = new Object();
        repository = new OperationRepository(application);
        items = repository.history;
    }
}
