/*
 * Stand-in for the Xiaoneng customer-service SDK (served by no registry): the chat parameters that
 * the app fills before it opens a chat.
 */
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
    public String startPageTitle;
}
