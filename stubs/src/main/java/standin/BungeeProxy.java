// Stand-in for the BungeeCord proxy on channel "BungeeCord": GetServer answers next tick, Connect moves the player out
package standin;

import java.io.*;
import org.bukkit.entity.Player;

class BungeeProxy {
    private final StandInServer server;

    BungeeProxy(StandInServer server) { this.server = server; }

    void receive(Player player, byte[] message) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        String sub = in.readUTF();
        if (sub.equals("GetServer")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream reply = new DataOutputStream(bytes);
            reply.writeUTF("GetServer");
            reply.writeUTF(server.getServerName());
            server.getScheduler().runTask(null, () -> {
                if (player.isOnline()) server.getMessenger().dispatchIncomingMessage(player, "BungeeCord", bytes.toByteArray());
            });
        } else if (sub.equals("Connect")) {
            String target = in.readUTF();
            server.getScheduler().runTask(null, () -> {
                if (!player.isOnline()) return;
                if (target.equals(server.getServerName())) {
                    player.show("already connected to server " + target);
                    return;
                }
                player.show("moved to server " + target);
                server.quit(player);
            });
        }
    }
}
