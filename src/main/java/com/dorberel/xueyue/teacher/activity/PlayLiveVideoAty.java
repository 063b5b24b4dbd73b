/*
 * Runs a teacher's live class screen: on entry it asks the server to put the teacher into the
 * student's room, then polls room status every five seconds, sending a request only while the
 * stored status is not 1. Every server reply arrives in onHttpSucceed, which tells replies apart
 * by request URL and keeps the shared stud map current, and showStudentInfo redraws the controls
 * from that map. Once a poll returns a teacher token, startClass creates the Agora engine,
 * configures it and joins the channel, after which engine callbacks attach or drop the student's
 * video view. Leaving or ending the class tears down the engine, and destroying the screen cancels
 * the poll timer.
 */
package com.dorberel.xueyue.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DateUtils;
import com.android.view.ShapeButton;
import com.xuexiang.xutil.tip.ToastUtils;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.api.Live;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.app.TeacherApplication;
import com.dorberel.xueyue.teacher.utils.PrivateTextureHelper;
import com.dorberel.xueyue.teacher.utils.ScaleTextureView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayLiveVideoAty extends BaseAty {

    private static final String TAG = "=== 学悦-老师 ===";

    @ViewInject(R.id.iv_dianzan)		private ImageView 	iv_dianzan;
    @ViewInject(R.id.iv_keep_on_going)  private ImageView 	iv_keep_on_going;
    @ViewInject(R.id.iv_close)			private ImageView 	iv_close;
    @ViewInject(R.id.iv_switch_camera)	private ImageView 	iv_switch_camera;
    @ViewInject(R.id.cb_voice)			private ImageView 	cb_voice;
    @ViewInject(R.id.iv_rota_bottom) 	private ImageView 	iv_rota_bottom;
    @ViewInject(R.id.btn_start)			private ShapeButton btn_start;
    @ViewInject(R.id.tv_name)	 		private TextView	tv_name;
    @ViewInject(R.id.tv_sex)	 		private TextView	tv_sex;
    @ViewInject(R.id.tv_class_info)	 	private TextView	tv_class_info;
    @ViewInject(R.id.iv_dot)	 		private ImageView	iv_dot;
	@ViewInject(R.id.localVideo) 		private RelativeLayout	localVideo;
	@ViewInject(R.id.remoteVideo)		private FrameLayout	remoteVideo;
    @ViewInject(R.id.ll_topbar) 		private LinearLayout ll_topbar;

    /**
     * Time in milliseconds of the last back press that showed the leave prompt; exit compares
     * against it, and the starting 0 makes the first press always prompt.
     */
    private long 	exitTime = 0;			// 上次按返回键的时间
	private Live    live	 = new Live();	// 直播
	/**
	 * Written by the engine callbacks and read by showStudentInfo to choose between the in-class
	 * and connecting labels.
	 */
	private boolean isStudentJoin = false;  // 标识学生是否在房间
    /**
     * All three stay null until server replies fill them: channel and roomId come from the
     * teacherIntoRoom reply, and tokenTeacher from a room-status poll.
     */
    private String 	channel, tokenTeacher, roomId;
    private String  mediaId; // 拉流地址
	private Integer studentId, teacherId;   // 学生/老师ID
    /**
     * Holds room and student fields from the teacherIntoRoom reply; status polls overwrite
     * roomStatus, v1On, v2On, saOn and studentOnline in place. The click handlers and the poll
     * task read it, so they depend on that reply having arrived.
     */
    private Map<String, String> stud;       // 学生信息
    private int cameraId = 0;               // 摄像头ID
    /**
     * Counts quarter turns of the remote video view, from 0 to 3; it is also sent to the server on
     * a camera switch.
     */
    private int rotation = 0;               // 画面旋转度
    private Boolean isVoice = true;         // 标识是否开启语音传输
    private Boolean isStarted = false;      // 标识是否已开始了直播

    private ScaleTextureView mRemoteTextureView;
    private IVideoSink mRemoteRender;

    private Timer  timer;                   // 定时查询房间状态的Timer

    private RtcEngine mRtcEngine;
    /**
     * View changes are posted with runOnUiThread, while the join flag is set directly inside the
     * callback.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

		// Only the student's uid counts, so other users joining leave the flag unchanged. The
		// label reads the flag on the next showStudentInfo call, so it changes after the next poll
		// rather than at once.
		@Override
		public void onUserJoined(int uid, int elapsed) {
            // 如果学生上线了，正常进行状态显示
            if( uid == studentId ){
                isStudentJoin = true;
            }
		}

		@Override
		public void onUserOffline(int uid, int reason) {
			if( uid == studentId ){
                isStudentJoin = false;
            }
		}

		@Override
		public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
			Log.i("agora", "onRemoteVideoStateChanged state -> " + state + ", uid -> " + uid);
			// Later state-1 events are ignored while a view exists, because setupRemoteVideo
			// builds the renderer only once.
			if (state == 1) { // remote video is start. can involk setupRemoteVideo here
				PlayLiveVideoAty.this.runOnUiThread(() -> setupRemoteVideo(uid));
			}
			// Dropping the view here lets the next state-1 event build a fresh renderer.
			if (state == 0) { // remote video is stop. can involk removeRemoteVideo from container
				PlayLiveVideoAty.this.runOnUiThread(() -> setOfflineVideo());
			}
		}

		@Override
		public void onRemoteSubscribeFallbackToAudioOnly(int uid, final boolean isFallback) {
			// The toast is shown on every report, whether isFallback is true or false.
			PlayLiveVideoAty.this.runOnUiThread(() -> ToastUtils.toast("当前网络较差，视频信号暂时中断"));
		}
    };

    /*** 初始化并配置引擎 */
    private void initializeEngine() {
        // A creation failure is logged and rethrown unchecked, so startClass stops before setup or
        // join and the error reaches its caller.
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
		} catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

	/*** 设置视频采集参数 */
    private void setupVideoProfile() {
        // Needs mRtcEngine from initializeEngine, and startClass calls it before joinChannel.
        mRtcEngine.setChannelProfile(1);
        // 1.	分辨率，vd1280x720
        VideoEncoderConfiguration.VideoDimensions dimensions = VideoEncoderConfiguration.VD_1280x720;
        // 2.	帧率，15fps
        VideoEncoderConfiguration.FRAME_RATE frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        // 3.	码率
        int bitRate = 0;
        // 4.	视频输出方向模式，自适应
        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        mVEC = new VideoEncoderConfiguration(dimensions, frameRate, bitRate, orientationMode);
		mRtcEngine.setVideoEncoderConfiguration(mVEC);
        mRtcEngine.setClientRole(1);
		mRtcEngine.setAudioProfile(1, 2);
    }
    private VideoEncoderConfiguration mVEC;

    /** 设置本地视图 */
    private void setupLocalVideo() {
        mRtcEngine.enableVideo();
		SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
		surface.setZOrderMediaOverlay(true);
		surface.setZOrderOnTop(true);
        localVideo.addView(surface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        VideoCanvas videoCanvas = new VideoCanvas(surface,
                VideoCanvas.RENDER_MODE_HIDDEN,
                teacherId);
        // The canvas is bound to teacherId, the same uid that joinChannel uses.
        mRtcEngine.setupLocalVideo(videoCanvas);
        // Local camera capture is off while microphone capture follows the voice button, and the
        // local preview container is hidden below.
        mRtcEngine.enableLocalVideo(false);
        mRtcEngine.enableLocalAudio(isVoice);
	    mRtcEngine.startPreview();
        localVideo.setVisibility(View.GONE);
    }

    /** 加入房间，启动推流 */
    private void joinChannel() {
        // tokenTeacher holds the value from the latest room-status poll, and the uid is teacherId
        // as in the local canvas.
        mRtcEngine.joinChannel(tokenTeacher, channel, "", teacherId);
    }

    /** 设置远程视图 */
    private void setupRemoteVideo(int uid) {
        // The guard runs setup once per view: start events for the same or another uid do nothing
        // until setOfflineVideo clears mRemoteTextureView.
        if (mRemoteTextureView == null) {
            mRemoteTextureView = new ScaleTextureView(this);
            remoteVideo.addView(mRemoteTextureView);
            mRemoteRender = new PrivateTextureHelper(this,  mRemoteTextureView);
            ((PrivateTextureHelper) mRemoteRender).init(null);
            ((PrivateTextureHelper) mRemoteRender).setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            ((PrivateTextureHelper) mRemoteRender).setPixelFormat(MediaIO.PixelFormat.I420);
            // Frames for uid go to the helper as I420 byte arrays and are drawn on the texture
            // view.
            mRtcEngine.setRemoteVideoRenderer(uid, mRemoteRender);
            mRtcEngine.setRemoteSubscribeFallbackOption(2);
        }
    }

    /** 学生断网或退出时，移除视频view */
    private void setOfflineVideo(){
        // Clearing the field is what lets setupRemoteVideo run again on the next start event.
        if(mRemoteTextureView != null){
            remoteVideo.removeAllViews();
            mRemoteTextureView = null;
        }
    }

    /** 退出房间，停止引擎*/
    private void leaveChannel() {
        // The null check lets leaveClass, the end-class dialog and exit call this in any order,
        // with only the first call leaving. destroy runs on a new thread while the field is nulled
        // at once, so the voice toggle then skips the engine.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            new Thread(RtcEngine::destroy).start();
            mRtcEngine = null;
        }
    }

    /** 开始上课*/
    private void startClass(){
        // isStarted is set before the engine calls, so polls never call startClass again even if
        // setup throws; it also arms the back-key double-press guard.
        isStarted = true;
        // 初始化引擎
        initializeEngine();
        // 设置视频参数
        setupVideoProfile();
        // 设置本地视频预览
        setupLocalVideo();
        // 加入房间
        joinChannel();
    }

    /**
     * Tells the server the teacher left the room, then drops the engine; the end-class dialog
     * skips this call and sends teacherEndClass instead.
     */
    private void leaveClass(){
        live.teacherOutRoom(roomId, this);
        leaveChannel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // teacherId is taken from the application object and later serves as the engine uid and in
        // onPrepare's nonzero check.
        super.onCreate(savedInstanceState);
        // 老师ID
        teacherId = ((TeacherApplication) getApplication()).getTeacherId();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 直播页横屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 不熄灭屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

        // 学生ID
        studentId = getIntent().getIntExtra("studentId", 0);

        // A missing studentId extra defaults to 0, so the room request is sent only when both ids
        // are nonzero; otherwise no polling starts and no class begins.
        if(studentId != 0 && teacherId != 0)
            // 进入房间
		    live.teacherIntoRoom(String.valueOf(studentId), this);
    }

    @OnClick({
    		R.id.iv_dianzan, R.id.iv_close, R.id.iv_keep_on_going, R.id.iv_switch_camera, R.id.btn_start,
    		R.id.iv_pause, R.id.iv_back, R.id.cb_voice, R.id.iv_rota_bottom})
    private void onClick(View v){
    	// The like, cheer, start and end branches read stud, so they rely on the teacherIntoRoom
    	// reply.
    	switch (v.getId()) {
		case R.id.iv_dianzan:                     // 点赞
			// Type 1 is a like and type 2 is a cheer, each sent with the room id; the reply shows
			// a send confirmation.
			live.interact(stud.get("id"), "1", this);
			break;

		case R.id.iv_keep_on_going:               // 加油
			live.interact(stud.get("id"), "2", this);
			break;

            case R.id.iv_rota_bottom:             // 旋转画面
                // rotation 为 0时表示正常，为 1 时表示旋转 90 度，2/3依此类推
                if( rotation == 3 )
                    rotation = 0;
                else
                    rotation = rotation + 1;
                // Example: after three taps from 0, rotation is 3 and the view turns 270 degrees;
                // the fourth tap wraps it back to 0.
                remoteVideo.setRotation(rotation * 90);
                break;

            case R.id.cb_voice:                   // 开关音频
                isVoice = ! isVoice;              // 取反
                // The flag changes even before the engine exists; setupLocalVideo applies it
                // later, and showStudentInfo reads it for the icon.
                if (mRtcEngine != null) mRtcEngine.enableLocalAudio(isVoice); // 调用声网API开启关闭音频
                break;

            case R.id.btn_start:                  // 开始上课
                // 如果学生未上线，不能上课，提示 学生上线后才能开始上课
                if( ! Boolean.valueOf(stud.get("studentOnline")))
                    ToastUtils.toast("学生上线后才能开始上课");
                else {
                    // Boolean.valueOf is true only for the text true in any letter case, so a
                    // missing or different studentOnline value shows the toast above. Confirming
                    // only sends the request, and the start button hides when the reply arrives.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayLiveVideoAty.this);
                    builder.setTitle("上课确认");
                    builder.setMessage("确认开始上课吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            live.startClass(stud.get("id"), PlayLiveVideoAty.this);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                break;

            case R.id.iv_pause:                   // 暂停/最小化
            case R.id.iv_back:                    // 退出
                // Both buttons leave the room without ending the class and then close the screen.
                leaveClass();
                finish();
                break;

            case R.id.iv_close:                   // 结束上课
                // Confirming drops the engine first, then sends teacherEndClass with the room id,
                // the student id and blank fields; the screen closes only when that reply
                // succeeds.
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayLiveVideoAty.this);
                builder.setTitle("下课确认");
                builder.setMessage("确认现在下课吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        leaveChannel();
                        live.teacherEndClass(stud.get("id"), stud.get("equitmentid"),
                                " ", " ", " ", " ", " ", " ",
                                " ", " ", " ", " ", " ", " ",
                                " ", " ", " ", " ",
                                PlayLiveVideoAty.this);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;

            case R.id.iv_switch_camera:           // 切换前后摄像头
                // Toggles between 0 and 1 and resets rotation to 0; only the server is told, and
                // the local engine and the view's current setRotation are left as they are.
                cameraId = (cameraId != 0) ? 0 : 1;
                rotation = 0;
                // 通知服务器 切换摄像头
                live.updateCamera(roomId, String.valueOf(cameraId), String.valueOf(rotation), this);
                break;
		}
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Each reply is parsed as a JSON object with code, msg and data; code 0 means success, and
        // the branch is picked by a substring of the request URL.
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code  = map.get("code");
        String msg   = map.get("msg");
        String url   = response.url();
        String data  = map.get("data");

        if(code.equals("0")){

        	if(url.contains("/interactionRoom/teacherIntoRoom")) {          // 老师进入房间

                Log.i("xueyueInfo", "当前上课的学生ID：" + studentId);
                Log.i("xueyueInfo", map.get("data"));

                // 获取房间和学生信息
                stud      = JsonParser.parseJSONObject(map.get("data"));

                // A null parse of data stops here, leaving stud null and no polling started.
                if(stud == null){
                    showToast("获取直播间信息故障！");
                    return;
                }

                channel   = stud.get("channel"); // 获取语音频道ID
                roomId    = stud.get("id");      // 获取房间ID
                mediaId   = stud.get("teacherUrl"); // 获取拉流地址

                showStudentInfo();

                // 开启定时器定时查询房间状态
                getRoomStatusNonStop(true);

            } else if(url.contains("/interactionRoom/getRoomStatus")){      // 获取房间状态

                // Only the first element of the data array is read.
                Map<String, String> studentMap = JsonParser.parseJSONArray(data).get(0);

                if(studentMap == null)  return;

                // 界面显示的是该房间的学生信息，不能回调时跳到之前的房间
                if( ! studentId.toString().equals(studentMap.get("equitmentid")) )
                    return;

                // 房间状态
                String roomStatus         = studentMap.get("roomStatus");
                String v1On               = studentMap.get("v1On");
                String v2On               = studentMap.get("v2On");
                String saOn               = studentMap.get("saOn");
                // 学生是否上线
                String studentOnline      = studentMap.get("studentOnline");

                // 更新房间数据
                stud.put("roomStatus",  roomStatus);
                stud.put("v1On",        v1On);
                stud.put("v2On",        v2On);
                stud.put("saOn",        saOn);
                stud.put("studentOnline", studentOnline);

                // 更新学生信息
                showStudentInfo();

                // 拿到了老师端的token后开始上课
                tokenTeacher = studentMap.get("tokenTeacher");
                // The literal text null counts as no token. Polls keep arriving until a real token
                // appears; the first one starts the engine, and later ones only refresh the map
                // because isStarted stays true.
                if( tokenTeacher != null && !"null".equals(tokenTeacher)) {
                    if(!isStarted)
                        startClass();
                }

            } else if(url.contains("/interactionRoom/startClass")){         // 老师触发，开始上课

                // 开启上课成功，隐藏开始按钮
                btn_start.setVisibility(View.GONE);

            } else if(url.contains("/interactionRoom/teacherEndClass")){    // 老师触发，结束上课
                // The server message is shown and the screen closes, and onDestroy then cancels
                // the poll.
                showToast(msg);
                finish();

            } else if(url.contains("/interactionRoom/interact")){           // 老师发加油和点赞消息给学生端
            	showToast("发送成功");

            } else if(url.contains("/interactionRoom/update_camera")){     // 通知服务器，切换视频源
                showToast("切换成功，请稍后");
            }

        } else{
            // A nonzero code only shows the server message and changes no state.
            showToast(msg);
        }
    }

    /**
     * Cancelling here stops further poll tasks; the engine is left to the leave paths.
     */
    @Override
    protected void onDestroy() {
        // 停止定时查询房间状态
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);

        // Failures only show a toast; a failed poll is retried on the next timer tick.
        showToast("网络连接出现问题");
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the class starts, back behaves normally; afterwards it goes through exit, and the
        // default handling is skipped.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isStarted) { // 拦截退出
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: a press at time t shows the prompt and stores t; a press at t+1500 leaves the
        // class, while a press at t+2500 prompts again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次离开课堂");
            exitTime = System.currentTimeMillis();
        } else {
            leaveClass();
            finish();
        }
    }

    /**
     * 定时刷新房间状态<br/>
     * 房间状态为1时不再查询
     * @param isFirst 第一次查询延时5S，即5s后才真正执行
     */
    private void getRoomStatusNonStop(boolean isFirst) {

        // Example: the first call waits 5000 ms and then fires every 5000 ms, while a false
        // argument fires at once. Each call adds another task to the same timer.
        int delay    =  (isFirst ? 5000 : 0);

        if(timer == null)
            timer = new Timer();

        // The task runs on the Timer's background thread and reads stud there.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // Once the stored roomStatus becomes 1, the task keeps firing but sends no
                // request; it stops only when onDestroy cancels the timer.
                Log.i("xueyueInfo", "定时查询房间状态正在执行++++++++++++");
                // 判断房间状态
                if( ! stud.get("roomStatus").equals("1") ) {
                    // 执行查询房间状态
                    live.getRoomStatus(stud.get("id"), PlayLiveVideoAty.this);
                }
            }
        }, delay, 5000); // 每5秒触发一次

    }

	/**
     * 显示学生信息
     */
    private void showStudentInfo() {

        // Reads from stud, so it runs only after the teacherIntoRoom reply, and roomStatus must
        // parse as an integer.
        String studentName  = stud.get("studentName");
        String studentSex   = stud.get("studentSex");
        String studentBirth = stud.get("birthday");
        // Boolean.valueOf makes any value other than true mean offline.
        boolean online      = Boolean.valueOf(stud.get("studentOnline"));
        // 老师界面根据房间状态控制各种显示
        int roomStatus      = Integer.valueOf(stud.get("roomStatus"));

        String nowDate  = DateUtils.now("yyyy-MM-dd");
        // 根据生日计算年龄
        if(studentBirth == null || studentBirth.equals("null") || studentBirth.equals(""))
            studentBirth = nowDate;

        // A missing birthday is replaced by today, so the difference is zero and age is 0.
        // Example: a difference of 94,608,000,000 ms is 1095 days, which gives an age of 3.
        long diffTime   = DateUtils.timeDiff(studentBirth, DateUtils.now(), "yyyy-MM-dd");

        // 转为年（周岁）
        long age = (diffTime / 1000 / 60 / 60 / 24 / 365);

        // 配置控件
        if(roomStatus < 0){ // 未上课 -1
            // A negative status means the class has not started. Example: -1 disables end, like
            // and cheer and shows the start button, while 0 and 1 both take the started branch.
            tv_class_info.setText("未上课"); // 显示未上课
            iv_close.setEnabled(false);   // 禁用结束上课
            iv_dianzan.setEnabled(false); // 禁用点赞
            iv_keep_on_going.setEnabled(false); // 禁用加油
            iv_close.setImageResource(R.drawable.ic_coach_close_uncheck);
            btn_start.setVisibility(View.VISIBLE); // 显示开始上课按钮
        }else { // 已开课
            // The label follows the engine's join flag, so it reads as connecting until the
            // student's uid has joined.
            if(isStudentJoin) {
                tv_class_info.setText("上课中");   // 显示上课中
            }else {
                tv_class_info.setText("连接视频中..."); // 显示还未获取到数据
            }
            iv_close.setEnabled(true);
            iv_dianzan.setEnabled(true);
            iv_keep_on_going.setEnabled(true);
            iv_close.setImageResource(R.drawable.ic_coach_close_check);
            btn_start.setVisibility(View.INVISIBLE); // 隐藏开始上课按钮
        }

        // 显示
        tv_sex.setText(studentSex.equals("0") ? "男" : "女") ; // "sex":"0" 0男 1女
        tv_name.setText(studentName);
        // 根据在线状态显示视频交互
        if(online){
	        tv_sex.setTextColor(getResources().getColor(R.color.colorGreen));
	        tv_name.setTextColor(getResources().getColor(R.color.colorGreen));
        } else {
	        tv_sex.setTextColor(getResources().getColor(R.color.colorGray));
	        tv_name.setTextColor(getResources().getColor(R.color.colorGray));
        }
        // 状态点
        iv_dot.setImageResource(online ? R.drawable.shape_circle_dot_cyan : R.drawable.shape_circle_dot_gray);
        // 语音开关
        cb_voice.setEnabled(online);
        // ic_voice_uncheck is used only when voice is on and the student is online; an offline
        // student also disables the toggle above.
        cb_voice.setImageResource(isVoice && online ? R.drawable.ic_voice_uncheck : R.drawable.ic_voice_check);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_play_live_video;
    }
}
