/*
 * Contract for running a task and handing back whatever its execute call returns.
 */
package app.callback;

public interface ResultRunner {
    public Object runTask(Task runnable);

    public interface Task {
        public Object execute();
    }
}
