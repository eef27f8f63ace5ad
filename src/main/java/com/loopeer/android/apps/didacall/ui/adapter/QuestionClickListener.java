/*
 * Click listener for a question row that stores the question and its adapter position, then passes
 * both with the clicked view to onQuestionClick.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.view.View;

import com.loopeer.android.apps.didacall.model.Question;

final class QuestionClickListener implements View.OnClickListener {
  private final QuestionAdapter.QuestionViewHolder holder;

  private final Question question;

  /**
   * Recorded when the listener is built, so it reflects the row's position at bind time, not at
   * click time.
   */
  private final int position;

  private QuestionClickListener(QuestionAdapter.QuestionViewHolder holder, Question question, int position) {
    this.holder = holder;
    this.question = question;
    this.position = position;
  }

  public static View.OnClickListener create(QuestionAdapter.QuestionViewHolder holder, Question question, int position) {
    return new QuestionClickListener(holder, question, position);
  }

  @Override
  public void onClick(View view) {
    holder.onQuestionClick(question, position, view);
  }
}
