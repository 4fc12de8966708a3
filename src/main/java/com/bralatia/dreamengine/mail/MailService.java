/*
 * Stores player mail in the MySQL table dream_mail, using connections from MysqlManager. init must
 * succeed first: it keeps the plugin for scheduling and creates the table if it is absent. Every
 * query goes through execute, which opens a connection and a PreparedStatement per call and hands
 * the statement to a callback that binds its parameters and runs it; SQL errors are printed, not
 * thrown. getPendingMails, sendMail and markReceived block the calling thread, while sendMailAsync
 * runs the same insert on a Bukkit async task. A row's status goes from 0 (unclaimed) to 1
 * (claimed) through markReceived.
 */
package com.bralatia.dreamengine.mail;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.mail.model.Mail;
import com.bralatia.dreamengine.mail.util.MailUtils;
import com.bralatia.dreamengine.service.MysqlManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.scheduler.BukkitRunnable;

public class MailService {

    private static DreamEngine plugin;

    public static boolean init(DreamEngine pl) {
        plugin = pl;
        try (Connection conn = MysqlManager.getConnection();
             Statement st = conn.createStatement()) {
            // send_time defaults to the insert time and status defaults to 0, so the inserts never
            // bind them; id is auto-incremented and is the key markReceived updates by.
            st.executeUpdate(
                    "CREATE TABLE IF NOT EXISTS `dream_mail` (" +
                            "`id` int UNSIGNED NOT NULL AUTO_INCREMENT," +
                            "`player_uuid` char(36) NOT NULL," +
                            "`display_name` varchar(255) NOT NULL," +
                            "`description` text," +
                            "`expiration_days` int NOT NULL," +
                            "`commands` text," +
                            "`money` double NOT NULL," +
                            "`points` int NOT NULL," +
                            "`items` text," +
                            "`status` int NOT NULL DEFAULT 0," + // 0未领取 1已领取
                            "`send_time` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                            "PRIMARY KEY (`id`)" +
                            ")");
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void executeAsync(String sql, Consumer<PreparedStatement> fn) {
        // Before init the plugin is null, so no task can be scheduled and the write is dropped
        // without any message.
        if (plugin == null) return;
        new BukkitRunnable() {
            @Override
            public void run() {
                execute(sql, fn);
            }
        }.runTaskAsynchronously(plugin);
    }

    private static void execute(String sql, Consumer<PreparedStatement> fn) {
        try (Connection conn = MysqlManager.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            // A Consumer cannot throw SQLException, so each callback catches its own; this outer
            // catch only sees failures from getting the connection or preparing the statement.
            fn.accept(ps);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<Mail> getPendingMails(UUID uuid) {
        // The list is filled inside the callback; after an SQL error the caller gets the rows read
        // before it, possibly none.
        List<Mail> mails = new ArrayList<>();
        // At most 200 unclaimed rows are read and expired ones are then dropped in Java, so fewer
        // than 200 can be returned even when more unexpired rows exist.
        execute("SELECT `id`,`display_name`,`description`,`expiration_days`,`commands`,`money`,`points`,`items`,`send_time` FROM `dream_mail` WHERE `player_uuid` = ? and `status` = ? LIMIT 200", ps -> {
            try {
                ps.setString(1, uuid.toString());
                ps.setInt(2, 0);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    Mail mail = Mail.fromResultSet(rs);
                    // Rows that Mail.fromResultSet turns into null are skipped along with expired
                    // mail.
                    if (mail != null && !mail.isExpired()) {
                        mails.add(mail);
                    }
                }
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        return mails;
    }

    public static void sendMailAsync(UUID uuid, Mail mail) {
        // Returns at once; the insert runs later on an async task, binding the eight placeholders
        // in the same order as the column list.
        executeAsync("INSERT INTO `dream_mail`(`player_uuid`,`display_name`,`description`,`expiration_days`,`commands`,`money`,`points`,`items`) VALUES(?,?,?,?,?,?,?,?)", ps -> {
            try {
                ps.setString(1, uuid.toString());
                ps.setString(2, mail.getDisplayName());
                ps.setString(3, MailUtils.serializeLines(mail.getDescription()));
                ps.setInt(4, mail.getExpirationDays());
                ps.setString(5, MailUtils.serializeLines(mail.getCommands()));
                ps.setDouble(6, mail.getMoney());
                ps.setInt(7, mail.getPoints());
                ps.setString(8, MailUtils.serializeItems(mail.getItems()));
                ps.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    public static void sendMail(UUID uuid, Mail mail) {
        // The same insert as sendMailAsync, but run on the calling thread before the method
        // returns.
        execute("INSERT INTO `dream_mail`(`player_uuid`,`display_name`,`description`,`expiration_days`,`commands`,`money`,`points`,`items`) VALUES(?,?,?,?,?,?,?,?)", ps -> {
            try {
                ps.setString(1, uuid.toString());
                ps.setString(2, mail.getDisplayName());
                ps.setString(3, MailUtils.serializeLines(mail.getDescription()));
                ps.setInt(4, mail.getExpirationDays());
                ps.setString(5, MailUtils.serializeLines(mail.getCommands()));
                ps.setDouble(6, mail.getMoney());
                ps.setInt(7, mail.getPoints());
                ps.setString(8, MailUtils.serializeItems(mail.getItems()));
                ps.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    public static void markReceived(int id) {
        // Sets status to 1 by row id alone, without checking the owner or the current status;
        // calling it twice leaves the status at 1.
        execute("UPDATE `dream_mail` SET `status` = ? WHERE `id` = ?", ps -> {
            try {
                ps.setInt(1, 1);
                ps.setInt(2, id);
                ps.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    public static void shutdown() {
    }
}
