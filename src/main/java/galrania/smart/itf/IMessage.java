package galrania.smart.itf;

public interface IMessage {

	/**
	 * obj is typed Object, so callers must cast it based on type and result.
	 */
	public void OnMessageRecv(String id, int type, Object obj, int result);

}
