/*
 * Shows a fixed list of questions. On creation it binds the RecyclerView and gives it a linear
 * layout, divider decoration and a QuestionAdapter. It then builds Question items by pairing two
 * string-array resources index by index and hands them to the adapter.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.Question;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.adapter.QuestionAdapter;
import com.loopeer.android.apps.didacall.ui.widget.DividerItemDecorations;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends DidacallBaseActivity {

    @Bind(R.id.view_recycler)
    RecyclerView mViewRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Binding has to follow setContentView so the @Bind view exists in the inflated layout.
        ButterKnife.bind(this);
        QuestionAdapter adapter = new QuestionAdapter(this);
        mViewRecycler.setLayoutManager(new LinearLayoutManager(this));
        mViewRecycler.addItemDecoration(DividerItemDecorations.create(this));
        mViewRecycler.setAdapter(adapter);

        List<Question> items = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.question_title);
        String contents[] = getResources().getStringArray(R.array.question_content);
        // The loop bound comes from titles only, so contents needs at least as many entries or
        // contents[i] throws ArrayIndexOutOfBoundsException; extra content entries are ignored.
        // For example, 5 titles and 5 contents give 5 items.
        for (int i = 0; i < titles.length; i++) {
            items.add(new Question(titles[i], contents[i]));
        }
        adapter.setItems(items);
    }

}
