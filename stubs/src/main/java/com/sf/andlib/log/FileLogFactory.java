package com.sf.andlib.log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the andlib file log factory: one FileLog per tag. */
public class FileLogFactory {

	private static final Map<String, FileLog> logs = new HashMap<>();

	public static synchronized FileLog get(String tag) {
		FileLog log = logs.get(tag);
		if (log == null) {
			log = new FileLog(tag);
			logs.put(tag, log);
		}
		return log;
	}
}
