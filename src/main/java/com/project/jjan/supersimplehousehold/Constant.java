package com.project.jjan.supersimplehousehold;

/**
 * 프로그램 전체적으로 사용하는 상수값이 모여있는 클래스
 *
 */
public class Constant {

    // 프로그램 태그
    public static final String TAG = "JJAN_DEBUG";

    // 문자메시지에서 가계부 데이터를 찾아서 파싱시 사용하는 notificationId
    public static final int NOTIFICATION_ID_PARSING = 1;

    // 알림 접근 설정 화면을 띄울때 사용한다
    public static final int REQUEST_ACTIVITY_NOTIFICATION_LISTENER_SETTINGS = 3;

    // 설정화면을 띄울때 사용한다
    public static final int REQUEST_ACTIVITY_SETTING = 1;

    // 일별상세화면을 띄울때 사용한다
    public static final int REQUEST_ACTIVITY_DAYVIEW = 2;

    // 가계부 편집 화면을 띄울때 사용한다.
    public static final int REQUEST_ACTIVITY_HOLD_EDIT = 4;

    // 가계부 참여자 편집 화면을 띄울때 사용한다.
    public static final int REQUEST_ACTIVITY_PERSON_EDIT = 5;


}
