/*
 * Holds one parsed menu: a title and body text, an optional shortcut command, a chest title to
 * take over, buttons, form elements with commands run after submission, and chest decorations. The
 * menu tests load it from menus/<id>.yml and show placeholders such as %player_name% in the title
 * expanded per player.
 */
package com.bralatia.dreamengine.menu;

import java.util.List;

/**
 * 菜单配置（menus/*.yml）
 */
public class MenuConfig {
    private String id;
    private String title;
    private String content;
    private String shortcutCommand;
    private String overrideChestTitle;
    private List<MenuButton> buttons;
    private List<FormElement> elements;
    /**
     * Run after the element commands; in the menu tests %1% and %element2% take the answers of
     * elements 1 and 2, so answering hello and picking option 0 (red) turns 'fin %1% %element2%'
     * into fin hello red.
     */
    private List<String> finalCommands;
    private List<MenuDecoration> decorations;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getShortcutCommand() { return shortcutCommand; }
    public void setShortcutCommand(String shortcutCommand) { this.shortcutCommand = shortcutCommand; }
    public String getOverrideChestTitle() { return overrideChestTitle; }
    public void setOverrideChestTitle(String overrideChestTitle) { this.overrideChestTitle = overrideChestTitle; }
    public List<MenuButton> getButtons() { return buttons; }
    public void setButtons(List<MenuButton> buttons) { this.buttons = buttons; }
    public List<FormElement> getElements() { return elements; }
    public void setElements(List<FormElement> elements) { this.elements = elements; }
    public List<String> getFinalCommands() { return finalCommands; }
    public void setFinalCommands(List<String> finalCommands) { this.finalCommands = finalCommands; }
    public List<MenuDecoration> getDecorations() { return decorations; }
    public void setDecorations(List<MenuDecoration> decorations) { this.decorations = decorations; }
}
