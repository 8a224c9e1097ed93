/*
 * Keeps compiled Pattern objects keyed by their regex string, so a regex is compiled once while it
 * stays among the most recently used. The nested LRUCache bounds the count, and getPatternForRegex
 * reads and writes it under a lock on the cache object.
 */
package phonenumber;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegexCache {
    // Access-ordered map that drops the least recently used entry once it grows past its size limit
    public static class LRUCache<K,V> {
        public int size;

        public LinkedHashMap<K,V> map;

        public LRUCache(int maxSize) {
            this.size = maxSize;
            // Capacity maxSize*4/3+1 (134 for 100) keeps maxSize entries under the 0.75 load
            // factor, and true selects access order.
            this.map = new LinkedHashMap<K, V>(maxSize * 4 / 3 + 1, 0.75f, true) {
                @Override
                public boolean removeEldestEntry(Map.Entry<K,V> eldest) {
                    // With a limit of 100, the 101st insert evicts the least recently used entry.
                    return size() > LRUCache.this.size;
                }
            };
        }
    }

    public LRUCache<String, Pattern> cache;

    public RegexCache(int maxSize) {
        cache = new LRUCache<>(maxSize);
    }

    public Pattern getPatternForRegex(String regex) {
        Pattern pattern;
        // Even get needs the lock, because in access order it reorders the map.
        synchronized (cache) {
            pattern = cache.map.get(regex);
        }

        if (pattern == null) {
            // Compiling runs outside the lock, so two threads may compile the same regex, and the
            // later put replaces the earlier one.
            pattern = Pattern.compile(regex);
            synchronized (cache) {
                cache.map.put(regex, pattern);
            }
        }

        return pattern;
    }
}
