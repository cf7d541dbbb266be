/*
 * Four read-only fields, type, UUID, num and dealResult, with no setters.
 */
package galrania.smart.json;

public class GMessageArray {
	private int type;
	private String UUID;
	private int num;
	private int dealResult;

	public int getType() {
		return type;
	}

	public String getUUID() {
		return UUID;
	}

	public int getNum() {
		return num;
	}

	public int getDealResult() {
		return dealResult;
	}
}
