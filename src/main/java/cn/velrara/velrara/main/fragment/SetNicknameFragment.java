/*
 * A screen for changing the user's nickname. It opens with the current name, which newInstance
 * passes in the arguments bundle, and places the cursor at the end of the text. Submit checks the
 * length locally before sending the name to AccountApi.updateNickname. On success it shows a toast
 * and closes the host activity; on an API error it shows the server's message.
 */
package cn.velrara.velrara.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.NullBody;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.common.log.ErrorReporter;

@Layout(value = R.layout.app_fragment_set_nickname)
public class SetNicknameFragment extends BaseFragment {

  public static final String EXTRA_NICK_NAME = "NICK_NAME";

  /**
   * initViews reads EXTRA_NICK_NAME from the arguments, so the fragment is meant to be built
   * through this factory, which fills that bundle.
   */
  public static SetNicknameFragment newInstance(String nickname) {
    Bundle bundle = new Bundle(1);
    bundle.putString(EXTRA_NICK_NAME, nickname);
    SetNicknameFragment fragment = new SetNicknameFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Id(value = R.id.et_nickname)
  private EditText nicknameInput; // 昵称输入框

  @Override
  protected void initViews() {
    // Runs after the injected views are bound, so nicknameInput is already set when the stored
    // name is filled in.
    nicknameInput.setText(getArguments().getString(EXTRA_NICK_NAME));
    initInput();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * 保存
   */
  @Click(value = R.id.btn_invite_input_ok)
  private void onSubmitClick() {
    String nickname = nicknameInput.getText().toString();
    // length() counts UTF-16 units, so "abc" (3) is rejected while a four-character Chinese name
    // (4) is accepted. Input over 20 units gets the same toast and is never sent.
    if (nickname.length() >= 4 && nickname.length() <= 20) {
      AccountApi.updateNickname(nickname).subscribe(new BaseObserver<NullBody>() {
        @Override
        protected void onApiError(ErrorResponse errorResponse) {
          ToastUtil.showToast(errorResponse.error.message);
        }

        @Override
        protected void onSuccess(NullBody nullBody) {
          ToastUtil.showToast("昵称修改成功");
          // The response comes back asynchronously, and the fragment may have left its activity by
          // then, so the null check avoids closing an activity that is gone.
          if (getActivity() != null) {
            getActivity().finish();
          }
        }
      });

    } else {
      ToastUtil.showToast("请输入4-20个字符!");
    }
  }

  /**
   * 取消
   */
  @Click(value = R.id.btnCancel)
  private void onCancelClick() {
    getActivity().finish();
  }

  private void initInput() {
    String input = nicknameInput.getText().toString();
    try {
      // Only a non-empty text moves the cursor; any failure while doing so is reported and does
      // not crash the screen.
      if (!TextUtils.isEmpty(input)) {
        if (input.length() > 0) {
          nicknameInput.setSelection(input.length()); // 光标移到文本末尾
        }
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

}
