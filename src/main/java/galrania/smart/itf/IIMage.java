package galrania.smart.itf;

public interface IIMage {
	
	/**
	 * 图片接收回调接口
	 * @param id		来源ID
	 * @param data 		图片数据
	 * @param w			宽度
	 * @param h			高度
	 * @param format    格式
	 * @param size      图片文件大小 
	 * @param error 	错误码
	 */
	public void OnImageRecv(String id, byte []data, int w, int h, int format, int size, int error);
}
