package org.fensavia.printing;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Stand-in for the printer device that the embosser writes to: there is no embosser here. Each
 * job goes to the file "name.prn" in the folder of the system property java.io.tmpdir, replacing
 * the previous job of that device.
 */
public class PrinterDevice extends FileOutputStream {

	/**
	 * Opens the device of the specified name for a new job.
	 * @param name the device's name
	 * @param fuzzyLookup whether a partial name may match; the stand-in has one device per name
	 * @throws FileNotFoundException if the job file cannot be written
	 */
	public PrinterDevice(String name, boolean fuzzyLookup) throws FileNotFoundException {
		super(new File(System.getProperty("java.io.tmpdir"), name + ".prn"));
	}
}
