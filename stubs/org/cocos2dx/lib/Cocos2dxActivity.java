// Stand-in for the Cocos engine's org.cocos2dx.lib.Cocos2dxActivity: no GL view; runOnGLThread runs
// its tasks in order on one thread of its own, as the engine's GL thread does.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Cocos hands this to its GLSurfaceView's queueEvent, while here a plain executor runs it.
     */
    public void runOnGLThread(Runnable runnable) {
        mGLThread.execute(runnable);
    }
}
