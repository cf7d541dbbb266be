/*
 * Holds three version strings with getters only; with no setters they stay null unless written by
 * reflection.
 */
package galrania.smart.json;

public class Version {
	private String rootV;

	private String systemV;

	private String hardwareV;

	public String getHardwareV() {
		return hardwareV;
	}

	public String getRootV() {
		return rootV;
	}

	public String getSystemV() {
		return systemV;
	}

	/**
	 * Prints hardwareV first, not in field declaration order.
	 */
	@Override
	public String toString() {
		return "Version{" +
				"hardwareV='" + hardwareV + '\'' +
				", rootV='" + rootV + '\'' +
				", systemV='" + systemV + '\'' +
				'}';
	}
}
