/*
 * Reports a List as empty when it is null or has no elements, so callers need no separate null
 * check.
 */
package cn.velrara.velrara.util;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtils {

    public static boolean isEmpty(List list) {
        if (list == null) {
            return true;
        }

        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
