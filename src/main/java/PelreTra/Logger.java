package PelreTra;

import java.io.PrintStream;

/**
 * Writes one line per call to its stream when the level is at or below its verbosity (1 least, 5 most).
 */
public class Logger {
	private final PrintStream out;
	private final int verbosity;

	public Logger(PrintStream out, int verbosity) {
		this.out = out;
		this.verbosity = verbosity;
	}

	public void log(int level, String message, String detail) {
		write(level, message + "\t" + detail);
	}

	public void log(int level, String prefix, String message, String module, String submodule) {
		write(level, prefix + message);
	}

	public void log(int level, String prefix, String pattern, String[] args, String module, String submodule) {
		write(level, prefix + TextFormatter.format(pattern, args));
	}

	private void write(int level, String line) {
		if (level <= this.verbosity) {
			this.out.println(line);
		}
	}
}
