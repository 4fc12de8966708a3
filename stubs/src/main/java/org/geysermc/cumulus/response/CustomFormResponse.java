// 替身：Geyser Cumulus 的 CustomFormResponse（按组件在表单中的位置取值）
package org.geysermc.cumulus.response;

import java.util.List;

public class CustomFormResponse {
    private final List<Object> values;

    public CustomFormResponse(List<Object> values) {
        this.values = values;
    }

    public String asInput(int i) {
        return (String) values.get(i);
    }

    public float asSlider(int i) {
        return (Float) values.get(i);
    }

    public int asDropdown(int i) {
        return (Integer) values.get(i);
    }
}
