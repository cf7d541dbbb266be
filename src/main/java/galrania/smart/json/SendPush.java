/*
 * Collects phone identity strings, OS and language codes and a list of PushInfo entries. It has
 * only setters, so no value can be read back through a method.
 */
package galrania.smart.json;

import java.util.List;

public class SendPush {
	private String phoneId;

	private String IMEI;

	private String SN;

	private String MAC;

	private String UUID;

	private int phoneOs;

	private int phoneLanguage;

	private List<PushInfo> PushInformation;

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	/**
	 * Setter names differ from the fields: setPhoneImei, setPhoneSn, setPhoneMac and setPhoneUuid
	 * write IMEI, SN, MAC and UUID.
	 */
	public void setPhoneImei(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setPhoneSn(String SN) {
		this.SN = SN;
	}

	public void setPhoneMac(String MAC) {
		this.MAC = MAC;
	}

	public void setPhoneUuid(String UUID) {
		this.UUID = UUID;
	}

	public void setPhoneOs(int phoneOs) {
		this.phoneOs = phoneOs;
	}

	public void setPhoneLanguage(int phoneLanguage) {
		this.phoneLanguage = phoneLanguage;
	}

	public void setPushInformation(List<PushInfo> PushInformation) {
		this.PushInformation = PushInformation;
	}

	/**
	 * Prints only phoneId, phoneOs, phoneLanguage and the list, leaving out IMEI, SN, MAC and
	 * UUID.
	 */
	@Override
	public String toString() {
		return "SendPush{" +
				"phoneId='" + phoneId + '\'' +
				", phoneOs=" + phoneOs +
				", phoneLanguage=" + phoneLanguage +
				", PushInformation=" + PushInformation +
				'}';
	}
}
