/*
 * Runs shell commands through one long-lived su process on a background thread. start creates the
 * ShellThread once under lock; its constructor opens the process and proves it works by running
 * pm's package list, destroying the process if that fails. Callers put Command objects on
 * commandQueue, and the thread takes them in order and runs each with execute. It posts each
 * result to the command's Handler as message 1 carrying a Bundle, or message 2 on failure.
 */
package app.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.logging.Logs;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

public class Shell
{
	public static final String DISABLE_PREFIX = "disable ";
	public static final String DISABLE_USER_PREFIX = "disable-user ";
	public static final String ENABLE_PREFIX = "enable ";
	public static final String ENABLE_USER_PREFIX = "enable ";
	/**
	 * Evaluated once at class load: a su binary at that fixed path is preferred, otherwise the
	 * bare name is left for the system to find on the PATH.
	 */
	public static final String suPath = !new File("/data/bin/su").exists() ? "su" : "/data/bin/su";
	/**
	 * Set by the static block at the end of the class; it ends in a space so a subcommand can be
	 * appended directly, as the constructor's test does.
	 */
	public static String PM_COMMAND;

	/**
	 * Unbounded queue shared by callers and the ShellThread; take blocks the thread until a
	 * command arrives.
	 */
	public final LinkedBlockingQueue<Command> commandQueue = new LinkedBlockingQueue<>();
	public final Object lock = new Object();
	public ShellThread shellThread;

	public class Command{ // Pack a command into an object

		public final Handler replyHandler;
		public final String text;

		public Command(String text, Handler replyHandler) {
			this.text = text;
			this.replyHandler = replyHandler;
		}
	}

	public class CommandResult{

		public String errorOutput = "";
		public int exitCode;
		public String standardOutput = "";
	}

	public class ShellThread extends Thread {

		public BufferedReader errorReader = null;
		public BufferedReader outputReader = null;
		public DataOutputStream stdin = null;
		public Process process = null;

		public ShellThread() throws IOException {
            super("ShellThread");
			process = new ProcessBuilder(suPath).start();
			errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()),8*1024);
			outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()),8*1024);
			stdin = new DataOutputStream(process.getOutputStream());
			
			// Test REAL success/failure (Try executing a command)
			try {
			// The test runs on the caller's thread, inside start while lock is held, so start
			// blocks until the shell answers.
			CommandResult cmd = execute(PM_COMMAND + "list packages");
			if (cmd.exitCode != 0)
                throw new IOException("Error obtaining root shell [" + cmd.exitCode + "]" + (!StringUtils.isEmpty(cmd.errorOutput) ? " : " + cmd.errorOutput : ""));
			} catch (IOException e) {
				// A refused shell is not kept: its process ends and its streams close.
				process.destroy();
				throw e;
			}
		}
		
		public CommandResult execute(String command) throws IOException {
			CommandResult cmd = new CommandResult();
			Logs.logWithThrowable(2, "ShellProcess", "Executing '" + command + "'", null);
			// The command and two echo lines are written as one batch: the first echo prints the
			// marker followed by $? to stderr, the second prints the marker alone to stdout. Each
			// echo begins with a newline so the marker starts its own line even when the command's
			// output lacks a trailing newline.
			stdin.writeBytes(command + "\n");
			// the exit code is echoed on stderr, a plain end marker on stdout
			stdin.writeBytes("echo \"\n" + "[-=.eNdOfCoMmAnD.=-]" + "$?\" >&2\n");
			stdin.writeBytes("echo \"\n" + "[-=.eNdOfCoMmAnD.=-]" + "\"\n");
			stdin.flush();

			// Stdout is drained before stderr, and lines are joined with no separator: output
			// lines "a" and "b" become "ab", and the echo's leading newline adds one empty line.
			String outputLine = outputReader.readLine();
			while (outputLine != null && !outputLine.startsWith("[-=.eNdOfCoMmAnD.=-]"))
			{
				Logs.logWithThrowable(2, "ShellProcess", "I: " + outputLine, null);
				cmd.standardOutput += outputLine;
				outputLine = outputReader.readLine();
			}

			outputLine = errorReader.readLine();
			while (outputLine != null && !outputLine.startsWith("[-=.eNdOfCoMmAnD.=-]"))
			{
				Logs.logWithThrowable(2, "ShellProcess", "E: " + outputLine, null);
				cmd.errorOutput += outputLine;
				outputLine = errorReader.readLine();
			}
			// For exit status 1 the stderr marker line reads the marker then "1"; removing the
			// marker leaves "1", parsed to 1. When StringUtils.isEmpty reports that line empty,
			// 911 is used instead.
			cmd.exitCode = !StringUtils.isEmpty(outputLine) ? Integer.parseInt(outputLine.replace("[-=.eNdOfCoMmAnD.=-]", "")) : 911;

			Logs.logWithThrowable(2, "ShellProcess", "Exit code: " + cmd.exitCode, null);
			return cmd;
		}
		
		@Override
		public void run() {
			while (true) {
				CommandResult cmd;
				Command nextCommand = null;
				try{
					nextCommand = commandQueue.take();
					cmd = execute(nextCommand.text);
				}catch(Exception e){ // Self destruct
					nextCommand.replyHandler.sendEmptyMessage(2); // Reply with failed
					try{
						nextCommand = commandQueue.take();
					}catch(InterruptedException exc){
						exc.printStackTrace();
						nextCommand = null;
					}
					while(nextCommand != null){
						nextCommand.replyHandler.sendEmptyMessage(2); // Pull and notify remaining commands of failure
						try{
							nextCommand = commandQueue.take();
						}catch(InterruptedException exc){
							exc.printStackTrace();
						}
					}
					break;
				}

				// These keys must match the ones ShellHandler reads; what 1 marks a finished run
				// whatever its exit code.
				Bundle b = new Bundle();
				b.putString("ErrorOutput", cmd.errorOutput);
				b.putInt("ExitCode", cmd.exitCode);
				b.putString("StandardOutput", cmd.standardOutput);
				Message msg = new Message();
				msg.what=1;
				msg.setData(b);
				nextCommand.replyHandler.sendMessage(msg);
			}
		}
	}

	public boolean start(){
		try{
			synchronized (lock) {
				// The thread is built at most once, and a second call returns true without
				// starting another shell. An IOException from the constructor leaves shellThread
				// null, so a later call tries again.
				if(shellThread == null){
					shellThread = new ShellThread();
					shellThread.start();
				}
				return true;
			}
		} catch(IOException e){
			Logs.logWithThrowable(5, "ShellProcess", "Error starting shell thread", e);
		}
		return false;
	}
	
	/**
	 * Static members initialize in text order, so this instance exists before PM_COMMAND is set;
	 * constructing Shell does not read PM_COMMAND.
	 */
	public static Shell instance = new Shell();

	static{
		// When this process has LD_LIBRARY_PATH set, the same value is prefixed to the pm call so
		// pm sees it inside the su shell, for example "LD_LIBRARY_PATH=/x /system/bin/pm ".
		PM_COMMAND = !StringUtils.isEmpty(System.getenv("LD_LIBRARY_PATH")) ? "LD_LIBRARY_PATH=" + System.getenv("LD_LIBRARY_PATH") + " /system/bin/pm " : "/system/bin/pm ";
	}

}
