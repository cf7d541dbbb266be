/*
 * Static helpers for deleting a single file, a whole directory tree, or every file in one
 * directory whose name matches a '*' pattern. deleteFileWithSign splits the path on '/' and '.'
 * and classifies where the stars sit as type 1 to 7. It passes that type to DelFileFilter through
 * File.list, then deletes each match with deleteFile.
 */
package com.melleren.zfh;

import java.io.File;

/**
 * <b>Function: 测试删除文件与文件夹</b>
 */
public class TestDeleteFile {

	/**
	 * <b>Function使用规则：</b> 删除指定模式的文件缺省情况处理 1.最前面或最后出现 * 2.多个*情况 第二种情况处理说明：
	 * 2.1首尾均是* 2.2首为*尾非* 2.3首非*尾为* 2.4首尾均非*
	 * 
	 * @param filePath
	 * @return boolean
	 * 
	 */
	public static boolean deleteFileWithSign(String filePath) {
		boolean result=false;
		// A file name without an extension (no '.' after the last '/') matches nothing.
		if (filePath == null || "".equals(filePath) || filePath.lastIndexOf(".") <= filePath.lastIndexOf("/")){
			return result;
		}
		// For "/data/log/a*b.txt" this yields fileName "a*b", fileType ".txt" (dot kept) and
		// dirName "/data/log/" (slash kept, so entry names can be appended).
		String filePathTemp = filePath;
		// 获取传入文件路径中带*文件名
		String fileName = filePathTemp.substring(
				filePathTemp.lastIndexOf("/") + 1,
				filePathTemp.lastIndexOf("."));
		// 获取文件类型
		String fileType = filePathTemp.substring(
				filePathTemp.lastIndexOf("."), filePathTemp.length());
		// 获取要处理的目录名称
		String dirName = filePathTemp.substring(0,
				filePathTemp.lastIndexOf("/") + 1);
		File dir = new File(dirName);
		// 判断指定的目录是否存在并且是否是有效目录
		if (!(dir.exists() && dir.isDirectory())) return result;
		int signFirst = fileName.indexOf("*");
		int signSecond = fileName.lastIndexOf("*");
		int last = fileName.length();
		int signIndex = 0;
		// 获取*出现的个数
		for (int i = 0; i < last; i++) {
			if ('*' == fileName.charAt(i)) signIndex++;
		}
		// signIndex的个数的类型
		int deleteType = 0;
		// 1*个数
		// 2处理第一个* 与 最后一个*位置
		switch (signIndex) {
		// No star: the path is taken literally and deleted as a single file.
		case 0:
			result=deleteFile(filePath);
			return result;
		// One star gives type 1 at the start, type 2 at the end and type 3 elsewhere; e.g. "ab*"
		// has last 3 and signFirst 2, so it is type 2.
		case 1:
			if (signFirst == 0) deleteType = 1;
			else {
				if ((last - 1) == signFirst) deleteType = 2;
				else deleteType = 3;
			}
			break;
		default:
			// Two or more stars: stars at both ends give 4, only at the start 5, only at the end
			// 6, and at neither 7.
			if ((signFirst == 0) && ((last - 1) == signSecond)) deleteType = 4;
			else if ((signFirst == 0) && ((last - 1) != signSecond)) deleteType = 5;
			else if ((signFirst != 0) && ((last - 1) == signSecond)) deleteType = 6;
			else deleteType = 7;
			break;
		}
		DelFileFilter delFilter = new DelFileFilter(fileName, fileType, deleteType);
		String[] files = dir.list(delFilter);
		// 没有匹配的文件时返回false
		result=false;
		// Files are deleted in listing order, and the first failure returns false at once, leaving
		// earlier deletions in place.
		for (int i = 0; i < files.length; i++) {
			//dirName增加用于显示全路径
			File thisFile = new File(dirName + files[i]);
			if (thisFile.exists() && thisFile.isFile()) {
				//一旦删除一个文件不成功，立即返回错误
				result=deleteFile(thisFile.getAbsolutePath());
				if(!result) return result;
			} else {
				// A matched entry that is not a regular file, such as a directory whose name ends
				// with the extension, stops the run with false.
				return false;
			}
			// 调用删除文件方法,此处使用getAbsolutePath()方法，不使用getPath()方法
		}
		return result;
	}
	
	/**
	 * <b>Function: 删除单个文件</b>
	 * @param filePath 被删除文件的文件名
	 * @return boolean 文件存在、是一个文件并且删除成功时返回true,否则返回false
	 * 
	 */
	public static boolean deleteFile(String filePath) {
		boolean result=false;
		File file = new File(filePath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists()) {
			result=file.delete();
		}
		return result;
	}

	/**
	 * <b>Function:删除目录（文件夹）以及目录下的文件</b>
	 * @param sPath 被删除目录的文件路径
	 * @return boolean 目录删除成功返回true,否则返回false
	 * 
	 */
	public static boolean deleteDir(String sPath) {
		boolean result=false;
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) sPath = sPath + File.separator;
	
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.isDirectory()||!dirFile.exists()) 
			return result;
		
		File[] files = dirFile.listFiles();
		// Children go first, depth first, because File.delete only removes an empty directory;
		// after a failed child the loop stops, and the directory delete below is still attempted.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				result=deleteFile(files[i].getAbsolutePath());
				if (!result) break;
			} else if (files[i].isDirectory()) { // 删除子目录
				result= deleteDir(files[i].getAbsolutePath());
				if (!result) break;
			}else
			    return false;
		}	
		// 删除当前目录
		return dirFile.delete();
	}

}
