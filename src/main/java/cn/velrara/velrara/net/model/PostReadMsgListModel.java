/*
 * Wraps one list of string ids, created empty so callers can add ids at once without a null check.
 */
package cn.velrara.velrara.net.model;

import java.util.ArrayList;
import java.util.List;

public class PostReadMsgListModel {

    public List<String> idList = new ArrayList<>();
}
