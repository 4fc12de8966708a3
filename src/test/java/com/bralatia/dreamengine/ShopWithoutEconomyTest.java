/*
 * Starts a server without Vault and PlayerPoints, with shop logging turned off and a shop named
 * free holding three items: a gift with no price, gold costing 1 money and gem costing 1 point.
 * EconomyAPI must report no hook and refuse every give and take. Each paid item must be refused
 * with its shortage message without its command running. The free item must run its command with
 * the buyer's name substituted. Afterwards no shop log row may exist for the player.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralatia.dreamengine.api.EconomyAPI;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** 没有 Vault / PlayerPoints 时 EconomyAPI 的回答与商店的拒绝；shop.yml 的 log: false 不写日志 */
class ShopWithoutEconomyTest {

    @Test
    void missingEconomyRefusesAndLogOffWritesNoRow() throws Exception {
        // Every item command is a papi parse, so a command that runs echoes its text to the
        // console, and the test can search the output for it. Both files are written before
        // start() so the plugin reads them on load.
        StandIn s = new StandIn(Set.of("SpigotMaster", "PlaceholderAPI", "ProtocolLib")).file("shop.yml", "log: false\n")
                .file("shops/free.yml", """
                        icon: {material: STONE, display-name: 免费}
                        items:
                          - {key: gift, icon: {material: STONE}, commands: ['papi parse %player% gift for %player%']}
                          - {key: gold, icon: {material: GOLD_INGOT}, price: {money: 1}, commands: ['papi parse %player% ran-gold']}
                          - {key: gem, icon: {material: DIAMOND}, price: {point: 1}, commands: ['papi parse %player% ran-gem']}
                        """).start();
        try {
            s.run("join SGus");
            Player p = Bukkit.getPlayerExact("SGus");
            assertFalse(EconomyAPI.isVaultHooked() || EconomyAPI.isPlayerPointsHooked());
            // Even zero-amount takes are expected to return false when no economy is hooked.
            assertFalse(EconomyAPI.giveMoney(p, 1) || EconomyAPI.takeMoney(p, 0) || EconomyAPI.givePoints(p, 1) || EconomyAPI.takePoints(p, 0));
            String id = StandInServer.offlineId("SGus").toString();
            // The log table can already hold rows for this player, so they are deleted first. The
            // final count then reflects only this run. The key is the offline UUID for SGus, the
            // player value the shop log is queried by.
            StandIn.sql("DELETE FROM dreamengine_shop_log WHERE player = ?", id);
            s.run("chat SGus /dreamengine shop free gold");
            // await returns all output since the run call. The refusal message must be there while
            // the gold command's marker must not be.
            assertFalse(s.await("[SGus] 金币不足，共需 1").contains("ran-gold"));
            s.run("chat SGus /dreamengine shop free gem");
            assertFalse(s.await("[SGus] 点券不足，共需 1").contains("ran-gem"));
            s.run("chat SGus /dreamengine shop free gift");
            assertTrue(s.await("[SGus] 购买成功").contains("gift for SGus"));
            // With log: false in shop.yml, even a successful purchase must leave zero rows.
            assertEquals(0, StandIn.sql("SELECT COUNT(*) FROM dreamengine_shop_log WHERE player = ?", id));
        } finally {
            s.stop();
        }
    }
}
