package util.executor;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Hands every task to the executor it wraps, and shuts that executor down when it is no longer
 * referenced, so a forgotten executor does not keep its thread.
 */
public class FinalizableDelegatedExecutorService extends AbstractExecutorService {
    private final ExecutorService executor;

    public FinalizableDelegatedExecutorService(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void finalize() throws Throwable {
        executor.shutdown();
        super.finalize();
    }
}
