/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.jedis;

import java.util.Set;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/** 每次操作从连接池借一个连接 */
public class JedisTemplate {

    private final JedisPool pool;

    public JedisTemplate(JedisPool pool) {
        this.pool = pool;
    }

    private <R> R exec(Function<Jedis, R> action) {
        try (Jedis jedis = pool.getResource()) {
            return action.apply(jedis);
        }
    }

    public StringOps string() {
        return new StringOps();
    }

    public KeyOps key() {
        return new KeyOps();
    }

    public SetOps set() {
        return new SetOps();
    }

    public class StringOps {
        public String get(String key) {
            return exec(j -> j.get(key));
        }

        public String set(String key, String value) {
            return exec(j -> j.set(key, value));
        }
    }

    public class KeyOps {
        public long expire(String key, int seconds) {
            return exec(j -> j.expire(key, seconds));
        }

        public long del(String key) {
            return exec(j -> j.del(key));
        }
    }

    public class SetOps {
        public boolean sismember(String key, String member) {
            return exec(j -> j.sismember(key, member));
        }

        public long sadd(String key, String... members) {
            return exec(j -> j.sadd(key, members));
        }

        public Set<String> smembers(String key) {
            return exec(j -> j.smembers(key));
        }

        public long srem(String key, String... members) {
            return exec(j -> j.srem(key, members));
        }
    }
}
