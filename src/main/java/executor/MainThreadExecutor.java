/*
 * Singleton Executor that posts each command to a Handler on the Android main looper. The command
 * is queued to run later on the main thread, not run inline on the caller's thread.
 */
package executor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;
    
    @SuppressLint({ "ThreadPoolCreation" })
    private static final Handler mainHandler;
    
    static {
    	mainHandler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public void execute(final Runnable command) {
        MainThreadExecutor.mainHandler.post(command);
    }
}
