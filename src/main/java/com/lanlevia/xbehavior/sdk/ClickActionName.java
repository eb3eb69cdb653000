package com.lanlevia.xbehavior.sdk;

/**
 * A click action; the known ones are in ActionName.Click.
 */
public class ClickActionName extends ActionName {
    ClickActionName(String name) {
        super(name);
    }
}
