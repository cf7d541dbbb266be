package galrania.smart.itf;

public interface IP2pConnect {

	/**
	 * Reports a connection state (ron) and an error code (err) for the peer named by id.
	 */
	public void OnP2pConnectRecv(String id, int ron, int err);
}
