/*
 * Hands out one single-thread executor per key, so tasks for the same id run one after another in
 * submission order. A key prefix keeps uploads and downloads for the same id on separate
 * executors.
 */
package app.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TaskExecutors {

	private static Map<String, ExecutorService> executors = new HashMap<String, ExecutorService>();

	/**
	 * A missing or shut-down executor is replaced by a new one; for example, id "7" maps to key
	 * "upload7".
	 */
	public static ExecutorService getUploadExecutor(String jid) {
		jid = "upload" + jid;
		ExecutorService es = executors.get(jid);
		if (es == null || es.isShutdown()) {
			es = java.util.concurrent.Executors.newSingleThreadExecutor();
			executors.put(jid, es);
		}
		return es;
	}

	public static ExecutorService getDownloadExecutor(String jid) {
		jid = "download" + jid;
		ExecutorService es = executors.get(jid);
		if (es == null || es.isShutdown()) {
			es = java.util.concurrent.Executors.newSingleThreadExecutor();
			executors.put(jid, es);
		}
		return es;
	}
}
