/*
 * Holds one int id that can be set but not read back.
 */
package galrania.smart.json;

public class Image {
	private int id;

	public void setId(int id) {
		this.id = id;
	}
}
