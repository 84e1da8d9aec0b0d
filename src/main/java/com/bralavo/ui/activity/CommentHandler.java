/*
 * Handles messages for the comment list screen: a reload request (100) and the results of the
 * fetch, delete, add and like requests, each with the finished request in msg.obj. A successful
 * delete, add or like calls activity.reload(). A failed fetch, delete or add shows a short toast.
 * The delete and add paths also hide the progress dialog.
 */
package com.bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.AddCommentRequest;
import com.bralavo.net.request.CommentDelete;
import com.bralavo.net.request.CommentListRequest;
import com.bralavo.net.request.PostLikeCommentRequest;
import com.bralavo.util.UiUtils;

final class CommentHandler extends Handler
{
    final CommentListActivity activity;

    CommentHandler(CommentListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 100:
                // arg1 selects the loadComments flag: 0 passes false, and any other value passes
                // true.
                if (msg.arg1 == 0)
                {
                    CommentListActivity.loadComments(activity, false);
                }
                else
                {
                    CommentListActivity.loadComments(activity, true);
                }
                break;

            // 获取评论
            case 2004:
                CommentListRequest commentList = (CommentListRequest) msg.obj;

                // A successful fetch re-renders the list with the flag false. The request object's
                // data is not read here.
                if (commentList.status == 0)
                {
                    CommentListActivity.loadComments(activity, false);
                }
                else
                {
                    UiUtils.showShortToast(activity, "评论获取失败");
                }
                break;

            // 删除评论
            case 1309:
                CommentDelete commentDelete = (CommentDelete) msg.obj;

                if (commentDelete.status == 0)
                {
                    // Progress is hidden on both outcomes. On failure a toast is also shown.
                    CommentListActivity.hideProgress(activity);
                    activity.reload();
                }
                else
                {
                    CommentListActivity.hideProgress(activity);
                    UiUtils.showShortToast(activity, "评论删除失败");
                }
                break;

            // 添加评论
            case 1035:
                CommentListActivity.hideProgress(activity);
                AddCommentRequest addComment = (AddCommentRequest) msg.obj;

                // On success the input text and replyTarget are cleared before reloading, so the
                // next comment starts with no selected target.
                if (addComment.status == 0)
                {
                    activity.commentEdit.setText("");
                    activity.replyTarget = null;
                    activity.reload();
                }
                else
                {
                    UiUtils.showShortToast(activity, "评论发送失败");
                }
                break;

            // 点赞
            case 1340:
                PostLikeCommentRequest postLike = (PostLikeCommentRequest) msg.obj;

                // A failed like is ignored: no toast and no reload.
                if (postLike.status == 0)
                {
                    activity.reload();
                }
                break;

            default:
                break;
        }
    }
}
