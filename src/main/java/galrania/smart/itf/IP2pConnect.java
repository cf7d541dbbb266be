package galrania.smart.itf;

public interface IP2pConnect {

	/**
	 * Reports a message type (a Constants.PPPP_MSG_TYPE_* value) and its param for the peer
	 * named by id.
	 */
	public void OnP2pConnectRecv(String id, int type, int param);
}
