/*
 * Callback that hands over an AV message code and its argument for a source id.
 */
package galrania.smart.itf;

public interface IAVMsg {
	
	public void OnAVMsgRecv(String id, int what, int arg);
}
