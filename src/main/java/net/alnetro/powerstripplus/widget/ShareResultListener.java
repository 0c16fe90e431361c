/*
 * Receives share outcomes from the Umeng share SDK for a ShareBoardView and reports them through
 * the board's logger, its ShareParams success listener and short toasts.
 */
package net.alnetro.powerstripplus.widget;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

// 分享结果回调
class ShareResultListener implements UMShareListener {
    final ShareBoardView board;

    ShareResultListener(ShareBoardView board) {
        this.board = board;
    }

    @Override
    public void onResult(final SHARE_MEDIA platform) {
        board.logger.d("platform" + platform);
        // shareParams is used here without a null check, unlike in onCancel, so it must be set
        // before a share succeeds.
        if (board.shareParams.mShareListener != null) {
            board.shareParams.mShareListener.onSuccess();
        }
        // The toast needs mActivity as its context; without it, the success is only logged and
        // passed to the listener.
        if (board.shareParams.mActivity != null) {
            Toast.makeText(board.shareParams.mActivity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, final Throwable t) {
        // Errors are only logged, with no toast and no listener call, and a null throwable logs
        // nothing.
        if (t != null) {
            board.logger.d("throw:" + t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        board.logger.d("分享取消了");
        if (board.shareParams != null && board.shareParams.mActivity != null) {
            Toast.makeText(board.shareParams.mActivity, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    }
}
