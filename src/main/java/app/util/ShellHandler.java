/*
 * Receives Shell's reply messages on a given Looper, records success on a ShellCommandListener and
 * releases its latch so a waiting caller can continue.
 */
package app.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.root.ShellCommandListener;

public class ShellHandler extends Handler
{
	public final Listener listener;
	
	public ShellHandler(Looper looper, Listener listener){
		super(looper);
		this.listener = listener;
	}	
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		Bundle b = msg.getData();
		int exitCode = b.getInt("ExitCode");
		// What 1 is a success only with exit code 0, and what 2 is always a failure. Both count
		// the latch down once, and the listener must be a ShellCommandListener or the cast throws.
		switch(msg.what){
			case 1:
				ShellCommandListener commandListener = (ShellCommandListener) listener;
				commandListener.succeeded = exitCode == 0;
				commandListener.completion.latch.countDown();
				break;	
			case 2:
				((ShellCommandListener)listener).succeeded = false;
				((ShellCommandListener)listener).completion.latch.countDown();
				break;
		}
	}
	public interface Listener{}
}
