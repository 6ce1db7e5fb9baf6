/*
 * Lets the user edit their nickname and hands it back to the calling screen. The field starts with
 * the session's current nickname and the cursor at the end. Done returns non-empty text under
 * "nick_name" with RESULT_OK, and Cancel just finishes.
 */
package com.hikvision.park.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class UserNameEditActivity extends BaseActivity {

  @BindView(R.id.nick_name_et)
  AdvancedEditText mNickNameEt;

  @Override
  protected void initView() {

  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_user_name_edit);
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // mNickNameEt stays null until this bind, so the lines below must come after it.
    ButterKnife.bind(this);

    mNickNameEt.setText(session.getNickName());
    // Puts the cursor after the last character; for "abc", length is 3.
    mNickNameEt.setSelection(mNickNameEt.length());
  }

  @OnClick({R.id.cancel_tv_btn, R.id.done_tv_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.done_tv_btn:
        String nickName = mNickNameEt.getText().toString();
        // An empty nickname leaves the screen open with no result set and without finishing.
        if (nickName.length() <= 0) {
          return;
        }
        Intent data = new Intent();
        data.putExtra("nick_name", nickName);
        setResult(RESULT_OK, data);
        // falls through: finish after returning the result
      case R.id.cancel_tv_btn:
        finish();
        break;
    }
  }
}
