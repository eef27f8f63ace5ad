/*
 * Adapter for a list of questions, each a title with an answer below it. Answers start hidden. A
 * tap on a row flips that row's flag in a position-keyed SparseBooleanArray and rebinds only that
 * row, which then shows or hides the answer.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Question titles; tapping one shows or hides its answer.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private final Context context;
    private List<Question> items = new ArrayList<>();
    /**
     * Open flags are keyed by adapter position, not by question. Positions never tapped read as
     * false, which means collapsed.
     */
    private final SparseBooleanArray expanded = new SparseBooleanArray();

    public QuestionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Question> items) {
        // The given list is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        Question question = items.get(position);
        holder.mTextTitle.setText(question.title);
        holder.mTextContent.setText(question.content);
        // Visibility is set on every bind, so a recycled view never keeps another row's open
        // state.
        holder.mTextContent.setVisibility(expanded.get(position) ? View.VISIBLE : View.GONE);
        // The position is captured at bind time and given to onQuestionClick with the question.
        holder.itemView.setOnClickListener(QuestionClickListener.create(holder, question, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextTitle;
        final TextView mTextContent;

        QuestionViewHolder(View itemView) {
            super(itemView);
            mTextTitle = (TextView) itemView.findViewById(R.id.text_question_title);
            mTextContent = (TextView) itemView.findViewById(R.id.text_question_content);
        }

        void onQuestionClick(Question question, int position, View view) {
            // Flips the stored flag. notifyItemChanged then rebinds just this row so the new
            // visibility shows.
            expanded.put(position, !expanded.get(position));
            notifyItemChanged(position);
        }
    }
}
