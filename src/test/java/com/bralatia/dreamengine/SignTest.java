/*
 * Runs two servers one after the other. On the first, which has no ProtocolLib, /signtest only
 * logs that SignGUIUtil is disabled and prints no editor. On the second, which has every plugin,
 * the editor opens at 0,64,0 with four prefilled lines, a console sign reply is echoed back, and
 * running the command from the console is refused.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** /signtest 打开预填四行的木牌编辑器并回显玩家写的内容；控制台被拒；无 ProtocolLib 时不打开 */
class SignTest {

    @Test
    void signEditorEchoesTheLines() throws Exception {
        // 先起无 ProtocolLib 的服（SignGUIUtil 的监听一经注册便留在本 JVM 的静态状态里）
        StandIn s = new StandIn(Set.of("SpigotMaster", "Vault", "PlayerPoints", "PlaceholderAPI")).start();
        s.run("join XAlice");
        s.run("chat XAlice /signtest");
        s.await("ProtocolLib not found, SignGUIUtil disabled.");
        assertFalse(s.settle().contains("sign editor"));
        s.stop();

        s = new StandIn().start();
        s.run("join XAlice");
        s.run("chat XAlice /signtest");
        s.await("[XAlice] sign editor at 0,64,0: Line 1 | Line 2 | Line 3 | Line 4");
        // The empty part between the two bars becomes an empty third line, so the echo shows "b, ,
        // d".
        s.run("sign XAlice a|b||d");
        s.await("[XAlice] [!] You entered: a, b, , d");
        s.await("[XAlice] block at 0 64 0 shows AIR");
        s.run("signtest");
        s.await("[!] This command can only be used by players.");
        s.stop();
    }
}
