/*
 * Turns config entries into Condition objects, keeping input order and silently skipping anything
 * malformed.
 */
package com.bralatia.dreamengine.shop.condition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConditionFactory {
    public static List<Condition> parseList(List<Map<?, ?>> data) {
        List<Condition> list = new ArrayList<>();
        if (data == null) return list;
        // Entries that are not maps, have no string type, name an unknown type, or lack a string
        // node or expr are dropped. Because type is lowercased, both Permission and permission
        // work. Null input yields an empty list.
        for (Object raw : data) {
            if (!(raw instanceof Map<?,?> m)) continue;
            Object typeObj = m.get("type");
            if (!(typeObj instanceof String)) continue;
            String type = ((String) typeObj).toLowerCase();
            switch (type) {
                case "permission" -> {
                    Object nodeObj = m.get("node");
                    if (nodeObj instanceof String)
                        list.add(new PermissionCondition((String) nodeObj));
                }
                case "expression" -> {
                    Object exprObj = m.get("expr");
                    if (exprObj instanceof String)
                        list.add(new ExpressionCondition((String) exprObj));
                }
            }
        }
        return list;
    }
}
