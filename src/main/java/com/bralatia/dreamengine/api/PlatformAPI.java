/*
 * Answers platform questions by looking up the UUID in the running plugin's PlatformManager; the
 * Player overloads pass on the player's UUID. Every call goes through DreamEngine.getInstance,
 * which is null while the plugin is disabled.
 */
package com.bralatia.dreamengine.api;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.platform.Platform;
import com.bralatia.dreamengine.platform.PlatformManager;

import java.util.UUID;

import org.bukkit.entity.Player;

public class PlatformAPI {
    private static PlatformManager platformManager() {
        return DreamEngine.getInstance().getPlatformManager();
    }

    public static Platform getPlatform(UUID uuid){
        return platformManager().getPlatform(uuid);
    }
    public static Platform getPlatform(Player player){
        return getPlatform(player.getUniqueId());
    }
    public static boolean isAndroidPlayer(UUID uuid) {
        return platformManager().getPlatform(uuid) == Platform.ANDROID;
    }
    public static boolean isIosPlayer(UUID uuid) {
        return platformManager().getPlatform(uuid) == Platform.IOS;
    }
    public static boolean isJavaPlayer(UUID uuid) {
        // Any null platform result, whatever its cause, counts as Java.
        return platformManager().getPlatform(uuid) == null;
    }

    public static boolean isOtherPlayer(UUID uuid) {
        return platformManager().getPlatform(uuid) == Platform.OTHER;
    }

    /**
     * Compares with Platform.WINDOWS.
     */
    public static boolean isWindowPlayer(UUID uuid) {
        return platformManager().getPlatform(uuid) == Platform.WINDOWS;
    }

    public static boolean isBedrockPlayer(UUID uuid) {
        // Exact complement of isJavaPlayer: any non-null platform, such as ANDROID or WINDOWS,
        // counts as Bedrock.
        return platformManager().getPlatform(uuid) != null;
    }
    public static boolean isAndroidPlayer(Player player) {
        return isAndroidPlayer(player.getUniqueId());
    }
    public static boolean isIosPlayer(Player player) {
        return isIosPlayer(player.getUniqueId());
    }
    public static boolean isJavaPlayer(Player player) {
        return isJavaPlayer(player.getUniqueId());
    }

    public static boolean isOtherPlayer(Player player) {
        return isOtherPlayer(player.getUniqueId());
    }

    public static boolean isWindowPlayer(Player player) {

        return isWindowPlayer(player.getUniqueId());
    }

    public static boolean isBedrockPlayer(Player player) {
        return isBedrockPlayer(player.getUniqueId());
    }
}
