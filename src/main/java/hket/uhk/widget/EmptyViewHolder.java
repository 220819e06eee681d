/*
 * Holder for an empty-state row with a message and an optional retry button, looked up by the
 * empty_msg and empty_action ids; the inflated layout must contain both.
 */
package hket.uhk.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hket.uhk.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
  TextView emptyMsgView;
  Button emptyAction;

  public EmptyViewHolder(View itemView) {
    super(itemView);
    emptyMsgView = (TextView) itemView.findViewById(R.id.empty_msg);
    emptyAction = (Button) itemView.findViewById(R.id.empty_action);
  }

  /**
   * Sets the message and the action in one step after the views are found.
   */
  public EmptyViewHolder(View itemView, String msg, String retryText, View.OnClickListener listener) {
    this(itemView);
    setEmptyMsg(msg);
    setEmptyAction(retryText, listener);
  }

  public void showRetryButton() {
    emptyAction.setVisibility(View.VISIBLE);
  }

  public void hideRetryButton() {
    emptyAction.setVisibility(View.GONE);
  }

  public void setEmptyMsg(String msg) {
    emptyMsgView.setText(msg);
  }

  /**
   * The button is shown only when both a label and a listener are given. A null in either hides it
   * and leaves its earlier label and listener attached.
   */
  public void setEmptyAction(String retryText, View.OnClickListener listener) {
    if (retryText == null || listener == null) {
      hideRetryButton();
    } else {
      showRetryButton();
      emptyAction.setText(retryText);
      emptyAction.setOnClickListener(listener);
    }
  }
}
