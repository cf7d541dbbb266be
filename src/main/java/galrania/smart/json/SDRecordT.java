/*
 * Holds a settable record time and a result code that has only a getter, so result stays 0 unless
 * written by reflection.
 */
package galrania.smart.json;

public class SDRecordT{

	private int recordTime;

	private int result;

	public int getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}

	public int getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "SDRecordT{" +
				"recordTime=" + recordTime +
				", result=" + result +
				'}';
	}
}
