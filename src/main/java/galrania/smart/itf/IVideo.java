package galrania.smart.itf;

public interface IVideo {
	
	/**
	 * len, not data.length, bounds the valid frame bytes; m1 to m3 pass through unnamed values.
	 */
	public void OnVideoRecv(String id, byte []data, int w, int h, int len, int m1, int m2, int m3);
	
	public void OnVideoH264Recv(String id, byte []data, int len, int m1);

	/**
	 * 文件下载回调接口
	 * @param id	来源ID
	 * @param data  数据
	 * @param c	    数据长度
	 * @param w
	 * @param h
	 * @param m
	 */
	public void OnFileDownload(String id, byte []data, int c, int w, int h, int m);
}
