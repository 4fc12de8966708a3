// 替身：PlayerPoints 的 API（内存中按 UUID 记点数；只含 DreamEngine 调用的成员）
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerPointsAPI {
    /**
     * Points live only in memory here, not in PlayerPoints' database.
     */
    private final Map<UUID, Integer> points = new HashMap<>();

    public synchronized boolean take(UUID id, int amount) {
        int have = look(id);
        if (amount < 0 || have < amount) return false;
        points.put(id, have - amount);
        return true;
    }

    public synchronized boolean give(UUID id, int amount) {
        if (amount < 0) return false;
        points.put(id, look(id) + amount);
        return true;
    }

    public synchronized int look(UUID id) {
        return points.getOrDefault(id, 0);
    }
}
