package com.solnono.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.PersonaContent;

import unnamed.AccountManager;
import unnamed.PersonaApi;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

/**
 * Changes the nickname (once: the stored account is then marked nicknameSet) and answers
 * RESULT_OK with the new name in "extra_nickname".
 */
public class UpdateNickNameActivity extends BaseActivity {
    @BindView(R.id.edtNickName) EditText edtNickName;

    @Override protected int getLayoutId() {
        return R.layout.activity_update_nickname;
    }

    @Override protected void init(Bundle savedInstanceState) {
        setTitle(R.string.updateNickName_title);
        PersonaContent.Persona persona = UserUtils.getInstance().getPersona();
        if (persona != null && persona.getNickname() != null) {
            edtNickName.setText(persona.getNickname());
            edtNickName.setSelection(edtNickName.length());
        }
    }

    void save() {
        final String nickname = edtNickName.getText().toString().trim();
        if (StringUtils2.isEmpty(nickname)) {
            ToastUtils.show(this, R.string.updateNickName_empty);
            return;
        }
        PersonaContent.Persona persona = new PersonaContent.Persona();
        persona.setNickname(nickname);
        showProgressDialog();
        request(createApi(PersonaApi.class).updatePersonaProfile(AccountManager.getUserId(), persona), new ResultCallback<EmptyContent>() {
            @Override
            public void call(EmptyContent result) {
                hideProgress();
                LoginContent.UserAccount account = UserUtils.getInstance().getUserAccount();
                if (account != null) {
                    account.setNicknameSet(true);
                    UserUtils.getInstance().setUserAccount(account);
                }
                setResult(RESULT_OK, new Intent().putExtra("extra_nickname", nickname));
                finish();
            }
        });
    }
}
