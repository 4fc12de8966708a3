// 替身：Geyser Cumulus 表单基类（DreamEngine 只把它交给 SpigotMaster.sendForm）
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.List;

public abstract class Form {
    String title = "";
    String content = "";

    // 玩家看到的行：标题、正文、按钮或组件
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        out.add("form \"" + title + "\"");
        if (content != null && !content.isEmpty()) out.add(content);
        entries(out);
        return out;
    }

    abstract void entries(List<String> out);

    // 检查控制台给的答案，返回对 validResultHandler 的调用；答案不合时抛 IllegalArgumentException
    public abstract Runnable answer(String answer);

    static int index(String s, int count) {
        int i = Integer.parseInt(s.trim());
        if (i < 0 || i >= count) throw new IllegalArgumentException("expected 0-" + (count - 1) + ", got " + i);
        return i;
    }
}
