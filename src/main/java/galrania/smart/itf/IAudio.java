/*
 * Callback that receives a block of audio bytes and a length for a source id.
 */
package galrania.smart.itf;

public interface IAudio {
	
	public void OnAudioRecv(String id, byte []data, int len);

}
