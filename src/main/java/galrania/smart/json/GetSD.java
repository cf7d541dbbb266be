/*
 * Read-only SD card report: a mount flag, the total capacity and the remaining capacity as ints,
 * with no setters in the class.
 */
package galrania.smart.json;

/**
 * 获取设备SD卡的信息
 */
public class GetSD {

	private int isMount;
	private int capacitySD;
	private int leftCapacity;

	public int getIsMount() {
		return isMount;
	}

	public int getCapacitySD() {
		return capacitySD;
	}

	public int getLeftCapacity() {
		return leftCapacity;
	}

	@Override
	public String toString() {
		return "GetSD{" +
				"isMount=" + isMount +
				", capacitySD=" + capacitySD +
				", leftCapacity=" + leftCapacity +
				'}';
	}
}
