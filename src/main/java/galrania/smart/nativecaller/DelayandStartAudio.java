package galrania.smart.nativecaller;

/** Turns the device audio on about 1 s after Command.audio(3) asked for it. */
public class DelayandStartAudio implements Runnable {

	private String did;

	public void setDid(String did) {
		this.did = did;
	}

	@Override
	public void run() {
		try {
			// Blocks the running thread for 1 s.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt cancels the audio start.
			return;
		}
		NativeCaller.P2PCtrlAudio(did, 1);
	}
}
