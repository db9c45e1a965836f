package org.fensavia.braille.facade;

import java.io.File;

// SKELETON: to be written (issue "Emboss").
public class PEFValidatorFacade {

	public static boolean validate(File pef) {
		return false;
	}
}
