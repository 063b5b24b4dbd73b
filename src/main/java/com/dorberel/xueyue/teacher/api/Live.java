/*
 * Calls for the interactive classroom: listing the teacher's students, entering and leaving a
 * room, reading room status, starting and ending a class, editing a course summary, and syncing
 * actions and camera settings. Every method builds a fresh RequestParams, adds its arguments under
 * fixed field names and posts through OkHttp.post. The result comes back only through the
 * OnHttpListener passed in. Most calls are keyed by a roomId string, while entering a room is
 * keyed by a student id.
 */
package com.dorberel.xueyue.teacher.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 直播
 */

public class Live {

    /**
     * 获取教师的学生
     *
     * @param listener
     */
    public void getStudentListByTeacher(OnHttpListener listener) {
        // Posts an empty parameter set.
        String url = "http://server.example:50129/xy/interactionRoom/getStudentListByTeacher";
        RequestParams params = new RequestParams();
        OkHttp.post(url, params, listener);
    }


    /**
     * 教师进入互动教室
     *
     * @param studentId 学生ID
     */
    public void teacherIntoRoom(String studentId, OnHttpListener listener) {
        // Entering is keyed by studentId, unlike teacherOutRoom, startClass, interact,
        // updateCamera and teacherEndClass, which all take a roomId.
        String url = "http://server.example:50129/xy/interactionRoom/teacherIntoRoom";
        RequestParams params = new RequestParams();
        params.add("studentId", studentId);
        OkHttp.post(url, params, listener);
    }


    /**
     * 教师退出互动教室
     */
    public void teacherOutRoom(String roomId, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/interactionRoom/teacherOutRoom";
        RequestParams params = new RequestParams();
        params.add("roomId", roomId);
        OkHttp.post(url, params, listener);
    }


    /**
     * 获取房间状态
     *
     * @param roomIds 房id
     */
    public void getRoomStatus(String roomIds, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/interactionRoom/getRoomStatus";
        RequestParams params = new RequestParams();
        // roomIds goes out as one field exactly as passed; this method does no joining or
        // splitting of ids.
        params.add("roomIds", roomIds);
        OkHttp.post(url, params, listener);
    }


    /**
     * 上课
     *
     * @param roomId 房id
     */
    public void startClass(String roomId, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/interactionRoom/startClass";
        RequestParams params = new RequestParams();
        params.add("roomId", roomId);
        OkHttp.post(url, params, listener);
    }

    /**
     * Ends the class and submits its summary in one post: roomId, one equipment id and sixteen
     * evaluation fields. Each field is added under a literal equal to its parameter name,
     * including equitmentUseage and overallConditon, so renaming a Java parameter leaves the sent
     * field names unchanged.
     */
    public void teacherEndClass(String roomId, String equitmentId, String equitmentUseage,
                                String tutoringSubject, String primaryContent, String selfEvaluation,
                                String knowHomework, String studyStatus, String studyEffect,
                                String sittingPosture, String writtingCondition, String interaction,
                                String homeworkCompletion, String problemSolve, String overallConditon,
                                String goodPerformance, String aspectImprove, String overallEvaluation,
                                OnHttpListener listener) {

        String url = "http://server.example:50129/xy/interactionRoom/teacherEndClass";
        RequestParams params = new RequestParams();
        params.add("roomId", roomId);
        params.add("equitmentId", equitmentId);
        params.add("equitmentUseage", equitmentUseage);
        params.add("tutoringSubject", tutoringSubject);
        params.add("primaryContent", primaryContent);
        params.add("selfEvaluation", selfEvaluation);
        params.add("knowHomework", knowHomework);
        params.add("studyStatus", studyStatus);
        params.add("studyEffect", studyEffect);
        params.add("sittingPosture", sittingPosture);
        params.add("writtingCondition", writtingCondition);
        params.add("interaction", interaction);
        params.add("homeworkCompletion", homeworkCompletion);
        params.add("problemSolve", problemSolve);
        params.add("overallConditon", overallConditon);
        params.add("goodPerformance", goodPerformance);
        params.add("aspectImprove", aspectImprove);
        params.add("overallEvaluation", overallEvaluation);
        OkHttp.post(url, params, listener);
    }


    /**
     * Sends the same sixteen summary fields as teacherEndClass, keyed by the summary id instead of
     * a roomId, with no equipment id and to a different endpoint.
     */
    public void editCourseSummarize(String id, String equitmentUseage, String tutoringSubject,
                                    String primaryContent, String selfEvaluation, String knowHomework,
                                    String studyStatus, String studyEffect, String sittingPosture,
                                    String writtingCondition, String interaction, String homeworkCompletion,
                                    String problemSolve, String overallConditon, String goodPerformance,
                                    String aspectImprove, String overallEvaluation, OnHttpListener listener) {


        String url = "http://server.example:50129/xy/courseSummarize/editCourseSummarize";
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("equitmentUseage", equitmentUseage);
        params.add("tutoringSubject", tutoringSubject);
        params.add("primaryContent", primaryContent);
        params.add("selfEvaluation", selfEvaluation);
        params.add("knowHomework", knowHomework);
        params.add("studyStatus", studyStatus);
        params.add("studyEffect", studyEffect);
        params.add("sittingPosture", sittingPosture);
        params.add("writtingCondition", writtingCondition);
        params.add("interaction", interaction);
        params.add("homeworkCompletion", homeworkCompletion);
        params.add("problemSolve", problemSolve);
        params.add("overallConditon", overallConditon);
        params.add("goodPerformance", goodPerformance);
        params.add("aspectImprove", aspectImprove);
        params.add("overallEvaluation", overallEvaluation);
        OkHttp.post(url, params, listener);
    }

    /**
     * 同步互动教室操作状态
     *
     * @param roomId 房间ID
     * @param action 操作
     */
    public void interact(String roomId, String action, OnHttpListener listener) {
        // Any action string is accepted and sent unchanged; no action values are checked here.
        String url = "http://server.example:50129/xy/interactionRoom/interact";
        RequestParams params = new RequestParams();
        params.add("roomId", roomId);
        params.add("action", action);
        OkHttp.post(url, params, listener);
    }

    /**
     * rotation is a string, so a caller holding a number converts it first; for example,
     * String.valueOf(90) sends "90".
     */
    public void updateCamera(String roomId, String cameraId, String rotation, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/interactionRoom/update_camera";
        RequestParams params = new RequestParams();
        params.add("roomId", roomId);
        params.add("cameraId", cameraId);
        params.add("rotation", rotation);
        OkHttp.post(url, params, listener);
    }


}
