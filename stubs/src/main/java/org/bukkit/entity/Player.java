// Stand-in for Bukkit's Player: everything the player sees is printed as "[name] ..." without colour codes
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.*;
import net.md_5.bungee.api.chat.*;
import org.bukkit.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import standin.StandInServer;

public class Player implements HumanEntity, CommandSender, OfflinePlayer, InventoryHolder {
    private final String name;
    private final UUID uuid;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory(this);
    /**
     * Each player gets a World of its own here, unlike Bukkit, where players share the world they
     * stand in.
     */
    private final World world = new World(this);
    private volatile boolean online = true, op;
    private volatile InventoryView view;
    private volatile String[] signLines;

    public Player(String name, UUID uuid, PrintStream out) {
        this.name = name;
        this.uuid = uuid;
        this.out = out;
    }

    /** stand-in: print what this player sees, one "[name] " line per text line (nothing once offline) */
    public void show(String text) {
        if (!online) return;
        for (String line : StandInServer.strip(text).split("\n")) out.println("[" + name + "] " + line);
    }

    /** stand-in: MATERIAL xN "name" lore: a | b */
    public static String describe(ItemStack item) {
        ItemMeta m = item.getItemMeta();
        String s = item.getType() + " x" + item.getAmount();
        if (m != null && m.hasDisplayName()) s += " \"" + m.getDisplayName() + "\"";
        if (m != null && m.hasLore()) s += " lore: " + String.join(" | ", m.getLore());
        return s;
    }

    /** stand-in: print an inventory's title, size and filled slots */
    public void showInventory(Inventory inv, String title) {
        show("inventory \"" + title + "\" (" + inv.getSize() + " slots)");
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack it = inv.getItem(i);
            if (it != null && !it.getType().isAir()) show("  " + i + ": " + describe(it));
        }
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean isOnline() { return online; }
    public void setOp(boolean op) { this.op = op; }

    /** stand-in: the server marks the player gone after its quit event */
    public void markOffline() { online = false; }

    /**
     * Bukkit resolves permissions from attachments and each node's default; here only operator
     * status counts, so non-operators lack even default-true nodes.
     */
    public boolean hasPermission(String node) { return op; }

    public void sendMessage(String message) { show(String.valueOf(message)); }

    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }

    public InventoryView openInventory(Inventory inv) {
        if (view != null) endView();
        InventoryView v = new InventoryView(this, inv);
        InventoryOpenEvent e = new InventoryOpenEvent(v);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) return null;
        view = v;
        showInventory(inv, v.getTitle());
        return v;
    }

    public void closeInventory() {
        if (view == null) return;
        show("inventory closed");
        endView();
    }

    /** stand-in: close the open view without printing (fires InventoryCloseEvent) */
    public void endView() {
        InventoryView v = view;
        view = null;
        if (v != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(v));
    }

    /**
     * Always the same fixed position here; Bukkit returns the player's actual position.
     */
    public Location getLocation() { return new Location(world, 0, 64, 0); }
    public World getWorld() { return world; }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Bukkit applies the fade and stay times; here they are ignored.
        show("title: " + Objects.toString(title, "") + (subtitle == null || subtitle.isEmpty() ? "" : " | " + subtitle));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Bukkit plays the sound at the location with the given volume and pitch; here all three
        // are ignored.
        show("sound: " + sound);
    }

    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        Bukkit.getServer().getMessenger().checkOutgoing(source, channel);
        ((StandInServer) Bukkit.getServer()).fromPlayer(this, channel, message);
    }

    public void sendBlockChange(Location l, BlockData data) {
        show("block at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ() + " shows " + data.getMaterial());
    }

    /**
     * Bukkit sends the lines to the client; this stub only records them for getLastSignLines.
     */
    public void sendSignChange(Location l, String[] lines) { signLines = lines.clone(); }

    /** stand-in: the lines last given to sendSignChange, or null */
    public String[] getLastSignLines() { return signLines; }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            List<String> clicks = new ArrayList<>();
            clicks(Arrays.asList(components), clicks);
            show(TextComponent.toLegacyText(components) + (clicks.isEmpty() ? "" : " [click: " + String.join(", ", clicks) + "]"));
        }

        private void clicks(List<BaseComponent> list, List<String> found) {
            if (list == null) return;
            for (BaseComponent c : list) {
                if (c.getClickEvent() != null) found.add(c.getClickEvent().getValue());
                clicks(c.getExtra(), found);
            }
        }
    }

    @Override
    public String toString() { return "Player{" + name + "}"; }
}
