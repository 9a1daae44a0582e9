/*
 * Runs each submitted task on its own newly started thread, without any pooling.
 */
package org.weltetia.como.client;

import java.util.concurrent.Executor;

public class Invoker implements Executor {

    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
