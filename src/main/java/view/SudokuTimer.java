/*
 * Measures elapsed wall-clock milliseconds since start, with a caller-supplied penalty added on
 * top. It starts on construction, and stop freezes the reading.
 */
package view;

/**
 * SudokuTimer: self-defined timer, only for time-started
 * 
 */
public class SudokuTimer {
	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;

	/**
	 * creates a timer and starts it immediately.
	 */
	public SudokuTimer() {
		start();
	}

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	/**
	 * The penalty is baked into stopTime here, so once the timer is stopped, the getters ignore
	 * their own punishTime argument.
	 */
	public void stop(long punishTime) {
		stopTime = System.currentTimeMillis() + punishTime;
		running = false;
	}

	public long getTime(long punishTime) {
		long ret;
		if (running) {
			ret = (System.currentTimeMillis() - startTime + punishTime);
		} else {
			ret = stopTime - startTime;
		}
		return ret;
	}

	public long getTimeSeconds(long punishTime) {
		long ret;
		if (running) {
			// Example: 65000 ms elapsed plus a 5000 ms penalty gives 70 seconds, so this returns
			// 10 and getTimeMinutes returns 1.
			ret = ((System.currentTimeMillis() - startTime + punishTime) / 1000) % 60;
		} else {
			ret = ((stopTime - startTime) / 1000) % 60;
		}
		return ret;
	}

	public long getTimeMinutes(long punishTime) {
		long ret;
		if (running) {
			ret = ((System.currentTimeMillis() - startTime + punishTime) / 1000) / 60;
		} else {
			ret = ((stopTime - startTime) / 1000) / 60;
		}
		return ret;
	}
}
