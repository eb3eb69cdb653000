package cn.velrara.velrara.net.model;

/**
 * One page of the user's own messages; the page has the same shape as a channel's message list.
 */
public class IndividualMessageModel extends MessageListModel {
}
