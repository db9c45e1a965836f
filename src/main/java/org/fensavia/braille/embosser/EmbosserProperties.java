package org.fensavia.braille.embosser;

/**
 * Provides methods that reflect the properties of an Embosser.
 *   
 */
public interface EmbosserProperties {

	/**
	 * Tells whether or not the embosser supports paper or paper roll with volumes.
	 * @return returns true if the embosser supports volumes, false otherwise
	 */
	public boolean supportsVolumes();
	
	/**
	 * Tells whether the embosser supports 8-dot braille.
	 * @return returns true if the embosser supports 8-dot braille, false otherwise
	 */
	public boolean supports8dot();
	
	/**
	 * Tells whether or not the embosser supports duplex embossing.
	 * @return returns true if the embosser supports duplex embossing, false otherwise
	 */
	public boolean supportsDuplex();
	
	
	/**
	 * Tells whether the embosser supports aligning (JIT-less embossing, or more accurate formating).
	 * @return returns true if the embosser supports aligning, false otherwise
	 */
	public boolean supportsAligning();
}
