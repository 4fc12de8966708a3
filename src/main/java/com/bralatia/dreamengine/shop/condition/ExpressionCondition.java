/*
 * Checks a player by filling placeholders into a stored JEXL expression, evaluating it under
 * restricted permissions, and reading the result as a truth value.
 */
package com.bralatia.dreamengine.shop.condition;

import com.bralatia.dreamengine.utils.PlaceholderUtil;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;
import org.bukkit.entity.Player;

public class ExpressionCondition implements Condition {
    private final static JexlEngine ENGINE = new JexlBuilder()
            .permissions(JexlPermissions.RESTRICTED)
            .create();
    private final String rawExpr;

    public ExpressionCondition(String expr) {
        this.rawExpr = expr;
    }

    @Override
    public boolean test(Player player) {
        // Placeholders are filled in anew on every call, then whole-word yes/no in any case become
        // true/false. A placeholder that yields Yes && 3 > 2 turns into true && 3 > 2.
        try {
            // 应用占位符替换
            String parsed = PlaceholderUtil.applyPlaceholders(player, rawExpr);

            // yes/no（不区分大小写）转换为 true/false
            parsed = parsed.replaceAll("(?i)\\byes\\b", "true")
                    .replaceAll("(?i)\\bno\\b", "false");

            final JexlExpression e = ENGINE.createExpression(parsed);
            final JexlContext ctx = new MapContext();
            ctx.set("player", player);
            Object result = e.evaluate(ctx);
            // Numbers count as true when non-zero (5 - 5 gives 0, so false); strings, null, other
            // types and any exception give false.
            if (result instanceof Boolean) return (Boolean) result;
            if (result instanceof Number) return ((Number) result).doubleValue() != 0;
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
