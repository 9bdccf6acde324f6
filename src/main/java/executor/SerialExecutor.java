package executor;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs its tasks on the given executor one at a time, in the order they were submitted: the next
 * task is handed on only after the previous one has returned or thrown.
 */
final class SerialExecutor implements Executor {

	private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	private final Executor executor;
	private Runnable active;

	SerialExecutor(Executor executor) {
		this.executor = Objects.requireNonNull(executor, "executor");
	}

	@Override
	public synchronized void execute(final Runnable command) {
		Objects.requireNonNull(command, "command");
		tasks.add(() -> {
			try {
				command.run();
			} finally {
				scheduleNext();
			}
		});
		if (active == null) {
			scheduleNext();
		}
	}

	private synchronized void scheduleNext() {
		active = tasks.poll();
		if (active != null) {
			try {
				executor.execute(active);
			} catch (RejectedExecutionException e) {
				// A rejected task is dropped so that later tasks can still be scheduled.
				active = null;
				throw e;
			}
		}
	}
}
