/*
 * Lets the user type feedback and send it. The submit button is enabled only while the edit box is
 * non-empty, and a tap hands the text to FeedbackPresenter. When the presenter reports success,
 * onFeedbackSubmitted shows a toast and backs out of the screen. An options-menu item opens the
 * list of past feedback records.
 */
package com.hikvision.park.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.common.util.EditCharFilter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.feedback.record.list.FeedbackRecordListActivity;
import com.hikvision.park.zhoushan.R;

public class FeedbackFragment extends BaseMvpFragment implements FeedbackContract.View {

    private EditText contentEditText;
    private Button submitButton;

    private void openFeedbackRecords() {
        startActivity(new Intent(getActivity(), FeedbackRecordListActivity.class));
    }

    @Override public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override public boolean shouldRefresh() {
        return false;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the records menu item would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu so only the feedback record entry shows.
        menu.clear();
        inflater.inflate(R.menu.feedback_record, menu);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        contentEditText = view.findViewById(R.id.content_et);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override public void afterTextChanged(Editable s) {
                // Runs after every edit, so deleting the last character disables the button again.
                submitButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        // setFilters replaces any filters set in the layout with EditCharFilter alone.
        contentEditText.setFilters(new InputFilter[]{new EditCharFilter()});

        submitButton = view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((FeedbackPresenter) presenter).submitFeedback(contentEditText.getText().toString());
            }
        });
        return view;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.feedback_record:
                AnalyticsUtils.onEvent(getActivity(), "customer_feedback_list");
                openFeedbackRecords();
                return true;
        }
        // Unhandled items return false so the activity can still process them.
        return false;
    }

    @Override public void onResume() {
        setToolbarTitle(getString(R.string.feedback));
        super.onResume();
    }

    @Override public void onFeedbackSubmitted() {
        ToastUtils.showShortToast(getActivity(), R.string.feedback_success, true);
        // onBackPressed closes the screen once the success toast is shown.
        getActivity().onBackPressed();
    }
}
