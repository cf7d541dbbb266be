package galrania.smart.utils.buffer;

/** Video renderer slot of ListeningPlayActivity; Monitor draws without GL, so there are no shaders to free. */
public class MyRender {

	/**
	 * Nothing is allocated here, so there is nothing to free.
	 */
	public void destroyShaders() {
	}
}
