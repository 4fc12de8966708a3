/*
 * Passes only when the player holds the configured permission node, checked on each test.
 */
package com.bralatia.dreamengine.shop.condition;

import org.bukkit.entity.Player;

public class PermissionCondition implements Condition {
    private final String node;
    public PermissionCondition(String node){this.node=node;}
    @Override public boolean test(Player p){ return p.hasPermission(node); }
}
