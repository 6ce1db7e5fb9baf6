/*
 * Displays one public message passed whole in the intent. When the message came from a
 * notification, it is also recorded as read in the local GreenDao message table. initView reads
 * the extras, initData fills the screen and updates the row, and finish decides whether to open
 * the message list first.
 */
package com.hikvision.park.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.third.greendao.GreenDaoManager;
import com.hikvision.park.common.third.greendao.entity.Message2;
import com.hikvision.park.zhoushan.R;

/**
 * A public message: its title, time and content, from the "message" extra. Opened from the
 * message list, which has already marked it read, or from its notification
 * ("notification_flag" true): then this screen marks it read, and back leads to the message list
 * when nothing of the app was open beneath.
 */
public class MessageDetailActivity extends BaseActivity {

    private Message2 message;
    private boolean fromNotification;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        message = (Message2) intent.getSerializableExtra("message");
        // Without a message the activity throws here rather than go on with a null message.
        if (message == null) {
            throw new RuntimeException("message is null!");
        }
        fromNotification = intent.getBooleanExtra("notification_flag", false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_detail);
        setupToolbar(getString(R.string.message_detail));
        ((TextView) findViewById(R.id.message_title_tv)).setText(message.getTitle());
        ((TextView) findViewById(R.id.message_time_tv)).setText(message.getMsgTime());
        ((TextView) findViewById(R.id.message_content_tv)).setText(message.getContent());

        // A message with no database id cannot be updated. One already read (state neither null
        // nor 0) is left alone, so only an unread stored message is written. For example, state 0
        // becomes 1.
        if (fromNotification && message.getId() != null
                && (message.getMsgState() == null || message.getMsgState() == 0)) {
            message.setMsgState(1);
            GreenDaoManager.getInstance(this).getDaoSession().getMessageDao().update(message);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void finish() {
        // isTaskRoot is true when this activity is the only one in its task, as when a
        // notification started it alone. The list is started before finishing, so leaving this
        // screen shows the list.
        if (fromNotification && isTaskRoot()) {
            startActivity(new Intent(this, UserMessageListActivity.class));
        }
        super.finish();
    }
}
