package com.lanlevia.xbehavior.sdk;

/**
 * A input action; the known ones are in ActionName.Input.
 */
public class InputActionName extends ActionName {
    InputActionName(String name) {
        super(name);
    }
}
