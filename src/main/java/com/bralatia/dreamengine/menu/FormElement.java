/*
 * Holds one element of a Bedrock custom form as read from a menu file: its type, label,
 * placeholder, default value, dropdown options and the command run with the player's answer.
 */
package com.bralatia.dreamengine.menu;

import java.util.List;

/**
 * 基岩版自定义表单组件（label / input / dropdown）
 */
public class FormElement {
    private String type;
    private String label;
    private String placeholder;
    private String defaultValue;
    /**
     * Option texts of a dropdown; the menu tests show that a chosen index 0 is passed on as the
     * text of the first option.
     */
    private List<String> options;
    private String command;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public List<String> getOptions() { return options; }
    public void setOptions(List<String> options) { this.options = options; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
}
