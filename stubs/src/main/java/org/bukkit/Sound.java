// Stand-in for Bukkit's Sound: the sounds DreamEngine plays
package org.bukkit;

public enum Sound { ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_ANVIL_PLACE }
