/*
 * Lazily builds one process-wide holder of HikariCP pools: a default pool from Config when MySQL
 * is enabled, plus extra pools cached by JDBC URL. Both getConnection variants and
 * createNewConnection reach those pools through the synchronized getInstance. shutdown closes
 * every pool and drops the instance, so the next getInstance re-reads Config and builds anew.
 * Callers close the connections they borrow, which hands them back to their pool.
 */
package com.bralatia.dreamengine.service;

import com.bralatia.dreamengine.config.Config;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class MysqlManager {
    private static MysqlManager instance;
    private final HikariDataSource defaultDataSource;
    private final Map<String, HikariDataSource> customDataSources = new ConcurrentHashMap<>();
    private static final Logger logger = Logger.getLogger("DreamEngine");

    private static void ensureInternalCall() {
        // Frame 0 is getStackTrace, 1 this method and 2 the guarded method, so frame 3 is its
        // caller; classes outside com.bralatia.dreamengine are rejected, and with three or fewer
        // frames the check passes.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            String caller = stack[3].getClassName();
            if (!caller.startsWith("com.bralatia.dreamengine")) {
                throw new IllegalStateException("MysqlManager lifecycle methods are internal to DreamEngine");
            }
        }
    }

    private MysqlManager() {
        if (!Config.mysqlEnabled) {
            logger.warning("MySQL 未启用，跳过初始化...");
            defaultDataSource = null;
            return;
        }
        this.defaultDataSource = createDataSource(Config.mysqlAddress, Config.mysqlUser, Config.mysqlPassword);
        logger.info("MySQL 默认连接池已初始化...");
    }

    public static synchronized MysqlManager getInstance() {
        if (instance == null) instance = new MysqlManager();
        return instance;
    }

    private static HikariDataSource createDataSource(String url, String user, String password) {
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setJdbcUrl(url);
        hikariConfig.setUsername(user);
        hikariConfig.setPassword(password);
        // Up to 100 connections with at least 5 idle; idle ones retire after 5 minutes, a borrow
        // waits at most 30 seconds, and each connection is replaced after 30 minutes (values in
        // milliseconds).
        hikariConfig.setMaximumPoolSize(100);
        hikariConfig.setMinimumIdle(5);
        hikariConfig.setIdleTimeout(300000);
        hikariConfig.setConnectionTimeout(30000);
        hikariConfig.setMaxLifetime(1800000);
        return new HikariDataSource(hikariConfig);
    }

    /**
     * 获取默认数据库连接
     * @return 数据库连接
     * @throws SQLException 连接异常
     */
    public static Connection getConnection() throws SQLException {
        HikariDataSource ds = getInstance().defaultDataSource;
        if (ds == null) throw new SQLException("默认数据库未初始化");
        return ds.getConnection();
    }

    /**
     * 获取指定数据库连接
     * @param databaseName 数据库名称
     * @return 数据库连接
     * @throws SQLException 连接异常
     */
    public static Connection getConnection(String databaseName) throws SQLException {
        if (!Config.mysqlEnabled) throw new SQLException("MySQL 未启用");
        String dbUrl = Config.mysqlAddress.replaceFirst("/[^/?]+(?=\\?|$)", "/" + databaseName);
        return createNewConnection(dbUrl, Config.mysqlUser, Config.mysqlPassword);
    }

    /**
     * 创建自定义数据源连接
     * @param url 数据库地址
     * @param user 用户名
     * @param password 密码
     * @return 数据库连接
     * @throws SQLException 连接异常
     */
    public static Connection createNewConnection(String url, String user, String password) throws SQLException {
        MysqlManager mgr = getInstance();
        // Pools are keyed by URL alone, so the user and password only count the first time a URL
        // is seen and later calls reuse that pool; this path does not look at Config.mysqlEnabled.
        return mgr.customDataSources.computeIfAbsent(url, u -> createDataSource(u, user, password)).getConnection();
    }

    /**
     * 关闭连接池
     */
    public static synchronized void shutdown() {
        ensureInternalCall();
        MysqlManager mgr = instance;
        // Nothing to close, so it returns early and the instance is kept.
        if (mgr == null || (mgr.defaultDataSource == null && mgr.customDataSources.isEmpty())) {
            logger.warning("MySQL 连接池未初始化或已关闭，跳过关闭...");
            return;
        }
        if (mgr.defaultDataSource != null) mgr.defaultDataSource.close();
        for (HikariDataSource ds : mgr.customDataSources.values()) {
            ds.close();
        }
        mgr.customDataSources.clear();
        instance = null;
        logger.info("MySQL 默认连接池已关闭...");
    }
}
