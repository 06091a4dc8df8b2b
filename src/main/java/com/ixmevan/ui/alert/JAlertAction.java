/*
 * Holds one alert button: its title, its style, an optional handler, and a text color derived from
 * the style.
 */
package com.ixmevan.ui.alert;

/**
 * 弹框行为
 */
public class JAlertAction {

    private final CharSequence title;
    private final int style;
    private int color;

    private final JAlertActionHandler handler;

    /**
     * 初始化
     */
    public JAlertAction(CharSequence title,
                        int style,
                        JAlertActionHandler handler) {
        this.title = title;
        this.style = style;
        this.handler = handler;

        // Destructive and Light pick their own AlertColor constants. Default, Cancel and any
        // unknown style keep AlertColorDefault.
        color = JAlertController.AlertColorDefault;
        if (style == JAlertController.ActionStyleDestructive) {
            color = JAlertController.AlertColorDestructive;
        } else if (style == JAlertController.ActionStyleLight) {
            color = JAlertController.AlertColorLight;
        }
    }

    protected int getColor ()  { return color;   }
    protected JAlertActionHandler getHandler () { return handler;  }

    public int getStyle () {    return style;    }
    public CharSequence getTitle () {   return title;    }
}
