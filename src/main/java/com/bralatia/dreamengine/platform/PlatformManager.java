/*
 * Keeps an in-memory map from player UUID to a Platform value. setPlayerPlatform adds or replaces
 * entries, playerQuit and clearAll drop them, and getPlatform or getPlayers read them back.
 */
package com.bralatia.dreamengine.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformManager {

    public static final String MOD_NAME = "DreamEngine";
    public static final String CLIENT_SYSTEM_NAME = "c";
    public static final String SERVER_SYSTEM_NAME = "s";

    /**
     * One entry per UUID, so setting a UUID again overwrites its earlier platform; it is a plain
     * HashMap and none of these methods add locking.
     */
    private final Map<UUID, Platform> playerPlatforms = new HashMap<>();

    /**
     * 设置玩家平台类型
     * @param uuid 玩家UUID
     * @param platform 平台类型
     */
    public void setPlayerPlatform(UUID uuid, Platform platform) {
        playerPlatforms.put(uuid, platform);
    }

    /**
     * 移除玩家记录
     * @param uuid 玩家UUID
     */
    public void playerQuit(UUID uuid) {
        playerPlatforms.remove(uuid);
    }

    /**
     * 获取指定平台的在线玩家列表
     * @param platform 平台类型
     * @return 在线玩家UUID集合
     */
    public Set<UUID> getPlayers(Platform platform) {
        // Builds a fresh set on each call by scanning every entry and comparing with ==, so later
        // map changes do not touch the result; a platform nobody has gives an empty set.
        Set<UUID> uuids = new HashSet<>();
        for (Map.Entry<UUID, Platform> entry : playerPlatforms.entrySet()) {
            if (entry.getValue() == platform) uuids.add(entry.getKey());
        }
        return uuids;
    }

    /**
     * 获取基岩版玩家列表
     * @return 已记录玩家UUID集合副本
     */
    public Set<UUID> getBedrockPlayers() {
        return new HashSet<>(playerPlatforms.keySet());
    }

    /**
     * 获取玩家平台类型
     * @param uuid 玩家UUID
     * @return 平台类型，不存在则返回null
     */
    public Platform getPlatform(UUID uuid) {
        return playerPlatforms.get(uuid);
    }

    /**
     * 清空所有记录
     */
    public void clearAll() {
        playerPlatforms.clear();
    }
}
