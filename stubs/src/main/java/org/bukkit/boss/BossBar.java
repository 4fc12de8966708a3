// Stand-in for Bukkit's BossBar: showing/hiding is printed to its players
package org.bukkit.boss;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private String title;
    private boolean visible = true;

    /**
     * Colour and style are ignored here; Bukkit keeps and shows them.
     */
    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
    }

    public void addPlayer(Player p) {
        players.add(p);
        if (visible) p.show("boss bar: " + title);
    }

    public void setVisible(boolean v) {
        if (v == visible) return;
        visible = v;
        for (Player p : players) p.show((v ? "boss bar: " : "boss bar removed: ") + title);
    }
}
