/*
 * Immutable holder for the four texts of a confirmation dialog: the title, the body, the confirm
 * button text and the cancel button text, all fixed in the constructor.
 */
package com.bralatia.dreamengine.ui;

public class ConfirmContent {
    private final String title;
    private final String content;
    private final String confirmText;
    private final String cancelText;

    /**
     * Null arguments are stored as given, and BedrockMenu passes each getter's value to the modal
     * unchanged.
     */
    public ConfirmContent(String title, String content, String confirmText, String cancelText) {
        this.title       = title;
        this.content     = content;
        this.confirmText = confirmText;
        this.cancelText  = cancelText;
    }

    public String getTitle()       { return title;       }
    public String getContent()     { return content;     }
    public String getConfirmText() { return confirmText; }
    public String getCancelText()  { return cancelText;  }
}
