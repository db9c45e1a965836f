package org.fensavia.printing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the printer device that the embosser writes to: there is no embosser here. Each
 * job goes to the file "name.prn" in the folder of the system property java.io.tmpdir, replacing
 * the previous job of that device. As with a real device, a job that sends nothing leaves no
 * trace: the file is made at the first byte written.
 */
public class PrinterDevice extends OutputStream {
	private final File file;
	private OutputStream out = null;

	/**
	 * Opens the device of the specified name for a new job.
	 * @param name the device's name
	 * @param fuzzyLookup whether a partial name may match; the stand-in has one device per name
	 */
	public PrinterDevice(String name, boolean fuzzyLookup) {
		file = new File(System.getProperty("java.io.tmpdir"), name + ".prn");
	}

	@Override
	public void write(int b) throws IOException {
		job().write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		job().write(b, off, len);
	}

	private OutputStream job() throws IOException {
		if (out == null) {
			out = new FileOutputStream(file);
		}
		return out;
	}

	@Override
	public void flush() throws IOException {
		if (out != null) {
			out.flush();
		}
	}

	@Override
	public void close() throws IOException {
		if (out != null) {
			out.close();
		}
	}
}
