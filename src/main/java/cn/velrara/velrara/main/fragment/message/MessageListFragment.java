/*
 * Shows one category of messages as a paged, pull-to-refresh list. The category comes from the
 * integer "type" argument that newInstance stores. onCreate maps type 0, 1 or 2 to a category id.
 * loadMessages fetches a page either by category (types 0 and 1) or from the individual-message
 * request (type 2), and its observers replace or extend the shared messages list that the inline
 * adapter draws. The scroll listener, the refresh listener, onResume and the observers all share
 * isLoading, page and hasMore: a fetch starts only while isLoading is false, and finishLoading
 * clears it whether the request succeeds or fails.
 */
package cn.velrara.velrara.main.fragment.message;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.main.activity.MessageDetailActivity;
import cn.velrara.velrara.main.component.LoadingViewController;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.MessageApi;
import cn.velrara.velrara.net.model.IndividualMessageModel;
import cn.velrara.velrara.net.model.MessageListModel;
import cn.velrara.velrara.net.model.PostReadMsgListModel;
import cn.velrara.velrara.util.CenteredImageSpan;
import cn.velrara.velrara.util.FormValidator;
import cn.velrara.velrara.util.ToastUtil;
import cn.velrara.velrara.util.img.ImgView;

import java.util.ArrayList;
import java.util.List;

@Layout(value = R.layout.app_fragment_activity_announcement)
public class MessageListFragment extends BaseFragment {

    public static final String SUCCESS = "success";

    @Id(value = R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @Id(value = R.id.recyclerView)
    private RecyclerView recyclerView;

    //公告
    private static final String TYPE_ANNOUNCEMENT_ID = "4551B73E738B4CCA87FF9CB3EECC833A";
    //活动
    private static final String TYPE_ACTIVITY_ID = "65D674D6DDAF4ED18494910D9D8A479F";
    //消息
    private static final String TYPE_MESSAGE_ID = "3989E587C8FF48E197844FC88B5AA77D";

    /**
     * Category id sent with the list request; it stays the announcement id when the type argument
     * is not 0, 1 or 2.
     */
    private String categoryId = TYPE_ANNOUNCEMENT_ID;
    /**
     * Values 0, 1 and 2 pick the category, the title icon and the request; 2 switches loadMessages
     * to the individual-message request.
     */
    private int messageType = 0;
    /**
     * Backing data for the adapter; a page-1 response replaces it and later pages are appended.
     */
    private List<MessageListModel.ListBean> messages = new ArrayList<>();
    /**
     * Set at the start of loadMessages and cleared only by finishLoading, so at most one request
     * is in flight.
     */
    private boolean isLoading = false;
    /**
     * Recomputed on each successful response as page < pages, e.g. page 2 of 3 gives true and page
     * 3 of 3 gives false; scrolling loads more only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Last page requested, starting at 1; a scroll-triggered fetch raises it first, and a failed
     * fetch for a later page lowers it again.
     */
    private int page = 1;

    /**
     * Puts the type in the arguments bundle, where onCreate reads it back.
     */
    public static MessageListFragment newInstance(int type) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle set by newInstance; a missing key reads as 0, the announcement
        // type.
        messageType = getArguments().getInt("type");
        if (messageType == 0) {
            categoryId = TYPE_ANNOUNCEMENT_ID;
        } else if (messageType == 1) {
            categoryId = TYPE_ACTIVITY_ID;
        } else if (messageType == 2) {
            categoryId = TYPE_MESSAGE_ID;
        }
    }

    private synchronized void incrementPage() {
        page++;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With an empty list there is nothing to page through and the refresh toggle is
                // left as it is.
                if (messages.size() == 0) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward swipe mid-list scrolls instead of refreshing.
                if (swipeRefreshLayout != null) {
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    swipeRefreshLayout.setEnabled(firstItemPosition == 0);
                }

                // When scrolling stops, the next page loads only if the last item is visible, its
                // bottom edge is inside the list, no fetch is running and more pages exist.
                // Example: with 20 items and hasMore true, stopping with item 19 fully shown
                // raises page from 1 to 2 and requests page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == (layoutManager.getItemCount() - 1)
                            && layoutManager.findViewByPosition(lastVisibleItemPosition).getBottom() <= recyclerView.getHeight()
                            && !isLoading
                            && hasMore) {
                        incrementPage();
                        loadMessages(page);
                    }
                }
            }
        });

        // A refresh during a running fetch only dismisses the spinner instead of starting a second
        // request; otherwise it restarts at page 1, which replaces the list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (!isLoading) {
                page = 1;
                loadMessages(1);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        component = new LoadingViewController(rootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Inline adapter over the shared messages list; every row uses the same item layout.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return inflateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bind((MessageViewHolder) holder, position);
            }

            public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.app_type_message_item_with_picture, parent, false);
                return new MessageViewHolder(view);
            }

            // The click lambda captures the bound position and opens the detail screen with that
            // item's title and content.
            public void bind(MessageViewHolder holder, int position) {
                holder.setListener(position1 ->
                        startActivity(MessageDetailActivity.newIntent(getActivity(),
                                messageType,
                                messages.get(position).title,
                                messages.get(position).content)));

                holder.contentView.setText(FormValidator.formatContent(messages.get(position).content));
                holder.timeView.setText(messages.get(position).createDate);
                holder.titleBelowView.setText(messages.get(position).title);

                // Without a cover, the title row is shown and the content may wrap to any length;
                // with a cover, the title below the image is shown and the content is cut to one
                // line.
                if (messages.get(position).cover == null) {
                    holder.coverView.setVisibility(View.GONE);
                    ((View) holder.titleView.getParent()).setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleBelowView.setVisibility(View.GONE);
                    holder.contentView.setMaxLines(Integer.MAX_VALUE);
                } else {
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.GONE);
                    holder.titleBelowView.setVisibility(View.VISIBLE);

                    holder.coverView.reload(
                            messages.get(position).cover.fileUrl,
                            true);
                    holder.contentView.setMaxLines(1);
                }

                // The leading "*" is the character that the span at index 0 draws as the type's
                // icon; the two spaces keep the icon apart from the title.
                String spaceAppended = "*  " + messages.get(position).title;
                SpannableString spannableString = new SpannableString(spaceAppended);


                Drawable unreadSymbol = null;
                switch (messageType) {
                    case 0:
                        unreadSymbol = ContextCompat.getDrawable(getContext(), R.drawable.app_icon_message_announcement);
                        break;
                    case 1:
                        unreadSymbol = ContextCompat.getDrawable(getContext(), R.drawable.app_icon_message_activity);
                        break;
                    case 2:
                        unreadSymbol = ContextCompat.getDrawable(getContext(), R.drawable.app_icon_message_message);
                        break;

                }

                if (unreadSymbol != null) {
                    // Gives the icon a fixed 70 by 40 pixel size, since an image span draws its
                    // drawable at the drawable's bounds.
                    unreadSymbol.setBounds(0, 0, 70, 40);
                }

                CenteredImageSpan span = new CenteredImageSpan(unreadSymbol);
                // The span covers only character 0, the "*" placeholder.
                spannableString.setSpan(span, 0, 1, 1);
                holder.titleView.setText(spannableString);
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, which replaces the list.
        page = 1;
        loadMessages(page);
    }

    /**
     * The parameter shadows the page field; the observers compare the two to tell whether a newer
     * refresh has reset the counter.
     */
    private void loadMessages(int page) {
        // Drops the call while a fetch is running, so scroll, refresh and resume cannot start
        // overlapping requests.
        if (isLoading) return;
        isLoading = true;

        if (messageType != 2) {
            BaseObserver<MessageListModel> messagesObserver = new BaseObserver<MessageListModel>() {
                @Override
                protected void onApiError(ErrorResponse errorResponse) {
                    finishLoading();
                    // When a later page fails, the counter steps back so the next scroll requests
                    // that page again; the equality check keeps a refresh's reset to 1 from being
                    // undone. Example: a scroll raises page to 3, the request fails, and page
                    // returns to 2.
                    if (page != 1 && MessageListFragment.this.page == page) {
                        MessageListFragment.this.page = page - 1;
                    }
                }

                @Override
                protected void onSuccess(MessageListModel model) {
                    finishLoading();
                    // An empty page after page 1 leaves the list as it was and turns hasMore off.
                    hasMore = MessageListFragment.this.page < model.pages;
                    if (model.list.size() != 0) {
                        showViews(recyclerView);
                        hideViewsById(R.id.rl_no_msg);
                        // A page-1 response replaces the list so refresh and resume do not
                        // duplicate items; later pages append.
                        if (page == 1) {
                            messages.clear();
                            messages.addAll(model.list);
                        } else {
                            messages.addAll(model.list);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else if (model.list.size() == 0 && MessageListFragment.this.page == 1) {
                        invisibleViews(recyclerView);
                        showViewsById(R.id.rl_no_msg);
                    }
                }
            };
            // Types 0 and 1 request the list for their category id and page.
            MessageApi.getMessageList(categoryId, page).subscribe(messagesObserver);
        } else {
            BaseObserver<IndividualMessageModel> observer = new BaseObserver<IndividualMessageModel>() {
                @Override
                protected void onApiError(ErrorResponse errorResponse) {
                    finishLoading();
                    if (page != 1 && MessageListFragment.this.page == page) {
                        MessageListFragment.this.page = page - 1;
                    }
                    // Error code 1 shows a login prompt and swaps the list for the no-messages
                    // view.
                    if (errorResponse.error.code == 1) {
                        ToastUtil.showToast("请先登录");
                        invisibleViews(recyclerView);
                        showViewsById(R.id.rl_no_msg);
                    }
                }

                @Override
                protected void onSuccess(IndividualMessageModel model) {
                    finishLoading();
                    // Only the items in this response are marked read, before they are shown.
                    markMessagesRead(model);
                    hasMore = MessageListFragment.this.page < model.pages;
                    if (model.list.size() != 0) {
                        invisibleViewsById(R.id.rl_no_msg);
                        showViews(recyclerView);
                        hideViewsById(R.id.rl_no_msg);

                        if (page == 1) {
                            messages.clear();
                            messages.addAll(model.list);
                        } else {
                            messages.addAll(model.list);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else if (model.list.size() == 0 && MessageListFragment.this.page == 1) {
                        invisibleViews(recyclerView);
                        showViewsById(R.id.rl_no_msg);
                    }
                }
            };
            // The individual-message request takes only the page number, no category.
            MessageApi.getIndividualMessage(page).subscribe(observer);
        }
    }

    /**
     * 将未读消息设置为已读状态
     *
     * @param model 个人消息列表数据
     */
    private void markMessagesRead(IndividualMessageModel model) {
        // Collects the ids whose readStatus is "0" and posts them in a single request; nothing is
        // sent when none are unread, the status reply is only printed, and a failure leaves the
        // screen unchanged.
        if (model != null) {
            PostReadMsgListModel postModel = new PostReadMsgListModel();
            for (MessageListModel.ListBean listBean : model.list) {
                if ("0".equals(listBean.readStatus)) {
                    postModel.idList.add(listBean.id);
                }
            }

            if (postModel.idList.size() != 0) {
                MessageApi.markMessagesRead(postModel).subscribe(
                        statusModel -> {
                            System.out.println("mark messages read " + statusModel.status);
                        },
                        throwable -> {
                        });
            }
        }
    }

    /**
     * Every observer callback calls this first, so isLoading is cleared on success and on error,
     * and any refresh spinner stops.
     */
    private void finishLoading() {
        isLoading = false;

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Holds one row's views and forwards row clicks to the listener that bind sets.
     */
    private static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImgView coverView;
        private TextView contentView;
        private TextView timeView;
        private TextView titleBelowView;

        private OnItemClickListener listener;

        interface OnItemClickListener {
            void onItemClick(int position);
        }

        void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.msg_title);
            coverView = itemView.findViewById(R.id.msg_image);
            contentView = itemView.findViewById(R.id.msg_content);
            timeView = itemView.findViewById(R.id.tv_time);
            titleBelowView = itemView.findViewById(R.id.msg_title_below);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The adapter position is passed on, but the listener set in bind uses the
                // position it captured when it was bound.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
