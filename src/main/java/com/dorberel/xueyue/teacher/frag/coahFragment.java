/*
 * Builds the student hall. On prepare, it checks audio-recording and storage permissions and asks
 * Live for the teacher's students; onHttpSucceed then lays them out as tappable cards, three to a
 * row, inside the container. Each card shows an online or offline boy or girl icon and the
 * student's name. Tapping a card passes it to setStudentCheck, which records its id in studentId
 * and moves the check mark and border onto it. The start button opens PlayLiveVideoAty with the
 * selected id, and the first card is selected as soon as the list is built.
 */
package com.dorberel.xueyue.teacher.frag;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.activity.PlayLiveVideoAty;
import com.dorberel.xueyue.teacher.api.Live;
import com.dorberel.xueyue.teacher.app.BaseFgt;
import com.dorberel.xueyue.teacher.utils.ScaleUtis;

import java.util.List;
import java.util.Map;

/**
 * @Descrition 辅导
 */
public class coahFragment extends BaseFgt {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.stu_container)
    private LinearLayout container; //学生列表容器

    private Live live;
    /**
     * Its check mark must stay its last child, because setStudentCheck unmarks a card by removing
     * its last child.
     */
    private FrameLayout selected; //记录选中的学生框
    private Integer studentId; //选中的学生id

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_coach_tow;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("学生大厅");
        tv_menu.setVisibility(View.INVISIBLE);
        iv_back.setVisibility(View.INVISIBLE);
        checkRunTimePermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        live = new Live();
        // The student list is requested only here, once per prepared view, so the cards are built
        // once.
        live.getStudentListByTeacher(this);
    }

    @OnClick({R.id.btn_start})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start: //开始上课
                // studentId stays null until a list with at least one student arrives, so before
                // that the start button only shows the toast.
                if (studentId == null || studentId.equals("")) {
                    showToast("请选择您要上课的学生");
                    return;
                }
                Bundle bundle = new Bundle();
                // Sent as an int extra under the key studentId.
                bundle.putInt("studentId", studentId);
                startActivity(PlayLiveVideoAty.class, bundle);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        String url = response.url();
        if (code.equals("0")) {
            // Replies are matched by URL, so a success from any other request builds nothing; any
            // non-zero code shows msg.
            if (url.contains("/interactionRoom/getStudentListByTeacher")) {
                List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
                // An empty list adds a single red hint and builds no cards.
                if (list.size() <= 0) { //没有学生
                    TextView tv = new TextView(getContext());
                    tv.setText("您还没有学生，请联系管理员！");
                    tv.setTextColor(getResources().getColor(R.color.colorSwipeRed));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    tv.setLayoutParams(params);
                    container.addView(tv);
                    return;
                }

                LinearLayout layout = null;
                for (int i = 0; i < list.size(); i++) {
                    // A new row starts at every index divisible by 3. For example, 7 students give
                    // rows at i = 0, 3 and 6, holding 3, 3 and 1 cards; layout then points at the
                    // current row.
                    if (i % 3 == 0) {//每行三个
                        layout = new LinearLayout(getContext());
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                                , LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.setGravity(Gravity.CENTER);
                        container.addView(layout); //添加行
                    }
                    Map<String, String> student = list.get(i);
                    // Boolean.valueOf yields true only for the text "true" in any letter case; a
                    // missing or different value counts as offline.
                    boolean v1On = Boolean.valueOf(student.get("v1On"));
                    boolean v2On = Boolean.valueOf(student.get("v2On"));
                    boolean saOn = Boolean.valueOf(student.get("saOn"));
                    //如果1,2,3号老师中有一个在线则为可上课状态
                    boolean status = v1On || v2On || saOn;

                    FrameLayout bg = new FrameLayout(getContext());
                    // Each card is 100 by 50 dp with a 10 dp margin on every side, converted to
                    // pixels for the current screen.
                    FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(ScaleUtis.dip2px(getContext(), 100)
                            , ScaleUtis.dip2px(getContext(), 50));
                    bgParams.setMargins(ScaleUtis.dip2px(getContext(), 10), ScaleUtis.dip2px(getContext(), 10)
                            , ScaleUtis.dip2px(getContext(), 10), ScaleUtis.dip2px(getContext(), 10));
                    bg.setLayoutParams(bgParams);

                    ImageView leftIcon = new ImageView(getContext());
                    // Sex "0" picks a boy icon and any other value a girl icon; the online status
                    // picks the on or off variant, so status true with sex "1" gives girl_on.
                    if (status && student.get("studentSex").equals("0"))
                        leftIcon.setImageResource(R.mipmap.boy_on);
                    else if (status && student.get("studentSex").equals("1"))
                        leftIcon.setImageResource(R.mipmap.girl_on);
                    else if (!status && student.get("studentSex").equals("0"))
                        leftIcon.setImageResource(R.mipmap.boy_off);
                    else leftIcon.setImageResource(R.mipmap.girl_off);

                    FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(ScaleUtis.dip2px(getContext(), 25)
                            , ScaleUtis.dip2px(getContext(), 25));
                    leftParams.gravity = Gravity.CENTER_VERTICAL;
                    leftParams.leftMargin = ScaleUtis.dip2px(getContext(), 5);
                    leftIcon.setLayoutParams(leftParams);
                    bg.addView(leftIcon);

                    TextView tv = new TextView(getContext());
                    tv.setTextSize(16.0f);
                    // Only online students' names are coloured blue; offline names keep the
                    // default text colour.
                    if (status) tv.setTextColor(getResources().getColor(R.color.colorBlue));
                    tv.setText(student.get("studentName"));
                    FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    tvParams.gravity = Gravity.CENTER_VERTICAL;
                    // The 30 dp left margin places the name clear of the 25 dp icon, which sits 5
                    // dp from the left edge.
                    tvParams.leftMargin = ScaleUtis.dip2px(getContext(), 30);
                    tv.setLayoutParams(tvParams);
                    bg.addView(tv);

                    // parseInt throws NumberFormatException on an id that is not a whole number.
                    Integer stuId = Integer.parseInt(student.get("id"));
                    bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setStudentCheck(stuId, bg);
                        }
                    });
                    layout.addView(bg);

                    //首次默认选择第一个
                    if (i == 0) setStudentCheck(stuId, bg);
                    else bg.setBackgroundResource(R.drawable.area_uncheck); //其他默认不选中
                }
            }

        } else showToast(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 设置选中学生
    private void setStudentCheck(Integer stuId, FrameLayout layout) {
        if (selected != null) {
            // Removes the previous card's last child, which is the check mark added below. Tapping
            // the already-selected card removes its mark and adds it again.
            selected.removeViewAt(selected.getChildCount() - 1);
            selected.setBackgroundResource(R.drawable.area_uncheck); //取消选中框
        }
        studentId = stuId;
        // The 30 dp check mark sits at the top right of the card, 5 dp in from the right and top
        // edges.
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.mipmap.check);
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(ScaleUtis.dip2px(getContext(), 30)
                , ScaleUtis.dip2px(getContext(), 30));
        ivParams.gravity = Gravity.RIGHT;
        ivParams.rightMargin = ScaleUtis.dip2px(getContext(), 5);
        ivParams.topMargin = ScaleUtis.dip2px(getContext(), 5);
        iv.setLayoutParams(ivParams);
        layout.addView(iv); //添加选中框标记
        layout.setBackgroundResource(R.drawable.area_border); //添加选中框背景
        selected = layout;
    }
}
