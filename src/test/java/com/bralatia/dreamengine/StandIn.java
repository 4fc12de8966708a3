/*
 * Builds a throwaway server root for each test. It copies the packaged plugin jar into plugins,
 * lets tests write config files before start, and runs a StandInServer whose console output is
 * copied both into an in-memory buffer and to standard output. Tests send one console line with
 * run, which first records the buffer's current length as a mark. They then read only what follows
 * that mark, either with await, which polls for up to ten seconds until a text appears, or with
 * settle, which pauses for a fixed 300 ms. The static sql helper runs statements through the
 * connection pool that MysqlManager hands out.
 */
package com.bralatia.dreamengine;

import com.bralatia.dreamengine.service.MysqlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import standin.StandInServer;

/**
 * 测试辅助：在临时目录里启动替身服务端，plugins/ 中放入打包好的插件 jar；控制台输出同时留存以便断言
 */
public class StandIn {

    public static final Set<String> ALL_PLUGINS = Set.of("SpigotMaster", "Vault", "PlayerPoints", "PlaceholderAPI", "ProtocolLib");

    public final File root;
    public final StandInServer server;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * A character offset into the decoded output. run sets it and await and settle read from it,
     * so each read covers only what came after the latest run.
     */
    private int mark;

    public StandIn() throws IOException {
        this(ALL_PLUGINS);
    }

    public StandIn(Set<String> plugins) throws IOException {
        root = Files.createTempDirectory("standin").toFile();
        // The jar is resolved relative to the working directory, so it must already be built.
        // Files.copy throws if it is missing.
        Path jar = Path.of("target", "DreamEngine-1.0.0.jar");
        Files.createDirectories(root.toPath().resolve("plugins"));
        Files.copy(jar, root.toPath().resolve("plugins/DreamEngine.jar"), StandardCopyOption.REPLACE_EXISTING);
        OutputStream tee = new OutputStream() {
            @Override
            public void write(int b) {
                // Server threads write here while the test thread reads through output(), so both
                // sides lock the buffer. Each byte is also echoed to System.out so the output
                // shows in the test log.
                synchronized (buffer) { buffer.write(b); }
                System.out.write(b);
            }
        };
        // The PrintStream uses UTF-8 with autoflush, so the Chinese messages tests await decode
        // the same way output() reads them back.
        server = new StandInServer(root, new PrintStream(tee, true, StandardCharsets.UTF_8), "lobby", plugins);
    }

    /** 在启动前写入 plugins/DreamEngine/ 下的文件 */
    public StandIn file(String path, String content) throws IOException {
        Path p = root.toPath().resolve("plugins/DreamEngine").resolve(path);
        Files.createDirectories(p.getParent());
        Files.writeString(p, content);
        return this;
    }

    public StandIn start() {
        server.start();
        return this;
    }

    /** 执行一行控制台输入，之后的 await 只看此后的输出 */
    public void run(String line) {
        // The mark is taken before the line is sent, so output the command prints at once still
        // falls after the mark.
        mark = output().length();
        server.console(line);
    }

    public String output() {
        synchronized (buffer) { return buffer.toString(StandardCharsets.UTF_8); }
    }

    /** 等待自上次 run 以来的输出中出现 text，返回其后的输出 */
    public String await(String text) {
        // Polls every 20 ms for up to 10 000 ms. An interrupt ends the wait early and falls
        // through to the AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String out = output().substring(mark);
            if (out.contains(text)) return out;
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        // The failure message includes everything printed since the mark, so you can see what
        // appeared instead.
        throw new AssertionError("未出现: " + text + "\n输出:\n" + output().substring(mark));
    }

    /** 自上次 run 以来的输出（等待片刻，让异步任务先跑完） */
    public String settle() {
        // The pause is a fixed wait with no condition. An interrupt only shortens it.
        try { Thread.sleep(300); } catch (InterruptedException ignored) {}
        return output().substring(mark);
    }

    public void stop() {
        server.stop();
    }

    /** 经插件的默认连接池执行一条 SQL：查询返回首行首列的整数，更新返回改动的行数 */
    public static int sql(String sql, Object... args) throws SQLException {
        // try-with-resources closes the statement and returns the connection to the pool even when
        // the statement fails.
        try (Connection c = MysqlManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            // JDBC parameters start at 1, so args[0] binds to the first ?.
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            // execute is false for statements without a result set: for example, the DELETE in
            // ShopWithoutEconomyTest returns the number of rows it removed. For a query, the first
            // column of the first row is returned, such as the single value of COUNT(*).
            if (!ps.execute()) return ps.getUpdateCount();
            try (ResultSet rs = ps.getResultSet()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
