package app.root;

import app.sync.LatchGate;
import app.util.ShellHandler;

/**
 * Receives the outcome of one root shell command: {@link #completion} opens when it has finished.
 */
public class ShellCommandListener implements ShellHandler.Listener
{
    public final LatchGate completion = new LatchGate(false);

    public volatile boolean succeeded;
}
