/*
 * Shows one directory's entries in a RecyclerView, folders before files and each group sorted by
 * name without regard to case, and keeps the selected files across recreation through the
 * saved-state bundle. onStart loads the list and starts a FileObserver whose events post a reload
 * to the view's thread; onStop stops that observer. Outside the action mode that the host sets in
 * actionMode, a tap goes to the host's listener; inside it, a tap toggles the selection. A long
 * press first asks the host to start that mode. The inner adapter holds the file list and the
 * selection, and both the fragment and the rows use them.
 */
package lib.common.appmanager.files;

import android.os.Bundle;
import android.os.FileObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.activities.ManageFilesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the directory given in the argument {@link #EXTRA_DIRECTORY}, folders first, then files.
 * A tap goes to the host's {@link OnFileClickListener}; a long press selects the file and starts the
 * host's action mode, in which taps change the selection.
 */
public class DirectoryFragment extends Fragment
{
    /**
     * Told of a file tapped outside the action mode.
     */
    public interface OnFileClickListener
    {
        void onFileClick(File file);
    }

    /**
     * Argument key for the directory's path; onCreateView reads it with no default, so a fragment
     * without it gets a null path and new File throws NullPointerException.
     */
    public static final String EXTRA_DIRECTORY = "com.dalrimex.appmanager.extra.DIRECTORY";

    /**
     * Saved-state key for the selected files, stored as a list of path strings.
     */
    private static final String STATE_SELECTED = "com.dalrimex.appmanager.extra.SELECTED_FILES";

    public final FileAdapter adapter = new FileAdapter();

    /** The host's action mode; set by the host while it is shown */
    public ActionMode actionMode;

    /**
     * Assigned in onCreateView; onStart, onResume and updateActionMode read it, so they depend on
     * the view having been created first.
     */
    public File directory;

    /** Lists the directory again when files are created or deleted in it, while started */
    private FileObserver observer;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        directory = new File(requireArguments().getString(EXTRA_DIRECTORY));

        if (savedInstanceState != null)
        {
            // The list comes from onSaveInstanceState. Paths become File objects again, and
            // File.equals compares paths, so they match the entries listFiles returns in load;
            // entries no longer in the directory are dropped there by retainAll.
            for (final String path : savedInstanceState.getStringArrayList(STATE_SELECTED))
            {
                adapter.selected.add(new File(path));
            }
        }

        // The whole view is a bare RecyclerView, so no layout file is inflated.
        final RecyclerView view = new RecyclerView(inflater.getContext());
        view.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        view.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Loading on every start picks up changes made while the fragment was stopped, when no
        // observer was running.
        adapter.load();

        // Only creations, deletions and moves in or out trigger a reload; a change to a file's
        // contents does not. FileObserver calls onEvent on a background thread.
        observer = new FileObserver(directory.getPath(),
                                    FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO)
        {
            @Override
            public void onEvent(final int event, final String path)
            {
                // After the view is destroyed getView returns null, and the event is dropped.
                final View view = getView();

                if (view != null)
                {
                    // The post moves the reload to the main thread, where the adapter and the
                    // RecyclerView may be touched.
                    view.post(DirectoryFragment.this::reload);
                }
            }
        };
        observer.startWatching();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title is the full path, e.g. /sdcard/Download for that folder.
        requireActivity().setTitle(directory.getAbsolutePath());
    }

    @Override
    public void onStop()
    {
        // Each onStart creates a new observer, so the old one has to be stopped here or it would
        // keep watching.
        observer.stopWatching();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // A Bundle holds string lists but not File sets; the paths keep the LinkedHashSet's
        // selection order.
        final ArrayList<String> paths = new ArrayList<>();

        for (final File file : adapter.selected)
        {
            paths.add(file.getPath());
        }
        outState.putStringArrayList(STATE_SELECTED, paths);
    }

    private void reload()
    {
        // A posted reload can run after the fragment is detached or its view destroyed; this check
        // skips it then.
        if (isAdded() && getView() != null)
        {
            adapter.load();
            // retainAll in load may have dropped selected files, so the count in the action mode
            // is refreshed.
            updateActionMode();
        }
    }

    /**
     * Shows the number of selected files and the directory in the action mode.
     */
    public void updateActionMode()
    {
        if (actionMode != null)
        {
            // The title is the count alone: three selected files show "3".
            actionMode.setTitle(String.valueOf(adapter.selected.size()));
            actionMode.setSubtitle(directory.getAbsolutePath());
        }
    }

    void onItemClick(final File file)
    {
        if (actionMode != null)
        {
            // Inside the action mode a tap changes the selection instead of opening the file.
            adapter.toggle(file);
            updateActionMode();
        }
        else if (getActivity() instanceof OnFileClickListener)
        {
            ((OnFileClickListener)getActivity()).onFileClick(file);
        }
    }

    boolean onItemLongClick(final File file)
    {
        if (actionMode == null)
        {
            // The cast requires the host to be ManageFilesActivity. If its callback has set
            // actionMode by the time startSupportActionMode returns, the onItemClick below selects
            // the pressed file; otherwise the file goes to the click listener.
            final ManageFilesActivity host = (ManageFilesActivity)requireActivity();
            host.startSupportActionMode(host.actionModeCallback);
        }
        onItemClick(file);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * The files of the directory and the selected ones among them.
     */
    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * The sorted entries; a row's adapter position is its index here.
         */
        public final List<File> files = new ArrayList<>();

        /** Selected files in the order they were selected */
        public final Set<File> selected = new LinkedHashSet<>();

        void load()
        {
            files.clear();

            // listFiles returns null when the path is not a readable directory; the list then
            // stays empty.
            final File[] children = directory.listFiles();

            if (children != null)
            {
                files.addAll(Arrays.asList(children));
            }
            // Directories come first, then names compared without case: "b/", "A.txt" and "a/"
            // sort as "a/", "b/", "A.txt". isDirectory asks the file system on each comparison.
            files.sort((a, b) -> (a.isDirectory() != b.isDirectory())
                    ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));

            // Files that are gone are no longer selected.
            selected.retainAll(files);
            notifyDataSetChanged();
        }

        public ArrayList<File> getSelectedFiles()
        {
            // A copy, so callers can change it without touching the selection.
            return new ArrayList<>(selected);
        }

        public void clearSelection()
        {
            selected.clear();
            notifyDataSetChanged();
        }

        void toggle(final File file)
        {
            // remove returns false when the file was absent, so one call decides between removing
            // and adding.
            if (!selected.remove(file))
            {
                selected.add(file);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return files.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
        {
            // This stock layout is a single TextView whose background follows the activated state,
            // and onBindViewHolder uses that state to show the selection.
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_activated_1, parent, false);

            return new RecyclerView.ViewHolder(view)
            {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
        {
            final File file = files.get(position);

            // Folders end with a separator.
            ((TextView)holder.itemView).setText(file.isDirectory() ? file.getName() + File.separator : file.getName());
            holder.itemView.setActivated(selected.contains(file));
            // A recycled row gets new listeners on each bind, bound to the file at this position
            // and replacing those from its earlier bind.
            holder.itemView.setOnClickListener(view -> onItemClick(file));
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(file));
        }
    }
}
