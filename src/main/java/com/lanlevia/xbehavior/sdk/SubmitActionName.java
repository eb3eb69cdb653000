package com.lanlevia.xbehavior.sdk;

/**
 * A submit action; the known ones are in ActionName.Submit.
 */
public class SubmitActionName extends ActionName {
    SubmitActionName(String name) {
        super(name);
    }
}
