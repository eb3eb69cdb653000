/*
 * Stand-in for the Megvii ID-card quality SDK (no registry serves it): the card side.
 */
package com.megvii.idcardquality.bean;

public class IDCardAttr {
    public enum IDCardSide {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }
}
