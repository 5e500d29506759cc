package lib.common.appmanager.root;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.util.Shell;

/**
 * Checks for root access by starting the root shell, which runs the package manager as root.
 * The result goes to the listener that is attached when it arrives, or when one attaches later.
 */
public class RootCheckTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Receives the result of the check.
     */
    public interface Listener
    {
        void onRootCheckFinished(boolean rootAcquired);
    }

    public WeakReference<Listener> listenerReference = new WeakReference<>(null);

    /** Result of the check; {@code null} while it runs */
    public Boolean result;

    public boolean delivered;

    @Override
    protected Boolean doInBackground(final Void... params)
    {
        return Shell.instance.start();
    }

    @Override
    protected void onPostExecute(final Boolean rootAcquired)
    {
        result = rootAcquired;
        deliverResult();
    }

    /**
     * Hands the result to the attached listener, once.
     */
    public void deliverResult()
    {
        final Listener listener = listenerReference.get();

        if ((listener != null) && (result != null) && !delivered)
        {
            delivered = true;
            listener.onRootCheckFinished(result);
        }
    }

    /**
     * Attaches the listener ({@code null} detaches) and hands it the result if it has arrived.
     */
    public void setCallback(final Listener listener)
    {
        listenerReference = new WeakReference<>(listener);
        deliverResult();
    }
}
