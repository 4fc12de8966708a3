/*
 * Starts one server with two menu files, a chest menu mt and a form menu MF, and three players:
 * one on Java, one on Bedrock and one without operator rights. Tests drive clicks, form answers
 * and commands, then compare the printed chest, form and chat output. The api helper runs menu API
 * calls on the server thread and returns only what they printed, and the callbacks collect their
 * results in got.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.*;

import com.bralatia.dreamengine.api.CrossPlatformMenu;
import com.bralatia.dreamengine.api.CrossPlatformMenu.ConfirmMode;
import com.bralatia.dreamengine.api.CrossUI;
import com.bralatia.dreamengine.api.MenuAPI;
import com.bralatia.dreamengine.menu.MenuConfig;
import com.bralatia.dreamengine.ui.ConfirmContent;
import com.bralatia.dreamengine.ui.ElementsForm;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 菜单、快捷命令、箱子覆盖与菜单 API（CrossPlatformMenu、MenuAPI、ElementsForm） */
class MenuTest {

    /**
     * Prefix that turns a menu command into visible output: papi parse prints the rest of the line
     * with placeholders expanded, so each command that runs shows up as a line of text.
     */
    static final String ECHO = "papi parse %player_name% ";
    /**
     * Chest menu with one button that has Java and Bedrock labels and commands tagged for player,
     * console, Java-only and Bedrock-only runs. It also has a closing button, a button without a
     * slot, and a decoration in slots 0 and 1; every E is replaced by the echo prefix.
     */
    static final String MT = """
            title: 'MT %player_name%'
            content: 'hi %player_name%'
            command: mtshort
            buttons:
              - {label: Common, javaLabel: 'JavaL %player_name%', bedrockLabel: BedL, slot: 10, material: DIAMOND,
                 lore: ['l1 %player_name%', l2],
                 command: ['E p-%player_name%', '[console] E c-%player_name%', '[java] E onlyjava', '[bedrock] E onlybedrock']}
              - {label: Closer, slot: 12, command: ['[close] E closed']}
              - {label: Unslotted, command: 'E unslotted'}
            decorations:
              - {slots: [0, 1], material: GRAY_STAINED_GLASS_PANE, label: deco, lore: [dl]}
            """.replace("E ", ECHO);
    /**
     * Form menu with a label, an input whose command opens a menu named after the answer and so
     * fails visibly, a dropdown defaulting to index 1, and a final command reading the answers.
     * The override makes a chest titled Secret Chest open this form for Bedrock players.
     */
    static final String MF = """
            title: MF
            override: {chestTitle: Secret Chest}
            elements:
              - {type: label, text: 'Hi %player_name%'}
              - {type: input, label: Name, default: x, command: 'dreamengine menu in-%self_value%'}
              - {type: dropdown, label: Pick, options: [red, blue], default: 1, command: 'E dd-%self_value%'}
            finalCommand: ['E fin %1% %element2%']
            """.replace("E ", ECHO);

    static StandIn s;
    /**
     * A copy-on-write list because the callbacks run on the server thread while the test thread
     * reads and clears it.
     */
    static final List<Object> got = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn().file("menus/mt.yml", MT).file("menus/MF.yml", MF).start();
        s.run("join MJava");
        s.run("join MBed bedrock 2");
        s.run("join MPeon");
    }

    @AfterAll
    static void stop() {
        s.stop();
    }

    /** 在主线程上调用 API，返回其间的输出 */
    static String api(Runnable r) {
        int m = s.output().length();
        Bukkit.getScheduler().runAndWait(r);
        return s.output().substring(m);
    }

    static Player p(String name) {
        return Bukkit.getPlayerExact(name);
    }

    @Test
    void javaChestRunsTaggedCommands() {
        s.run("chat MJava /dreamengine menu mt");
        String out = s.await("13: PAPER");
        assertTrue(out.contains("[MJava] inventory \"MT MJava\" (18 slots)"), out);
        assertTrue(out.contains("[MJava]   0: GRAY_STAINED_GLASS_PANE x1 \"deco\" lore: dl"), out);
        assertTrue(out.contains("[MJava]   10: DIAMOND x1 \"JavaL MJava\" lore: l1 MJava | l2"), out);
        assertTrue(out.contains("[MJava]   12: PAPER x1 \"Closer\""), out);
        s.run("click MJava 0");
        s.run("click MJava 5");
        // Clicking a decoration or an empty slot must run nothing.
        assertFalse(s.settle().contains("[MJava]"));
        s.run("click MJava 10");
        out = s.await("onlyjava");
        // The player command runs before the console command, and the Bedrock-only command is
        // skipped.
        assertTrue(out.contains("[MJava] p-MJava\nc-MJava\n"), out);
        assertFalse(out.contains("onlybedrock"), out);
        s.run("click MJava 12");
        out = s.await("closed\n");
        // A [close] command closes the chest before the rest of its line runs.
        assertTrue(out.contains("[MJava] inventory closed\n[MJava] closed"), out);
    }

    @Test
    void bedrockFormsRunCommandsAndFillAnswers() {
        s.run("chat MBed /dreamengine menu mt");
        String out = s.await("[2] Unslotted");
        // The form shows the body text and lists the buttons in file order, each with its Bedrock
        // label when one is set.
        assertTrue(out.contains("[MBed] form \"MT MBed\"\n[MBed] hi MBed\n[MBed]   [0] BedL\n[MBed]   [1] Closer"), out);
        s.run("form MBed 0");
        out = s.await("onlybedrock");
        assertTrue(out.contains("[MBed] p-MBed\nc-MBed\n"), out);
        assertFalse(out.contains("onlyjava"), out);

        s.run("chat MBed /dreamengine menu MF");
        out = s.await("[2] dropdown");
        assertTrue(out.contains("[0] label: Hi MBed\n[MBed]   [1] input: Name (default x)"), out);
        assertTrue(out.contains("[2] dropdown: Pick [red, blue] (default 1)"), out);
        // The answer string separates element answers with |: empty for the label, hello for the
        // input and 0 for the dropdown.
        s.run("form MBed |hello|0");
        out = s.await("fin");
        // Element commands run in order, first the input and then the dropdown with index 0 turned
        // into red, and the final command runs last.
        assertTrue(out.contains("[MBed] [!] Menu not found: in-hello\n[MBed] dd-red\n[MBed] fin hello red"), out);
        // 玩家输入的文字不再展开占位符
        s.run("chat MBed /dreamengine menu MF");
        s.run("form MBed |%player_name%|0");
        s.await("[MBed] [!] Menu not found: in-%player_name%");
    }

    @Test
    void menuCommandMessages() {
        s.run("dreamengine menu mt MJava");
        s.await("[MJava] inventory \"MT MJava\"");
        s.run("close MJava");
        // Each pair is a command and a message it must print, and none may open a chest for the
        // Java player. The pairs cover a console call without a player, an unknown menu, an
        // unknown player, two denied commands from the player without rights, a reload counting
        // both menu files, and an unknown subcommand printing the usage.
        String[][] cases = {{"dreamengine menu mt", "Specify a player"}, {"dreamengine menu nope MJava", "Menu not found: nope"},
                {"dreamengine menu mt Nobody", "Player not found: Nobody"}, {"chat MPeon /dreamengine menu mt MJava", "[MPeon] [!] No permission"},
                {"chat MPeon /dreamengine menu reload", "[MPeon] [!] No permission"}, {"dreamengine menu reload", "Reloaded 2 menus"},
                {"dreamengine foo", "/dreamengine menu <id>|reload [player]"}};
        for (String[] c : cases) {
            s.run(c[0]);
            assertFalse(s.await(c[1]).contains("[MJava] inventory"), c[0]);
        }
        // With operator rights that player may open a menu for someone else, and the Bedrock
        // target gets the form.
        s.run("op MPeon");
        s.run("chat MPeon /dreamengine menu mt MBed");
        s.await("[MBed] form \"MT MBed\"");
        s.run("deop MPeon");
    }

    @Test
    void shortcutCommandOpensMenu() {
        s.run("chat MJava /mtshort");
        s.await("[MJava] inventory \"MT MJava\"");
        s.run("close MJava");
        s.run("mtshort");
        s.await("Player only");
    }

    @Test
    void chestOverrideGivesBedrockTheForm() {
        // Only the override title swaps the chest for the form, and only for the Bedrock player;
        // other titles and Java players keep the chest.
        s.run("chest MBed Secret Chest");
        assertFalse(s.await("[MBed] form \"MF\"").contains("inventory"));
        s.run("chest MBed Other");
        s.await("[MBed] inventory \"Other\"");
        s.run("chest MJava Secret Chest");
        assertFalse(s.await("[MJava] inventory \"Secret Chest\"").contains("form"));
        s.run("close MJava");
        s.run("close MBed");
    }

    @Test
    void menuApiLoadsAndOpensFile() throws Exception {
        File f = new File(s.root, "api.yml");
        Files.writeString(f.toPath(), "title: Api\nbuttons:\n  - {label: Go, slot: 4, command: '" + ECHO + "went'}\n");
        MenuConfig cfg = MenuAPI.loadMenu(f);
        // loadMenu reads a file outside the menus folder; its single button sits at slot 4 of a
        // one-row chest of 9 slots.
        assertTrue(api(() -> MenuAPI.openMenu(p("MJava"), cfg)).contains("[MJava] inventory \"Api\" (9 slots)\n[MJava]   4: PAPER x1 \"Go\""));
        s.run("click MJava 4");
        s.await("[MJava] went");
        s.run("close MJava");
        assertTrue(api(() -> MenuAPI.openMenu(p("MBed"), cfg)).contains("[MBed]   [0] Go"));
    }

    static CrossPlatformMenu<String> confirmMenu(String who, ConfirmMode mode) {
        // Builds a menu with one payload button at slot 2 and a confirm step titled from the
        // payload, so the confirm screen reads Sure pay; the confirm and cancel callbacks add ok
        // pay or no pay to got.
        CrossPlatformMenu<String> m = CrossUI.menu(p(who), String.class).title("Shop").buttonAt(2, Material.STONE, "Buy", "pay")
                .confirmMode(mode).confirmContentProvider(x -> new ConfirmContent("Sure " + x, "Costs 5", "Yes", "No"));
        return m.onConfirm(x -> got.add("ok " + x)).onCancel(x -> got.add("no " + x));
    }

    @Test
    void confirmModesAndClicks() {
        // Java：BOTH / JAVA_ONLY 先开确认箱子（3 确认，5 取消），BEDROCK_ONLY 直接确认
        String out = api(() -> confirmMenu("MJava", ConfirmMode.BOTH).open(p("MJava")));
        assertTrue(out.contains("[MJava]   2: STONE x1 \"Buy\""), out);
        s.run("click MJava 2");
        out = s.await("5: RED_WOOL");
        assertTrue(out.contains("inventory \"Sure pay\" (9 slots)\n[MJava]   3: GREEN_WOOL x1 \"Yes\"\n[MJava]   5: RED_WOOL x1 \"No\""), out);
        s.run("click MJava 3");
        api(() -> confirmMenu("MJava", ConfirmMode.JAVA_ONLY).open(p("MJava")));
        s.run("click MJava 2");
        s.run("click MJava 5");
        api(() -> confirmMenu("MJava", ConfirmMode.BEDROCK_ONLY).open(p("MJava")));
        s.run("click MJava 2");
        // BOTH confirms with slot 3, JAVA_ONLY cancels with slot 5, and BEDROCK_ONLY skips the
        // confirm chest on Java, giving ok, no, ok.
        assertEquals(List.of("ok pay", "no pay", "ok pay"), got);
        got.clear();

        // Java：左右键分别回调，未设置确认时点击非按钮格无事
        api(() -> CrossUI.menu(p("MJava"), String.class).title("LR").buttonAt(0, "A", "a")
                .onLeftClick(e -> got.add("L" + e.getPayload())).onRightClick(e -> got.add("R" + e.getPayload())).open(p("MJava")));
        s.run("click MJava 0");
        s.run("click MJava 0 right");
        s.run("click MJava 1");
        // Slot 1 holds no button and no confirm mode is set, so that click adds nothing.
        assertEquals(List.of("La", "Ra"), got);
        s.run("close MJava");
        got.clear();

        // 基岩：BOTH / BEDROCK_ONLY 先弹确认表单（0 确认，1 取消），JAVA_ONLY 直接确认
        out = api(() -> confirmMenu("MBed", ConfirmMode.BOTH).open(p("MBed")));
        assertTrue(out.contains("[MBed]   [0] Buy"), out);
        s.run("form MBed 0");
        out = s.await("[1] No");
        assertTrue(out.contains("[MBed] form \"Sure pay\"\n[MBed] Costs 5\n[MBed]   [0] Yes"), out);
        s.run("form MBed 0");
        api(() -> confirmMenu("MBed", ConfirmMode.BEDROCK_ONLY).open(p("MBed")));
        s.run("form MBed 0");
        s.run("form MBed 1");
        api(() -> confirmMenu("MBed", ConfirmMode.JAVA_ONLY).open(p("MBed")));
        s.run("form MBed 0");
        // The same three modes on Bedrock: form button 0 confirms, 1 cancels, and JAVA_ONLY
        // confirms at once.
        assertEquals(List.of("ok pay", "no pay", "ok pay"), got);
        got.clear();
    }

    @Test
    void elementsFormHandlersGetAnswers() {
        String out = api(() -> ElementsForm.builder().title("EF").label("note").input("In", "d", v -> got.add("in " + v))
                .slider("Sl", 1, 64, 1, 1, v -> got.add("sl " + v)).dropdown("Dd", 0, v -> got.add("dd " + v), "a", "b")
                .onSubmit(r -> got.add("sub " + r.asInput(1))).open(p("MBed")));
        assertTrue(out.contains("[0] label: note\n[MBed]   [1] input: In (default d)\n[MBed]   [2] slider: Sl 1.0-64.0 step 1.0 (default 1.0)"), out);
        // Answers for label, input, slider and dropdown: the handlers receive abc, 5 as 5.0 and
        // index 1, then onSubmit reads element 1 as the input text.
        s.run("form MBed |abc|5|1");
        assertEquals(List.of("in abc", "sl 5.0", "dd 1", "sub abc"), got);
        got.clear();
        // Java 玩家不弹表单
        assertFalse(api(() -> ElementsForm.builder().title("EF").input("In", "d").open(p("MJava"))).contains("form"));
    }
}
