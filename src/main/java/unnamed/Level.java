/*
 * A fixed set of four log levels, compared by their int value so that DEBUG < INFO < WARN < ERROR.
 * The private constructor allows no other instances.
 */
package unnamed;

/**
 * Log levels, ordered by value; a level prints as its name.
 */
public final class Level {
	public static final Level DEBUG = new Level(0, "DEBUG");
	public static final Level INFO = new Level(1, "INFO");
	public static final Level WARN = new Level(2, "WARN");
	public static final Level ERROR = new Level(3, "ERROR");

	private final int value;
	private final String name;

	private Level(int value, String name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * For example, WARN.isAtLeast(INFO) holds because 2 >= 1.
	 */
	public boolean isAtLeast(Level other) {
		return this.value >= other.value;
	}

	public String toString() {
		return this.name;
	}
}
