/*
 * Converts mail contents between in-memory lists and the flat strings stored for each mail, and
 * builds item stacks from configuration entries. Text lines are joined with newlines, and items
 * with semicolons using ItemUtil's string form for each item. The matching deserializers split on
 * the same separators. Null or empty input gives an empty string or a new empty list.
 */
package com.bralatia.dreamengine.mail.util;

import com.bralatia.dreamengine.utils.ItemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class MailUtils {

    private MailUtils() {
    }

    //文本行序列化
    public static String serializeLines(List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return "";
        }
        return String.join("\n", lines);
    }

    //文本行反序列化
    public static List<String> deserializeLines(String data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }
        // Arrays.asList returns a fixed-size list. String.split drops trailing empty strings, so
        // ["a", ""] serializes to "a\n" and reads back as ["a"], and a line that itself contains a
        // newline comes back as two lines.
        return Arrays.asList(data.split("\n"));
    }

    //物品序列化
    public static String serializeItems(List<ItemStack> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        // Null results from ItemUtil.itemToString are removed before joining, so no empty entry
        // appears between semicolons.
        return items.stream()
                .map(ItemUtil::itemToString)
                .filter(Objects::nonNull)
                .collect(Collectors.joining(";"));
    }

    //物品反序列化
    public static List<ItemStack> deserializeItems(String data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }

        List<ItemStack> items = new ArrayList<>();
        // Parts that ItemUtil.isValidItem rejects are skipped, so the result can be shorter than
        // the number of ;-separated parts.
        for (String s : data.split(";")) {
            ItemStack item = ItemUtil.getItemByString(s);
            if (ItemUtil.isValidItem(item)) {
                items.add(item);
            }
        }
        return items;
    }

    // 从配置列表加载物品
    public static List<ItemStack> loadItems(List<?> maps) {
        if (maps == null) return new ArrayList<>();

        return maps.stream()
                .map(obj -> {
                    if (obj instanceof ItemStack stack) {
                        return stack.clone();
                    }

                    if (obj instanceof Map<?, ?> map) {
                        try {
                            Object typeObj = map.get("type");
                            if (typeObj == null) return null;

                            // matchMaterial ignores case, so "diamond" and "DIAMOND" both match.
                            Material mat = Material.matchMaterial(typeObj.toString());
                            if (mat == null) return null;

                            ItemUtil.Builder b = ItemUtil.builder(mat);

                            Object amtObj = map.get("amount");
                            // amount is used only when it is a number and is cut down by intValue,
                            // so 2.7 becomes 2.
                            if (amtObj instanceof Number num) {
                                b.amount(num.intValue());
                            }

                            Object nameObj = map.get("name");
                            if (nameObj != null) {
                                // replace is literal here and has the same effect as the
                                // replaceAll("&", "§") used in Mail.
                                b.name(nameObj.toString().replace("&", "§"));
                            }

                            Object loreObj = map.get("lore");
                            if (loreObj instanceof List<?> list) {
                                String[] lore = list.stream()
                                        .map(Object::toString)
                                        .map(s -> s.replace("&", "§"))
                                        .toArray(String[]::new);
                                b.lore(lore);
                            }

                            return b.build();

                        } catch (Exception ignored) {
                        }
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
