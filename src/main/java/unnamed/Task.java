package unnamed;

/**
 * Common Task interface.
 */
public interface Task extends Runnable {

}
