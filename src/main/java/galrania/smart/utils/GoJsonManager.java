/*
 * Converts objects to JSON and back through one shared Gson instance, which Gson allows across
 * threads.
 */
package galrania.smart.utils;

import com.google.gson.Gson;

public class GoJsonManager {

	private static final Gson gson = new Gson();

	public static String bean2json(Object bean) {
		return gson.toJson(bean);
	}

	public static <T> T json2Bean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
