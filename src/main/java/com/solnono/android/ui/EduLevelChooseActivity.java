/*
 * Runs a three-step chain. The binding turns a grade tap into chooseLevel, which shows a progress
 * dialog and sends the update. Its callback reaches onEmptyResult, which fetches the persona
 * again. That callback reaches onPersonaResult, which hides the dialog, stores the persona,
 * broadcasts the profile change and leaves. The callback classes reach the activity only through
 * these two public static methods.
 */
package com.solnono.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.account.PersonaContent;

import unnamed.AccountManager;
import unnamed.EduLevelChooseEmptyCallback;
import unnamed.EduLevelChoosePersonaCallback;
import unnamed.PersonaApi;

/**
 * The child's grade, one of six ("1".."6"). A tap saves it to the persona and reloads the
 * persona; then the screen goes on to the main screen when "extra_back_main" is set (after a
 * registration), or just closes. "extra_grade" marks the grade chosen before.
 */
public class EduLevelChooseActivity extends BaseActivity {
    /**
     * Its children are the six grade buttons in order, so child n - 1 is grade n.
     */
    @BindView(R.id.rgLevel) RadioGroup rgLevel;

    private PersonaApi personaApi;
    private boolean backMain;

    @Override protected int getLayoutId() {
        return R.layout.activity_edu_level_choose;
    }

    @Override protected void init(Bundle savedInstanceState) {
        setTitle(R.string.eduLevelChoose_title);
        personaApi = createApi(PersonaApi.class);
        backMain = getIntent().getBooleanExtra("extra_back_main", false);
        String grade = getIntent().getStringExtra("extra_grade");
        // The grade must be a number from 1 to 6; for example "3" checks child index 2.
        if (grade != null) {
            ((RadioButton) rgLevel.getChildAt(Integer.parseInt(grade) - 1)).setChecked(true);
        }
    }

    /**
     * The persona sent carries only the grade; no other field is set on it.
     */
    void chooseLevel(int grade) {
        PersonaContent.Persona persona = new PersonaContent.Persona();
        persona.setGrade(String.valueOf(grade));
        showProgressDialog();
        request(personaApi.updatePersonaProfile(AccountManager.getUserId(), persona), EduLevelChooseEmptyCallback.create(this));
    }

    /**
     * The reply's content isn't used; its arrival only means the update succeeded, so the fresh
     * persona is fetched next.
     */
    public static void onEmptyResult(EduLevelChooseActivity activity, EmptyContent content) {
        activity.request(activity.personaApi.getPersonaProfile(AccountManager.getUserId()), EduLevelChoosePersonaCallback.create(activity));
    }

    public static void onPersonaResult(EduLevelChooseActivity activity, PersonaContent content) {
        activity.hideProgress();
        // The stored persona is updated before the broadcast, so receivers read the new grade.
        AccountManager.getInstance().updatePersona(content.getAttributes());
        BroadCastUtil.notifyProfileUpdated(activity);
        if (activity.backMain) {
            Intent main = new Intent(activity, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity, closing the screens
            // above it, instead of stacking a new instance.
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(main);
        }
        // Runs in both cases, so this screen always closes once the persona is stored.
        activity.finish();
    }
}
