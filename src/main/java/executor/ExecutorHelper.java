/*
 * Static factories for Executors: one runs each command at once on the calling thread, the other
 * wraps a given executor in a SerialExecutor.
 */
package executor;

import java.util.concurrent.Executor;

public class ExecutorHelper {

	 public static Executor directExecutor() {
	      return DirectExecutor.INSTANCE;
	 }


	public static Executor serialExecutor(Executor executor) {
		return new SerialExecutor(executor);
	}

	private enum DirectExecutor implements Executor {
	    INSTANCE;

	    @Override
	    public void execute(Runnable command) {
	      command.run();
	    }
	  }
}
