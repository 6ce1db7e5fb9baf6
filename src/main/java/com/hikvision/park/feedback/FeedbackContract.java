/*
 * Declares the single callback the feedback presenter uses to tell its view a submission
 * succeeded.
 */
package com.hikvision.park.feedback;

public class FeedbackContract {

    interface View {
        void onFeedbackSubmitted();
    }
}
