package com.lanvirel.android.smart;

/**
 * Puts one round of a configuration broadcast on the air again and again, on its own thread,
 * until stopped.
 */
abstract class Repeater {
    private volatile Thread thread = null;

    protected synchronized void repeat(final Runnable round, final long pauseMillis) {
        halt();
        thread = new Thread(getClass().getSimpleName()) {
            @Override
            public void run() {
                while (thread == this) {
                    round.run();
                    try {
                        sleep(pauseMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.start();
    }

    protected synchronized void halt() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
