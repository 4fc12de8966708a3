/*
 * Records each completed purchase as a MySQL row holding the player UUID, shop id, item key and
 * quantity, with the time filled in by the database default. init creates the table when it is
 * missing, and log inserts one row per call through its own connection. Both do nothing unless
 * Config.mysqlEnabled is set, and log also requires Config.shopLog.
 */
package com.bralatia.dreamengine.shop.service;

import com.bralatia.dreamengine.config.Config;
import com.bralatia.dreamengine.service.MysqlManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.bukkit.entity.Player;

/**
 * Simple purchase logger to MySQL.
 */
public class PurchaseLogger {
    /**
     * VARCHAR(36) fits the 36-character string form of a UUID.
     */
    private static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS dreamengine_shop_log (" +
            "id INT AUTO_INCREMENT PRIMARY KEY," +
            "player VARCHAR(36)," +
            "shop_id VARCHAR(64)," +
            "item_key VARCHAR(64)," +
            "quantity INT," +
            "time TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

    public static void init() {
        if (!Config.mysqlEnabled) return;
        // The connection and statement close automatically. Errors are printed and not rethrown,
        // so startup continues without the table.
        try (Connection conn = MysqlManager.getConnection(); Statement st = conn.createStatement()) {
            st.executeUpdate(TABLE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(Player player, String shopId, String itemKey, int qty) {
        if (!Config.mysqlEnabled ||
                !Config.shopLog) return;
        try (Connection conn = MysqlManager.getConnection();
             PreparedStatement ps = conn.prepareStatement(
                     "INSERT INTO dreamengine_shop_log(player, shop_id, item_key, quantity) VALUES (?,?,?,?)")) {
            // The UUID string is stored rather than the player name.
            ps.setString(1, player.getUniqueId().toString());
            ps.setString(2, shopId);
            ps.setString(3, itemKey);
            ps.setInt(4, qty);
            ps.executeUpdate();
        } catch (Exception e) {
            // Errors are printed only; by this point the player has already been charged and the
            // commands have run.
            e.printStackTrace();
        }
    }
}
