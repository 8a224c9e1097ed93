package phonenumber;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegexCache {
    // Access-ordered map that drops the least recently used entry once it grows past its size limit
    public static class a<K,V> {
        public int b;

        public LinkedHashMap<K,V> a;

        public a(int maxSize) {
            this.b = maxSize;
            this.a = new LinkedHashMap<K, V>(maxSize * 4 / 3 + 1, 0.75f, true) {
                @Override
                public boolean removeEldestEntry(Map.Entry<K,V> eldest) {
                    return size() > a.this.b;
                }
            };
        }
    }

    public a<String, Pattern> a;

    public RegexCache(int maxSize) {
        a = new a<>(maxSize);
    }

    public Pattern a(String regex) {
        Pattern p;
        // An access-ordered get reorders the map, so even reads take the lock.
        synchronized (a) {
            p = a.a.get(regex);
        }

        // Compiling runs outside the lock; two threads missing together both compile, and the
        // later put wins.
        if (p == null) {
            p = Pattern.compile(regex);
            synchronized (a) {
                a.a.put(regex, p);
            }
        }

        return p;
    }
}
