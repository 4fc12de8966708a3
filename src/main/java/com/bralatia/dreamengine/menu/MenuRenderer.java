/*
 * Turns a MenuConfig into what a player sees. A menu with form elements becomes an ElementsForm:
 * its inputs and dropdowns can run their own commands, and its final commands receive the
 * submitted values. Any other menu becomes a cross-platform button menu that picks each button's
 * label by platform, places slotted buttons and decoration items, and runs a clicked button's
 * command lines, which can start with tags. Placeholders are applied per player when the menu
 * opens and again when commands run.
 */
package com.bralatia.dreamengine.menu;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.api.CrossPlatformMenu;
import com.bralatia.dreamengine.api.CrossUI;
import com.bralatia.dreamengine.api.PlatformAPI;
import com.bralatia.dreamengine.ui.ElementsForm;
import com.bralatia.dreamengine.utils.ItemUtil;
import com.bralatia.dreamengine.utils.PlaceholderUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MenuRenderer {

    public static void open(Player player, MenuConfig cfg) {
        // Elements win: a menu that has any is opened as a form, and its buttons and decorations
        // are not used.
        if (cfg.getElements() != null && !cfg.getElements().isEmpty()) {
            openForm(player, cfg);
            return;
        }
        CrossPlatformMenu<MenuButton> menu = CrossUI.menu(player, MenuButton.class);
        menu.title(PlaceholderUtil.applyPlaceholders(player, cfg.getTitle()));
        menu.content(PlaceholderUtil.applyPlaceholders(player, cfg.getContent()));

        boolean isJavaPlayer = PlatformAPI.isJavaPlayer(player);

        if (cfg.getButtons() != null) {
            for (MenuButton b : cfg.getButtons()) {
                String common = PlaceholderUtil.applyPlaceholders(player, b.getLabel());
                String javaLbl = PlaceholderUtil.applyPlaceholders(player, b.getJavaLabel());
                String bedrock = PlaceholderUtil.applyPlaceholders(player, b.getBedrockLabel());

                boolean hasCommon = common != null && !common.isEmpty();
                boolean hasJava = javaLbl != null && !javaLbl.isEmpty();
                boolean hasBedrock = bedrock != null && !bedrock.isEmpty();

                String display;
                // Java players see javaLabel, then label; other players see bedrockLabel, then
                // label. For example, a button with only bedrockLabel does not appear for Java
                // players.
                if (isJavaPlayer) {
                    if (hasJava) display = javaLbl;
                    else if (hasCommon) display = common;
                    else continue;
                } else {
                    if (hasBedrock) display = bedrock;
                    else if (hasCommon) display = common;
                    else continue;
                }

                Material mat = b.getMaterial() == null ? Material.PAPER : b.getMaterial();
                // A slot of zero or more places an item of the chosen material, with optional
                // lore, at that position; a negative slot adds a plain button.
                if (b.getSlot() >= 0) {
                    List<String> lore = null;
                    if (b.getLore() != null) {
                        lore = b.getLore().stream()
                                .map(l -> PlaceholderUtil.applyPlaceholders(player, l))
                                .toList();
                    }
                    if (lore != null) menu.buttonAt(b.getSlot(), mat, display, lore, b);
                    else menu.buttonAt(b.getSlot(), mat, display, b);
                } else {
                    menu.button(display, b);
                }
            }
        }

        if (cfg.getDecorations() != null) {
            for (MenuDecoration d : cfg.getDecorations()) {
                // A decoration without a label gets a single space as its name.
                ItemUtil.Builder builder = ItemUtil.builder(d.getMaterial())
                        .name(d.getLabel() != null ? PlaceholderUtil.applyPlaceholders(player, d.getLabel()) : " ");
                if (d.getLore() != null && !d.getLore().isEmpty()) {
                    builder.lore(d.getLore().stream()
                            .map(l -> PlaceholderUtil.applyPlaceholders(player, l))
                            .toArray(String[]::new));
                }
                ItemStack item = builder.build();
                // One item is built and then placed in every listed slot.
                for (int slot : d.getSlots()) menu.decorateSlot(slot, item);
            }
        }

        menu.onClick(ev -> {
            MenuButton btn = ev.getPayload();
            if (btn != null && btn.getCommands() != null) {
                boolean close = false;
                List<Runnable> cmds = new ArrayList<>();
                for (String raw : btn.getCommands()) {
                    if (raw == null) continue;
                    // Placeholders are expanded before tags are read, so placeholder output can
                    // itself add tags.
                    String line = PlaceholderUtil.applyPlaceholders(player, raw).trim();
                    if (line.isEmpty()) continue;
                    boolean asConsole = false;
                    boolean javaOnly = false;
                    boolean bedrockOnly = false;
                    // parse leading tags like [close], [console], [java], [bedrock] (supports multiple)
                    while (line.startsWith("[")) {
                        int idx = line.indexOf(']');
                        if (idx <= 0) break;
                        String token = line.substring(1, idx).trim().toLowerCase();
                        line = line.substring(idx + 1).trim();
                        switch (token) {
                            case "close" -> close = true;
                            case "console" -> asConsole = true;
                            case "java" -> javaOnly = true;
                            case "bedrock" -> bedrockOnly = true;
                            default -> {
                                // not a recognized tag, push it back into the command
                                line = "[" + token + "]" + line;
                                idx = -1;
                            }
                        }
                        // The default branch sets idx to -1 to end the loop, since a break inside
                        // the switch only leaves the switch.
                        if (idx == -1) break;
                    }
                    if (line.isEmpty()) continue;
                    // A line tagged both [java] and [bedrock] is skipped for every player.
                    if (javaOnly && !isJavaPlayer) continue;
                    if (bedrockOnly && isJavaPlayer) continue;
                    String cmdLine = line;
                    if (asConsole) {
                        cmds.add(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdLine));
                    } else {
                        cmds.add(() -> Bukkit.dispatchCommand(player, cmdLine));
                    }
                }
                // A [close] on any one line closes the inventory for the whole button. The
                // commands then run in listed order in a scheduled task after the close; without
                // [close] they run at once inside the click handler.
                if (close) {
                    Bukkit.getScheduler().runTask(DreamEngine.getInstance(), () -> {
                        player.closeInventory();
                        cmds.forEach(Runnable::run);
                    });
                } else {
                    cmds.forEach(Runnable::run);
                }
            }
        });

        menu.open(player);
    }

    private static void openForm(Player player, MenuConfig cfg) {
        ElementsForm.Builder builder = ElementsForm.builder()
                .title(PlaceholderUtil.applyPlaceholders(player, cfg.getTitle()));
        List<FormElement> elements = cfg.getElements();

        for (int i = 0; i < elements.size(); i++) {
            FormElement e = elements.get(i);
            String label = PlaceholderUtil.applyPlaceholders(player, e.getLabel());
            // Only inputs use def. Dropdowns parse the raw default as an index instead.
            String def = e.getDefaultValue() != null ? PlaceholderUtil.applyPlaceholders(player, e.getDefaultValue()) : "";
            switch (e.getType()) {
                case "input" -> {
                    if (e.getCommand() != null) {
                        String cmdTpl = e.getCommand();
                        builder.input(label, def, val -> {
                            String cmd = PlaceholderUtil.applyPlaceholders(player, cmdTpl);
                            // Placeholders are applied before the typed value is inserted, so text
                            // the player types is not expanded. Dropdowns do the reverse, and the
                            // option text does get expanded.
                            cmd = cmd.replace("%self_value%", val);
                            Bukkit.dispatchCommand(player, cmd);
                        });
                    } else {
                        builder.input(label, def);
                    }
                }
                case "dropdown" -> {
                    List<String> opts = e.getOptions();
                    String[] arr = opts == null ? new String[0] :
                            opts.stream().map(o -> PlaceholderUtil.applyPlaceholders(player, o)).toArray(String[]::new);
                    // A default that is not an integer leaves index 0; the index is not checked
                    // against the number of options.
                    int d = 0; if (e.getDefaultValue() != null) { try { d = Integer.parseInt(e.getDefaultValue()); } catch (NumberFormatException ignored) {} }
                    if (e.getCommand() != null) {
                        String tpl = e.getCommand();
                        builder.dropdown(label, d, idx -> {
                            // The value is the raw option text. An index past the list falls back
                            // to the number itself, so index 3 with two options gives "3".
                            String val = (opts != null && idx < opts.size()) ? opts.get(idx) : String.valueOf(idx);
                            String cmd = tpl.replace("%self_value%", val);
                            cmd = PlaceholderUtil.applyPlaceholders(player, cmd);
                            Bukkit.dispatchCommand(player, cmd);
                        }, arr);
                    } else {
                        builder.dropdown(label, d, arr);
                    }
                }
                // Other types add nothing to the form but keep their place in elements, so the
                // index i used for final commands still counts them.
                case "label", "text" -> builder.label(label);
                default -> {}
            }
        }

        builder.onSubmit(resp -> {
            // In each final command, %elementN% and %N% are replaced with the value of element N,
            // counted by position. Labels and unknown types give "". For example, "pay Steve
            // %element1%" with input element 1 answered "5" becomes "pay Steve 5".
            if (cfg.getFinalCommands() == null) return;
            for (String raw : cfg.getFinalCommands()) {
                String line = PlaceholderUtil.applyPlaceholders(player, raw);
                for (int i = 0; i < elements.size(); i++) {
                    FormElement e = elements.get(i);
                    String val = "";
                    switch (e.getType()) {
                        case "input" -> val = resp.asInput(i);
                        case "dropdown" -> {
                            int idx = resp.asDropdown(i);
                            List<String> opts = e.getOptions();
                            val = (opts != null && idx < opts.size()) ? opts.get(idx) : String.valueOf(idx);
                        }
                    }
                    line = line.replace("%element" + i + "%", val)
                               .replace("%" + i + "%", val);
                }
                // Lines that end up blank after substitution are not dispatched.
                if (!line.trim().isEmpty()) {
                    Bukkit.dispatchCommand(player, line);
                }
            }
        });
        builder.open(player);
    }
}
