/*
 * Builds the full request URLs for the REST backend by joining one of two base addresses with a
 * resource path. Some URLs also carry path segments or query values taken from the arguments. Each
 * method is a pure string concatenation done at call time, so it reads whatever the base fields
 * hold at that moment. The resulting strings are meant to be passed to
 * NetRequestManager.Builder.setEndPoint, which appends further query parameters.
 */
package com.lanvevex.dmc.MissionDMCapp.rest_services;

public final class ApiWrapper {

    /**
     * The value ends in "api/v2/". Because the field is public, static and not final, reassigning
     * it redirects every method built on it from then on.
     */
    public static String HOST_V3 = "https://api-host.example/api/v2/";
    /**
     * The older base path. Methods choose one base or the other individually, and nothing here
     * derives one base from the other.
     */
    public static String HOST = "https://api-host.example/api/v1/";

    /*Authentication Related*/

    public static String sign() {
        return HOST + "sign";
    }
    public static String login() {return HOST_V3 + "auth/login";}
    public static String forgotPassword() {return HOST_V3 + "auth/forgot";}
    public static String refreshToken() {
        return HOST + "auth/refresh";
    }
    public static String logout() {
        return HOST + "auth/logout";
    }

    public static String courses() {
        return HOST_V3 + "courses";
    }

    public static String userData() {
        return HOST_V3 + "user";
    }

    public static String updateProfile() {
        return HOST_V3 + "profile/update";
    }

    public static String userStatistics() {
        return HOST_V3 + "user/statistics";
    }

    /**
     * The int is placed in the path unchecked. For example, courseId 7 yields HOST_V3 +
     * "centraltest/course/7/examList".
     */
    public static String centralTestList(int courseId) {
        return HOST_V3 + "centraltest/course/" + courseId + "/examList";
    }

    /**
     * This URL already contains "?", so setEndPoint joins its extra parameters with "&" rather
     * than starting a new query string.
     */
    public static String videoLectures(int courseId) {
        return HOST + "videoLecture?course=" + courseId;
    }


    public static String examPreperation() {
        return HOST + "examPreparation";
    }

    public static String flashCards(int courseId) {
        return HOST + "flashcard/course/" + courseId + "/subjects";
    }

    /*lecture notes*/

    public static String lectureNotes(int courseId) {
        return HOST + "lectureNote/course/" + courseId + "/subjects";
    }


    /**
     * Like videoLectures, this carries a query string, which decides how setEndPoint appends its
     * parameters.
     */
    public static String packages(int courseId) {
        return HOST + "packages?course=" + courseId;
    }

    public static String getPackageDetails(int packageId) {
        return HOST + "packages/" + packageId;
    }

    public static String submitSubscribe() {
        return HOST + "subscribe";
    }

    public static String subscriptions() {
        return HOST_V3 + "subscriptions";
    }

    public static String examToday(int course_id) {return HOST_V3 + "course/" + course_id + "/exam/today";}

    public static String imageSlider() {
        return HOST + "slider/images";
    }

    public static String addToBookmark() {
        return HOST_V3 + "bookmark";
    }

    /**
     * The page number goes into the query as given. The server decides what page 0 or a negative
     * value returns.
     */
    public static String questionBookmarks(int page) {
        return HOST_V3 + "bookmark/question?page=" + page;
    }

    public static String videoBookmarks(int page) {
        return HOST_V3 + "bookmark/video?page=" + page;
    }

    public static String notices() {
        return HOST + "notices";
    }

    public static String notifications() {
        return HOST + "notifications";
    }

    public static String subjectsOfCourse(int course_id) {
        return HOST_V3 + "courses/" + course_id + "/subjects";
    }

    /**
     * Both ids are path segments. For example, (2, 5) gives HOST_V3 +
     * "courses/2/subjects/5/chapters".
     */
    public static String chaptersOfSubject(int course_id, int subject_id) {
        return HOST_V3 + "courses/" + course_id + "/subjects/"  + subject_id + "/chapters";
    }


    /**
     * infoType is concatenated without URL encoding, so spaces or "&" in it would change the
     * query.
     */
    public static String about(String infoType) {
        return HOST_V3 + "about?type=" + infoType;
    }

}
