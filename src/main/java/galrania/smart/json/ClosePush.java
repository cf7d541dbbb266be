/*
 * Holds one phone id, which is set through its only setter and shown by toString.
 */
package galrania.smart.json;

public class ClosePush {

	private String PhoneID;

	public void setPhoneID(String phoneID) {
		PhoneID = phoneID;
	}

	@Override
	public String toString() {
		return "ClosePush{" +
				"PhoneID='" + PhoneID + '\'' +
				'}';
	}
}
