/*
 * Learning-report calls for a teacher: a paged list, creating a report, loading one by id, and
 * editing one. Every method fills a new RequestParams and posts it through OkHttp.post, leaving
 * the result to the listener. Creating and editing send different fields.
 * saveLearnCaseReportByTeacher sends equipment, title, leave reason and progress fields.
 * modifyLearnCaseReportByTeacher sends the id with five fields on knowledge, habits, attitude and
 * parent opinion.
 */
package com.dorberel.xueyue.teacher.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 报告
 */

public class Report {

    /**
     * @param page  页码
     * @param limit 每页显示数量
     */
    public void listByTeacherId(String page, String limit, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/learnCaseReport/listByTeacherId";
        RequestParams params = new RequestParams();
        // page and limit are strings, so callers convert numbers first; for example, page 1 with
        // limit 10 goes out as "1" and "10".
        params.add("page", page);
        params.add("limit", limit);
        OkHttp.post(url, params, listener);
    }


    /**
     * 提交学习情况报告
     *
     * @param equitmentId      设备编号
     * @param reportTitle      报告标题
     * @param leaveReason      请假原因
     * @param equitmentUseage  使用情况
     * @param primaryContent   主要上课内容
     * @param homeworkCompletion
     * @param tutoringProblem
     * @param solvedProblem
     * @param studyStatus
     * @param studyEfficiency
     * @param interaction
     * @param overallEvaluation
     */
    public void saveLearnCaseReportByTeacher(String equitmentId, String reportTitle, String leaveReason,
                                             String equitmentUseage,String primaryContent,String homeworkCompletion,
                                             String tutoringProblem,String solvedProblem, String studyStatus,String studyEfficiency,
                                             String interaction,String overallEvaluation, OnHttpListener listener) {
        // Twelve report fields go out under names identical to their parameters. None is skipped
        // when null or empty, so each is added exactly as received.
        String url = "http://server.example:50129/xy/learnCaseReport/saveLearnCaseReportByTeacher";
        RequestParams params = new RequestParams();
        params.add("equitmentId", equitmentId);
        params.add("reportTitle", reportTitle);
        params.add("leaveReason", leaveReason);
        params.add("equitmentUseage", equitmentUseage);
        params.add("primaryContent", primaryContent);
        params.add("homeworkCompletion", homeworkCompletion);
        params.add("tutoringProblem", tutoringProblem);
        params.add("solvedProblem", solvedProblem);
        params.add("studyStatus", studyStatus);
        params.add("studyEfficiency", studyEfficiency);
        params.add("interaction", interaction);
        params.add("overallEvaluation", overallEvaluation);
        OkHttp.post(url, params, listener);
    }

    /**
     * 报告详情
     * @param id
     * @param listener
     */

    public void findById(String id, OnHttpListener listener) {
        // Only the id is posted.
        String url = "http://server.example:50129/xy/learnCaseReport/findById";
        RequestParams params = new RequestParams();
        params.add("id", id);
        OkHttp.post(url, params, listener);
    }


    /**
     * 修改学习情况报告
     *
     * @param id                   记录编号
     * @param registrationName     考勤程序名
     * @param courseKnowledge      课程知识的掌握情况
     * @param behaviorHabit        学生的答问、演示、操作、习惯养成等情况
     * @param learnAttitude        学习态度、求知欲望和注意力的集中情况
     * @param opinionSuggest       家长意见和要求
     * @param listener
     */
    public void modifyLearnCaseReportByTeacher(String id,
                                               String registrationName, String courseKnowledge,
                                               String behaviorHabit, String learnAttitude,
                                               String opinionSuggest, OnHttpListener listener) {
        // The edit call sends id plus five fields that the save call never sends. The title, leave
        // reason and progress fields are not part of this request.
        String url = "http://server.example:50129/xy/learnCaseReport/modifyLearnCaseReportByTeacher";
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("registrationName", registrationName);
        params.add("courseKnowledge", courseKnowledge);
        params.add("behaviorHabit", behaviorHabit);
        params.add("learnAttitude", learnAttitude);
        params.add("opinionSuggest", opinionSuggest);
        OkHttp.post(url, params, listener);
    }


}
