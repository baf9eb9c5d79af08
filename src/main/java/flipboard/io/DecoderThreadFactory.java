/*
 * Makes the decoder pool's daemon threads, numbered from 1 and wrapped in
 * BackgroundPriorityRunnable.
 */
package flipboard.io;

import java.util.concurrent.ThreadFactory;

final class DecoderThreadFactory implements ThreadFactory {
    int count;

    @Override
    public final synchronized Thread newThread(Runnable r) {
        Thread thread = new Thread(new BackgroundPriorityRunnable(r), "image-decoder-" + (++count));
        thread.setDaemon(true);
        return thread;
    }
}
