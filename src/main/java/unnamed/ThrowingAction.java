/*
 * Work that may throw any exception, which TaskRunnable records as a failure.
 */
package unnamed;

public interface ThrowingAction {
	public void execute() throws Exception;
}
