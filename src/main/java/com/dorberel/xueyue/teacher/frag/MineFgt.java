/*
 * Shows the signed-in teacher's profile header and sends taps on the profile menu to the matching
 * activity. The header is reloaded from getUserInfo on every onResume. The log-out button clears
 * the login flag, closes all managed activities and opens the login screen.
 */
package com.dorberel.xueyue.teacher.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.dorberel.xueyue.teacher.LoginActivity;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.activity.ClassSummaryAty;
import com.dorberel.xueyue.teacher.activity.MineCollectionAty;
import com.dorberel.xueyue.teacher.activity.MineWalletAty;
import com.dorberel.xueyue.teacher.activity.ModifyPwdAty;
import com.dorberel.xueyue.teacher.activity.PersonalDataAty;
import com.dorberel.xueyue.teacher.activity.StudyReportAty;
import com.dorberel.xueyue.teacher.app.BaseFgt;
import com.dorberel.xueyue.teacher.utils.ImageLoader;

/**
 * @Descrition 我的界面
 */
public class MineFgt extends BaseFgt {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        iv_back.setVisibility(View.INVISIBLE);
        tv_title.setText("我的");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filled here rather than in onPrepare, so changes to the stored user info appear each
        // time the screen resumes.
        ImageLoader.showRound(getActivity(), ImageLoader.getMyPicUrl(getUserInfo().get("headImg")), iv_head);
        tv_nickname.setText(getUserInfo().get("realName"));
        // A sex value of "0" picks the man icon; any other value picks the women icon.
        iv_sex.setImageResource(getUserInfo().get("sex").equals("0") ? R.drawable.ic_man : R.drawable.ic_women);
    }

    /**
     * One handler serves every listed id; startActivity gets null because none of these screens is
     * passed extras.
     */
    @OnClick({R.id.iv_head, R.id.tv_personal_msg, R.id.tv_modify_pwd, R.id.tv_study_report,
            R.id.tv_class_summary, R.id.tv_mine_collection, R.id.tv_mine_wallet, R.id.btn_out})
    private void onClick(View view) {
        switch (view.getId()) {
            // The avatar and the personal-data row share one case, so both open PersonalDataAty.
            case R.id.iv_head:
            case R.id.tv_personal_msg:
                startActivity(PersonalDataAty.class, null);
                break;
            case R.id.tv_modify_pwd:
                startActivity(ModifyPwdAty.class, null);
                break;
            case R.id.tv_study_report:
                startActivity(StudyReportAty.class, null);
                break;
            case R.id.tv_class_summary:
                startActivity(ClassSummaryAty.class, null);
                break;
            case R.id.tv_mine_collection:
                startActivity(MineCollectionAty.class, null);
                break;
            case R.id.tv_mine_wallet:
                startActivity(MineWalletAty.class, null);
                break;
            case R.id.btn_out:
                // The login flag is cleared and every tracked activity closed before LoginActivity
                // starts, so the new login screen is not among those removed.
                setLogin(false);
                ActivityManager.getInstance().removeAllActivity();
                startActivity(LoginActivity.class, null);
                break;
        }
    }
}
