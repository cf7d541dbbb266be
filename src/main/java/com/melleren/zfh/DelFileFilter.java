/*
 * Matches directory entry names against a wildcard pattern given as the base name with '*', the
 * extension, and a numeric type saying where the stars sit. A name must end with the extension;
 * the type then selects prefix, suffix or containment tests on the pieces between stars.
 */
package com.melleren.zfh;

import java.io.File;
import java.io.FilenameFilter;

class DelFileFilter implements FilenameFilter {
	String fileType;
	/**
	 * Pattern type 1 to 7, as computed by deleteFileWithSign; any other value rejects every name.
	 */
	int delType;
	String fileName;

	/**
	 * 以下定义与调用函数时对应的名称相对应
	 */
	public DelFileFilter(String name, String fileType, int delType) {
		this.fileType = fileType;
		this.delType = delType;
		this.fileName = name;
	}

	@Override
	public boolean accept(File dir, String name) {
		boolean result = false;
		// split drops trailing empty strings but keeps leading ones, so "*ab" gives ["", "ab"]
		// while "ab*" gives ["ab"].
		String[] files = fileName.split("[*]");
		if (isThisTypeFile(name)) {
			result = true;
			switch (delType) {
			case 1:
				for (String str : files) {
					if (!"".equals(str)) result = endWithS(name, str);
				}
				break;
			case 2:
				for (String str : files) {
					if (!"".equals(str)) result = startWithS(name, str);
				}
				break;
			case 3:
			case 4:
			case 7:
				for (String str : files) {
					if (!"".equals(str)) {
						result = contains(name, str);
						if (!result)
							break;
					}
				}
				// Types 3 and 7 have no '*' at either end, so the first piece must also start the
				// name and the last piece must end it just before the extension.
				if (result && delType != 4)
					result = startWithS(name, files[0]) && endWithS(name, files[files.length - 1]);
				break;
			// Type 5, e.g. "*a*b": every inner piece must occur in the name and the last piece
			// must end it, so "xa_b.log" passes for extension ".log".
			case 5:
				boolean immediate = false;
				boolean last = false;
				for (int i = 0; i < files.length; i++) {
					if (!"".equals(files[i])) {
						if (i != files.length - 1 && !"".equals(files[i])) {
							immediate = contains(name, files[i]);
							if (!immediate)
								break;
						}
						if (i == files.length - 1)
							last = endWithS(name, files[i]);
					}
				}
				if (immediate && last) result = true;
				else result = false;
				break;
			// Type 6, e.g. "a*b*": the name must start with the first piece and contain each later
			// one.
			case 6:
				boolean first = startWithS(name, files[0]);
				boolean intermediate = false;
				for (int i = 1; i < files.length; i++) {
					if (!"".equals(files[i])) {
						intermediate = contains(name, files[i]);
						if (!intermediate) break;
					}
				}
				if (first && intermediate) result = true;
				else  result = false;
				break;
			default:
				result = false;
			}

		}
		return result;
	}

	public boolean isThisTypeFile(String nameTemp) {
		return nameTemp.endsWith(fileType);
	}

	public boolean contains(String name, String file) {
		return name.contains(file);
	}

	public boolean startWithS(String name, String file) {
		return name.startsWith(file);
	}

	/**
	 * The extension is appended, so the piece must sit directly before it.
	 */
	public boolean endWithS(String name, String file) {
		return name.endsWith(file + fileType);
	}
}
