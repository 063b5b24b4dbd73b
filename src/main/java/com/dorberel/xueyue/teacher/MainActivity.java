/*
 * Tabbed home screen. A RadioGroup of four buttons swaps the fragment in fgt_content and sets the
 * status bar colour for each tab. The "index" string extra picks the starting tab.
 */
package com.dorberel.xueyue.teacher;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.annotation.ViewInject;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.frag.MessFgt;
import com.dorberel.xueyue.teacher.frag.MineFgt;
import com.dorberel.xueyue.teacher.frag.VideoPlaybackFgt;
import com.dorberel.xueyue.teacher.frag.coahFragment;

public class MainActivity extends BaseAty implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;
    @ViewInject(R.id.rb_coach)
    private RadioButton rb_coach;
    @ViewInject(R.id.rb_mess)
    private RadioButton rb_mess;
    @ViewInject(R.id.rb_mine)
    private RadioButton rb_mine;
    @ViewInject(R.id.rb_record)
    private RadioButton rb_record;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_main;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fgt_content;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // 设置状态栏颜色
        setStatusBarColor(R.color.color_white);

        // 设置监听
        rg_menu.setOnCheckedChangeListener(this);

        // 判断是否要跳转到哪个界面
        String index = getIntent().getStringExtra("index");

        // A missing extra falls back to "0", the coach tab. A value outside "0"–"3" takes the
        // default branch, which also opens the coach tab.
        Log.i("xueyueInfo", "当前传递的index:" + index);
        if (index == null) {
            index = "0";
        }

        switch (index) {
            case "0":
                addFragment(coahFragment.class, null);
                // The listener is registered before this call, so checking a button also fires
                // onCheckedChanged. That calls addFragment for the same fragment class a second
                // time.
                rb_coach.setChecked(true);
                break;
            case "1":
                addFragment(VideoPlaybackFgt.class, null);
                rb_record.setChecked(true);
                break;
            case "2":
                addFragment(MessFgt.class, null);
                rb_mess.setChecked(true);
                break;
            case "3":
                addFragment(MineFgt.class, null);
                rb_mine.setChecked(true);
                break;
            default:
                rg_menu.check(R.id.rb_coach);
                addFragment(coahFragment.class, null);

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each case maps a button id to one fragment class. Only the "mine" tab uses the blue
        // status bar; the rest use white.
        switch (i) {
            case R.id.rb_coach: // 教练管理界面
                setStatusBarColor(R.color.color_white);
                addFragment(coahFragment.class, null);
                break;
            case R.id.rb_mess: // 消息界面
                setStatusBarColor(R.color.color_white);
                addFragment(MessFgt.class, null);
                break;
            case R.id.rb_mine: // 我的界面
                setStatusBarColor(R.color.colorBlue);
                addFragment(MineFgt.class, null);
                break;
            case R.id.rb_record:
                setStatusBarColor(R.color.color_white);
                addFragment(VideoPlaybackFgt.class, null);
                break;
        }
    }
}
