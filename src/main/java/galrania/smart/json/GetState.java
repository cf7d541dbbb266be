/*
 * Holds a set-only string id and a read-only int result.
 */
package galrania.smart.json;

public class GetState {
	private String id;
	private int result;

	public void setId(String id) {
		this.id = id;
	}

	public int getResult() {
		return result;
	}
}
