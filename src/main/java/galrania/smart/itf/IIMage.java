package galrania.smart.itf;

public interface IIMage {
	
	/**
	 * 图片接收回调接口
	 * @param id		来源ID
	 * @param data 		图片数据
	 * @param len       图片文件大小 
	 * @param format    格式
	 * @param w			宽度
	 * @param h			高度
	 * @param timeStamp	时间戳
	 */
	public void OnImageRecv(String id, byte []data, int len, int format, int w, int h, int timeStamp);
}
