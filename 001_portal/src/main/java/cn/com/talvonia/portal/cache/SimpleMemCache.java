/*
 * Stores values in a concurrent map with a deadline fixed at put time; expiry is lazy, checked and
 * removed only when get reads the entry.
 */
package cn.com.talvonia.portal.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 简单内存缓存，缓存项在指定秒数后失效
 */
public class SimpleMemCache<T> {

	private final long liveMillis;

	private final Map<Object, Entry<T>> cache = new ConcurrentHashMap<Object, Entry<T>>();

	public SimpleMemCache(int seconds) {
		// The long literal keeps the product from overflowing int: 30 seconds gives 30000 ms.
		this.liveMillis = seconds * 1000L;
	}

	public void put(Object key, T value) {
		cache.put(key, new Entry<T>(value, System.currentTimeMillis() + liveMillis));
	}

	/**
	 * 获取缓存项，不存在或已失效时返回null
	 */
	public T get(Object key) {
		if (null == key) {
			return null;
		}
		Entry<T> entry = cache.get(key);
		if (null == entry) {
			return null;
		}
		if (entry.expireTime < System.currentTimeMillis()) {
			// The two-argument remove drops the entry only if no newer put has replaced it in the
			// meantime.
			cache.remove(key, entry);
			return null;
		}
		return entry.value;
	}

	public void clearAll() {
		cache.clear();
	}

	private static class Entry<T> {
		final T value;
		final long expireTime;

		Entry(T value, long expireTime) {
			this.value = value;
			this.expireTime = expireTime;
		}
	}
}
