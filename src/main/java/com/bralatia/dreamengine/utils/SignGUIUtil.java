/*
 * Shows a player a sign editor on a fake sign that exists only on their client, then passes the
 * typed lines to a callback. open swaps the block at the player's feet for an oak sign on their
 * client, stores a Session under their UUID, and sends OPEN_SIGN_EDITOR through ProtocolLib. A
 * packet listener, registered on the first open, checks each UPDATE_SIGN reply against the stored
 * position. On a match it removes the session, cancels the packet, and on the main thread restores
 * the original block before running the callback. Each player holds at most one session; cancel
 * and a repeated open restore the earlier fake block.
 */
package com.bralatia.dreamengine.utils;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.bralatia.dreamengine.DreamEngine;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

/**
 * 基于 ProtocolLib 的单玩家 SignGUI
 * - 浏览/编辑内容不会写入世界，仅更改客户端显示
 * - 监听 UPDATE_SIGN，取消真实世界写入，恢复客户端显示
 */
public class SignGUIUtil {

    /**
     * Set only once ProtocolLib is found; it stays null otherwise, which is why open stops when
     * registered is false.
     */
    private static ProtocolManager protocolManager;

    // 会话：保存位置、客户端原方块、回调
    private static final class Session {
        final Location loc;
        /**
         * Read from the server world when the sign opens and sent back later to erase the fake
         * sign from the client.
         */
        final BlockData original;
        final Consumer<String[]> callback;
        Session(Location loc, BlockData original, Consumer<String[]> callback) {
            this.loc = loc; this.original = original; this.callback = callback;
        }
    }

    /**
     * Read and changed by the packet listener as well as by open and cancel, so it uses a
     * concurrent map.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();
    /**
     * Set only after the listener is added, so while ProtocolLib is missing each open looks it up
     * again and logs the warning again.
     */
    private static boolean registered = false;

    // 注册 ProtocolLib 监听（延迟到首次使用）
    private static void ensureListener() {
        if (registered) return;
        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") == null) {
            DreamEngine.getInstance().getLogger().warning("ProtocolLib not found, SignGUIUtil disabled.");
            return;
        }
        protocolManager = ProtocolLibrary.getProtocolManager();

        protocolManager.addPacketListener(new PacketAdapter(
                DreamEngine.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.UPDATE_SIGN) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                Player player = event.getPlayer();
                // Players with no session are ignored and their packet is not cancelled, so
                // ordinary sign edits pass through.
                Session session = SESSIONS.get(player.getUniqueId());
                if (session == null) return; // 非本类会话

                // 的确是我们期望的位置
                BlockPosition pos = event.getPacket().getBlockPositionModifier().read(0);
                // A reply for another position returns without cancelling and keeps the session,
                // so a real sign edited elsewhere does not use it up.
                if (pos.getX() != session.loc.getBlockX()
                        || pos.getY() != session.loc.getBlockY()
                        || pos.getZ() != session.loc.getBlockZ()) {
                    return;
                }
                // The two-argument remove only removes this exact session, so a newer one stored
                // by a later open is left alone.
                SESSIONS.remove(player.getUniqueId(), session);

                // 读取 4 行文本
                String[] lines = readSignLines(event);

                // 主线程恢复客户端显示并回调
                Bukkit.getScheduler().runTask(DreamEngine.getInstance(), () -> {
                    // Restoring before the callback means a callback that opens another sign
                    // places its new fake sign after this restore, so the restore cannot wipe it
                    // out.
                    restoreClientBlock(player, session);
                    if (session.callback != null) {
                        try { session.callback.accept(lines); }
                        catch (Throwable t) {
                            // Callback errors are logged here so they do not escape the scheduled
                            // task.
                            DreamEngine.getInstance().getLogger().log(Level.WARNING, "Sign callback error", t);
                        }
                    }
                });

                // 阻止真实世界写入
                event.setCancelled(true);
            }
        });

        registered = true;
    }

    /**
     * 打开木牌 GUI
     * @param player    目标玩家
     * @param callback  完成回调（4 行文本）
     * @param defaults  预填文本（最多 4 行）
     */
    public static void open(Player player, Consumer<String[]> callback, String... defaults) {
        ensureListener();
        // Without ProtocolLib it returns silently and the callback never runs.
        if (!registered) return;

        String[] lines = padTo4(defaults);
        // Rounded to the block grid, so the stored coordinates match the integer block position in
        // the reply.
        Location base = player.getLocation().getBlock().getLocation();
        // Any earlier session is dropped and its block restored at once; its callback is never
        // run.
        restoreClientBlock(player, SESSIONS.remove(player.getUniqueId()));

        // 记录并替换客户端显示为木牌
        BlockData original = base.getBlock().getBlockData();
        // A plain oak sign in its default state; it exists only in this player's client view.
        BlockData signData = Bukkit.createBlockData(Material.OAK_SIGN);
        player.sendBlockChange(base, signData);

        // 预填文本
        player.sendSignChange(base, lines);

        // 记录会话
        SESSIONS.put(player.getUniqueId(), new Session(base, original, callback));

        // 发 OPEN_SIGN_EDITOR（blockPos + 可选 isFrontText）
        try {
            // The session is stored before the packet is sent, so the reply cannot arrive ahead of
            // it.
            PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.OPEN_SIGN_EDITOR);
            // The same block coordinates the listener later compares against.
            packet.getBlockPositionModifier().write(0, new BlockPosition(base.getBlockX(), base.getBlockY(), base.getBlockZ()));
            // 兼容不同版本写入 isFrontText（如需背面可改为 false）
            try { if (packet.getBooleans().size() > 0) packet.getBooleans().write(0, true); }
            catch (Throwable ignore) {}
            protocolManager.sendServerPacket(player, packet);
        } catch (Exception e) {
            DreamEngine.getInstance().getLogger().log(Level.SEVERE, "Open sign GUI failed", e);
            // 发包失败：回滚显示并移除会话
            SESSIONS.remove(player.getUniqueId());
            // Rolls back with a temporary session that has no callback; the restore runs as a
            // later task on the main thread.
            Bukkit.getScheduler().runTask(DreamEngine.getInstance(),
                    () -> restoreClientBlock(player, new Session(base, original, null)));
        }
    }

    /** 主动取消会话并恢复显示 */
    public static void cancel(Player player) {
        // Does nothing when no session exists; the callback of a removed session is never run.
        Session s = SESSIONS.remove(player.getUniqueId());
        if (s != null) {
            Bukkit.getScheduler().runTask(DreamEngine.getInstance(), () -> restoreClientBlock(player, s));
        }
    }

    /* ================= 内部方法 ================= */

    private static void restoreClientBlock(Player p, Session s) {
        if (s == null) return;
        // Errors are swallowed so that a failed restore cannot break the caller or the scheduled
        // task.
        try { p.sendBlockChange(s.loc, s.original); } catch (Throwable ignore) {}
    }

    private static String[] readSignLines(PacketEvent event) {
        // 1) 字符串数组版本
        try {
            // The first layout tried stores the lines as a plain string array; padTo4 trims or
            // pads it to four lines.
            String[] arr = event.getPacket().getStringArrays().read(0);
            if (arr != null && arr.length > 0) return padTo4(arr);
        } catch (Throwable ignore) {}

        // 2) WrappedChatComponent[] 版本：用 getJson() + BungeeCord 反序列化为纯文本
        try {
            WrappedChatComponent[] comps = event.getPacket().getChatComponentArrays().read(0);
            if (comps != null && comps.length > 0) {
                // At most four components are read; e.g. two components give out of length 2,
                // which padTo4 turns into {"a", "b", "", ""}.
                String[] out = new String[Math.min(4, comps.length)];
                for (int i = 0; i < out.length; i++) {
                    String plain = "";
                    WrappedChatComponent c = comps[i];
                    if (c != null) {
                        try {
                            String json = c.getJson(); // 组件的 JSON 文本
                            BaseComponent[] bc = ComponentSerializer.parse(json);
                            // toLegacyText turns the component back into text, with formatting
                            // kept as '§' codes.
                            plain = TextComponent.toLegacyText(bc);
                        } catch (Throwable ex) {
                            // If parsing fails, the wrapper's toString is used instead of an empty
                            // line.
                            plain = c.toString(); // 兜底
                        }
                    }
                    out[i] = plain;
                }
                return padTo4(out);
            }
        } catch (Throwable ignore) {}

        // If neither layout can be read, the callback still gets four empty lines.
        return new String[]{"", "", "", ""};
    }

    private static String[] padTo4(String[] in) {
        String[] out = {"", "", "", ""};
        // Null entries become "" and anything past four is dropped, e.g. {"hi", null} gives {"hi",
        // "", "", ""}; in itself must not be null.
        for (int i = 0; i < Math.min(4, in.length); i++) out[i] = in[i] == null ? "" : in[i];
        return out;
    }

}
