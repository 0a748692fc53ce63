package util.executor;

/**
 * A task with a priority, for an executor whose queue orders its tasks: the higher priority runs
 * first.
 */
public class PriorityRunnable<T extends Runnable> implements Runnable, Comparable<PriorityRunnable<?>> {
    private final T runnable;
    private final int priority;

    public PriorityRunnable(T runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable<?> other) {
        return Integer.compare(other.priority, priority);
    }
}
