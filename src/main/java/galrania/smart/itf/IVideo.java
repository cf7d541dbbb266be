package galrania.smart.itf;

public interface IVideo {
	
	/**
	 * len, not data.length, bounds the valid frame bytes.
	 */
	public void OnVideoRecv(String id, byte []data, int len, int dataType, int w, int h, int timeStamp, int frameType);
	
	public void OnVideoH264Recv(String id, byte []data, int frameType, int len);

	/**
	 * 文件下载回调接口
	 * @param id	来源ID
	 * @param data  数据
	 * @param len	    数据长度
	 * @param packageNum
	 * @param totalPackageNum
	 * @param fileUUID
	 */
	public void OnFileDownload(String id, byte []data, int len, int packageNum, int totalPackageNum, int fileUUID);
}
