/*
 * Carries one menu button: a shared label with optional Java and Bedrock variants, a chest slot,
 * an item material with lore, and the commands run on click.
 */
package com.bralatia.dreamengine.menu;

import java.util.List;

import org.bukkit.Material;

/**
 * 菜单按钮，slot 为 -1 表示未指定槽位
 */
public class MenuButton {
    private String label;
    private String javaLabel;
    private String bedrockLabel;
    /**
     * Starts at -1 rather than 0 because 0 is a real chest slot, so a button whose file gives no
     * slot stays distinguishable.
     */
    private int slot = -1;
    private Material material;
    private List<String> lore;
    private List<String> commands;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getJavaLabel() { return javaLabel; }
    public void setJavaLabel(String javaLabel) { this.javaLabel = javaLabel; }
    public String getBedrockLabel() { return bedrockLabel; }
    public void setBedrockLabel(String bedrockLabel) { this.bedrockLabel = bedrockLabel; }
    public int getSlot() { return slot; }
    public void setSlot(int slot) { this.slot = slot; }
    public Material getMaterial() { return material; }
    public void setMaterial(Material material) { this.material = material; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }
    public List<String> getCommands() { return commands; }
    public void setCommands(List<String> commands) { this.commands = commands; }
}
