// 替身：NetEase SpigotMaster 插件（只含 DreamEngine 调用的成员；表单打印给玩家，由控制台 form 命令作答）
package com.neteasemc.spigotmaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.cumulus.form.Form;
import standin.StandInServer;

public class SpigotMaster extends JavaPlugin implements Listener {
    private final Map<String, List<BiConsumer<Player, Map<String, Object>>>> handlers = new ConcurrentHashMap<>();
    private final Map<UUID, Form> forms = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        PluginCommand cmd = new PluginCommand("form", this);
        cmd.setExecutor((sender, command, label, args) -> answer(sender, args));
        ((StandInServer) Bukkit.getServer()).getCommandMap().register("spigotmaster", cmd);
    }

    public void listenForEvent(String namespace, String system, String event, BiConsumer<Player, Map<String, Object>> handler) {
        handlers.computeIfAbsent(namespace + ":" + system + ":" + event, k -> new CopyOnWriteArrayList<>()).add(handler);
    }

    public void sendForm(Player player, Form form) {
        forms.put(player.getUniqueId(), form);
        form.describe().forEach(player::sendMessage);
    }

    // 网易客户端进服后上报自己的平台
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        Integer code = ((StandInServer) Bukkit.getServer()).getBedrockPlatform(p);
        if (code == null) return;
        Bukkit.getScheduler().runTask(this, () -> {
            if (!p.isOnline()) return;
            for (BiConsumer<Player, Map<String, Object>> h : handlers.getOrDefault("DreamEngine:c:PlayerPlatForm", List.of())) {
                Map<String, Object> data = new HashMap<>();
                data.put("platform", code);
                h.accept(p, data);
            }
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        forms.remove(e.getPlayer().getUniqueId());
    }

    // form <name> <answer...>
    private boolean answer(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage("Usage: form <player> <answer>");
            return true;
        }
        Player p = Bukkit.getPlayerExact(args[0]);
        Form form = p == null ? null : forms.get(p.getUniqueId());
        if (form == null) {
            sender.sendMessage(args[0] + " has no open form");
            return true;
        }
        Runnable handler;
        try {
            handler = form.answer(String.join(" ", List.of(args).subList(1, args.length)));
        } catch (IllegalArgumentException ex) {
            sender.sendMessage("Bad answer for " + p.getName() + "'s form: " + ex.getMessage());
            return true;
        }
        forms.remove(p.getUniqueId(), form);
        handler.run();
        return true;
    }
}
