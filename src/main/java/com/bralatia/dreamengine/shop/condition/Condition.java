/*
 * Contract for a single player check used by shop conditions.
 */
package com.bralatia.dreamengine.shop.condition;

import org.bukkit.entity.Player;

public interface Condition { boolean test(Player p); }
