/*
 * Buffers log entries and posts them in batches of at most ten. a(Context, List) reads the saved
 * upload level and hands a Runnable to a_2.a. That runnable merges the stored cache with the new
 * entries and posts them, then clears the cache on a JSON reply with code 0, or writes the batch
 * back otherwise. The level is an int: -2 uploads nothing, -1 uploads only entries whose integer
 * under key b is non-zero, and 0 uploads everything.
 */
package cn.com.chinatelecom.account.a;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.d.g_2;

import java.net.URLEncoder;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class c_2 extends cn.com.chinatelecom.account.api.c.a_2 {

	private static final String b = "";

	// 读取日志上报级别
	private static int b(Context th) {
		try {
			// Any read failure falls back to 0, which uploads everything.
			return cn.com.chinatelecom.account.api.d.c_2.b(th, b, 0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return 0;
	}

	// 保存日志上报级别
	private static void a(Context th, int limit) {
		try {
			cn.com.chinatelecom.account.api.d.c_2.a(th, b, limit);
		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	// 设置日志上报级别：OFF、ERROR、ALL
	public static void a(Context th, String level) {
		int limit = 0;
		// Anything other than OFF or ERROR, including ALL, stores 0; a null level throws
		// NullPointerException at the switch.
		switch (level) {
			case "OFF":
				limit = -2;
				break;
			case "ERROR":
				limit = -1;
				break;
			case "ALL":
			default:
				break;
		}
		a(th, limit);
	}

	/**
	 * 第一步，打开了日志上报就走到这里
	 */
	public static void a(Context th, final List<String> list) {
		int uploadLev = b(th);
		if (uploadLev == -2) { // 所有类型下都不需要日志上报
			return;
		}
		b(th, list, uploadLev);
	}

	private static void b(final Context th, final List<String> list, final int limit) {

		cn.com.chinatelecom.account.api.c.a_2.a(new Runnable() {

			@Override
			public void run() {
				try {
					// 2、本地日志存储进行出队
					Queue<String> queue = c(th, list, limit);
					if (!queue.isEmpty()) {
						// 3、url编码后上报
						String rst = b(th, queue);

						// 4、已被服务器接收的日志可在Store中清除
						JSONObject obj = null;
						int code = -1;
						try {
							// Only JSON with an integer code of 0 counts as accepted; an empty
							// reply, bad JSON or a missing code leaves code at -1, and the batch
							// is re-cached.
							if (!TextUtils.isEmpty(rst)) {
								obj = new JSONObject(rst);
								code = obj.getInt("code");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (obj == null || code != 0) {
							// 5、队列的内容
							b(th, queue, limit);
						} else {
							// 6、清空存储的队列内容
							c(th);
							queue.clear();
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}

			}
		});
	}

	// 合并本地缓存与新日志，最多保留 10 条
	private static synchronized Queue<String> c(final Context th, final List<String> queue, final int limit) {
		Queue<String> totalQueue = new ConcurrentLinkedQueue<String>();
		String recoverStr = b_2.a(th);
		if (!TextUtils.isEmpty(recoverStr)) {
			// The cache is read only up to index 10, and it is cleared only after its JSON parsed,
			// so a cache that fails to parse is left in place.
			byte[] recoverBytes = Helper.dneulret(cn.com.chinatelecom.account.api.a.c_2.a(recoverStr));

			String recoverString = new String(recoverBytes);
			JSONArray arr;
			try {
				arr = new JSONArray(recoverString);
				int len = arr.length();
				for (int i = 0; i < len && i <= 10; i++) {
					JSONObject obj = arr.getJSONObject(i);
					if (obj != null) {
						totalQueue.add(obj.toString());
					}
				}
				b_2.a(th, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Level -1 keeps new entries whose integer under key b is non-zero, 0 keeps all of them,
		// and any other level adds none.
		if (limit == -1) {
			for (String obj : queue) {
				try {
					int l = new JSONObject(obj).getInt(b);
					if (l != 0) {
						totalQueue.add(obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (limit == 0) {
			totalQueue.addAll(queue);
		}

		// Drops from the head, where the cached entries sit: 8 cached plus 5 new gives 13, so the
		// 3 oldest cached ones go.
		while (totalQueue.size() > 10) {
			totalQueue.poll();
		}

		return totalQueue;
	}

	/**
	 * 3、编码日志
	 */
	private static String b(final Context th, Queue<String> totalQueue) {
		JSONArray arr = new JSONArray();
		// If encoding throws, conf stays as the empty-array text, and that text is posted instead.
		String conf = arr.toString();
		if (!totalQueue.isEmpty()) {
			for (String obj : totalQueue) {
				try {
					arr.put(new JSONObject(obj));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Entries that fail to parse are dropped; with none left, nothing is posted and the empty
		// reply makes run() re-cache.
		if (arr.length() <= 0) {
			return "";
		}

		String json = arr.toString();
		if (!TextUtils.isEmpty(json)) {
			try {
				conf = URLEncoder.encode(Helper.guulam(th, json), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b(th, conf);
	}

	/**
	 * 5、上报失败，存入本地缓存
	 */
	private static void b(Context th, Queue<String> totalQueue, int limit) {
		JSONArray arr = new JSONArray();
		// 有多少条发送失败？待发送列表
		if (totalQueue != null && !totalQueue.isEmpty()) {
			int i = 0;
			for (String obj : totalQueue) {
				try {
					JSONObject o = new JSONObject(obj);
					if (limit == -1 && o.getInt(b) == 0) {
						continue;
					}
					arr.put(o);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The counter counts visited entries, including skipped ones, and stops the loop
				// once it passes 10.
				if (++i > 10) {
					break;
				}
			}
		}

		// 未发送和发送失败的作为缓存
		String encrypt = null;
		if (arr.length() > 0) {
			try {
				encrypt = Helper.eneulret(arr.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			encrypt = "";
		}

		// An empty batch or a failed encryption writes nothing, leaving the stored cache as it
		// was.
		if (!TextUtils.isEmpty(encrypt)) {
			b_2.a(th, encrypt);
		}
	}

	/**
	 * 6、上报成功，清空本地存储
	 */
	private static void c(Context th) {
		b_2.a(th, "");
	}

	/**
	 * 4、上报日志
	 */
	private static String b(final Context th, String payload) {
		return a_2.a(th, g_2.c(), payload);
	}
}
