package galrania.smart.itf;

public interface IMessage {

	/**
	 * arg2 is typed Object, so callers must cast it based on arg1 and arg3.
	 */
	public void OnMessageRecv(String id, int arg1, Object arg2, int arg3);

}
