package com.i2.explore.jaguar.timer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Copies a process stream, line by line, to an output stream until the end of the input. Two
 * gobblers may share one output stream, so each line is written whole while holding it. The
 * output stream is never closed here; write errors (the caller may close it first) are ignored.
 */
public class StreamGobbler extends Thread {

	StreamGobbler(InputStream in, OutputStream out) {
		_in = in;
		_out = out;
	}

	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(_in));
			String line;
			// readLine gives null at the end of the stream, which ends the thread.
			while ((line = reader.readLine()) != null) {
				// readLine drops the line end, so it is added again; the bytes use the platform's
				// default charset.
				byte[] bytes = (line + System.getProperty("line.separator")).getBytes();
				// Holding the shared output for the write and flush keeps lines of two gobblers
				// from mixing.
				synchronized (_out) {
					try {
						_out.write(bytes);
						_out.flush();
					}
					catch (IOException e) {
					}
				}
			}
		}
		catch (IOException e) {
		}
	}

	private InputStream _in = null;

	private OutputStream _out = null;
}
