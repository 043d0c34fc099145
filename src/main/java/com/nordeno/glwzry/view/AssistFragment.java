package com.nordeno.glwzry.view;

/**
 * 赞我的: the message centre's first tab. Like the replies and private-message tabs it is a list
 * with no request behind it yet, so it is ReplyMessageFragment under the name MyMessageActivity uses.
 */
public class AssistFragment extends ReplyMessageFragment {
}
