/*
 * Holds one lazily built set of Jedis pools: a default pool from Config when Redis is enabled, and
 * extra pools cached per host, port and database. getPool and getCustomRedisPool go through the
 * synchronized getInstance. isInitialized only reads the current instance and never creates one.
 * shutdown closes every pool and clears the instance, so a later getInstance builds new pools from
 * Config.
 */
package com.bralatia.dreamengine.service;

import com.bralatia.dreamengine.config.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisManager {
    private static RedisManager instance;
    private final JedisPool defaultJedisPool;
    private final Map<String, JedisPool> customJedisPools = new ConcurrentHashMap<>();
    private static final Logger logger = Logger.getLogger("DreamEngine");

    private static void ensureInternalCall() {
        // Frame 3 is the caller of the guarded method, and only classes under
        // com.bralatia.dreamengine may pass; shallower stacks skip the check.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            String caller = stack[3].getClassName();
            if (!caller.startsWith("com.bralatia.dreamengine")) {
                throw new IllegalStateException("RedisManager lifecycle methods are internal to DreamEngine");
            }
        }
    }

    private RedisManager() {
        if (!Config.redisEnabled) {
            logger.warning("Redis 未启用，跳过初始化...");
            this.defaultJedisPool = null;
            return;
        }
        this.defaultJedisPool = createJedisPool(Config.redisHost, Config.redisPort, Config.redisPass, Config.redisDb);
        logger.info("Redis 默认连接池已初始化...");
    }

    public static synchronized RedisManager getInstance() {
        if (instance == null) instance = new RedisManager();
        return instance;
    }

    private static JedisPool createJedisPool(String host, int port, String pass, int db) {
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        // At most 10 connections, 5 idle kept and 2 idle minimum, each connection validated before
        // it is lent, with a 2000 ms timeout on the pool.
        poolConfig.setMaxTotal(10);
        poolConfig.setMaxIdle(5);
        poolConfig.setMinIdle(2);
        poolConfig.setTestOnBorrow(true);
        return new JedisPool(poolConfig, host, port, 2000, pass, db);
    }

    /**
     * 获取默认Redis连接池
     * @return Redis连接池
     */
    public static JedisPool getPool() {
        JedisPool pool = getInstance().defaultJedisPool;
        if (pool == null) throw new IllegalStateException("Redis 未初始化");
        return pool;
    }

    /**
     * 检查Redis是否已初始化
     * @return 是否已初始化
     */
    public static boolean isInitialized() {
        // Reads the field without locking or creating an instance, so it is false both before
        // first use and after shutdown.
        return instance != null && instance.defaultJedisPool != null;
    }

    /**
     * 获取自定义Redis连接池
     * @param host Redis主机
     * @param port Redis端口
     * @param pass Redis密码
     * @param db Redis数据库编号
     * @return 自定义Redis连接池
     */
    public static JedisPool getCustomRedisPool(String host, int port, String pass, int db) {
        // A key such as localhost:6379:0 leaves out the password, so the cached pool keeps the
        // password of the first request for that key.
        String key = host + ":" + port + ":" + db;
        RedisManager mgr = getInstance();
        return mgr.customJedisPools.computeIfAbsent(key, k -> createJedisPool(host, port, pass, db));
    }

    /**
     * 关闭默认Redis连接池
     */
    public static synchronized void shutdown() {
        ensureInternalCall();
        RedisManager mgr = instance;
        if (mgr == null || (mgr.defaultJedisPool == null && mgr.customJedisPools.isEmpty())) {
            logger.warning("Redis 连接池未初始化或已关闭，跳过关闭...");
            return;
        }
        if (mgr.defaultJedisPool != null) mgr.defaultJedisPool.close();
        for (JedisPool pool : mgr.customJedisPools.values()) {
            pool.close();
        }
        mgr.customJedisPools.clear();
        instance = null;
        logger.info("Redis 默认连接池已关闭...");
    }
}
