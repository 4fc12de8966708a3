/*
 * Describes a display-only item placed in each listed chest slot, with a material, name and lore.
 * The material starts as paper, and the menu tests show that a click on such a slot runs nothing.
 */
package com.bralatia.dreamengine.menu;

import java.util.List;

import org.bukkit.Material;

/**
 * 菜单装饰（仅 Java 版箱子界面显示）
 */
public class MenuDecoration {
    private List<Integer> slots;
    private Material material = Material.PAPER;
    private String label;
    private List<String> lore;

    public List<Integer> getSlots() { return slots; }
    public void setSlots(List<Integer> slots) { this.slots = slots; }
    public Material getMaterial() { return material; }
    public void setMaterial(Material material) { this.material = material; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }
}
