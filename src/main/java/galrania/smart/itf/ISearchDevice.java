/*
 * Callback that reports a device search result as an id, a status code and info text.
 */
package galrania.smart.itf;

public interface ISearchDevice {
	
	public void OnSerachRecv(String szOID, int status, String szInfo);
}
