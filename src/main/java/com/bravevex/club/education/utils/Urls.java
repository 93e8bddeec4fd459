/*
 * Fixed endpoint addresses and the list page size used by the app's requests. Nearly every service
 * path is appended to SERVER, so changing the host, port or context path there moves all of those
 * endpoints at once. The web-view, scan and payment-signature addresses are separate literals and
 * must be edited on their own.
 */
package com.bravevex.club.education.utils;

/**
 * Every field is a static final String built only from literals and other constants, so Java
 * treats each one as a compile-time constant and inlines its value into the classes that read it.
 * After an address changes, every class using it has to be recompiled as well, or it keeps the old
 * text.
 */
public class Urls {
     /**
      * SERVER ends with a slash, so each path below is appended without a leading one. For
      * example, URL_LOGIN is SERVER followed directly by "userService/userLoginMobile". Removing
      * that trailing slash would glue the context segment to every service name.
      */
     public static final String SERVER="http://www.school-app.example:8010/xdjyAPIService/";
    /**
     * WEBVIEW and WEBVIEWTWO carry the same path. The first names an explicit port, while the
     * second falls back to the http default of 80.
     */
    public static final String WEBVIEW="http://www.school-app.example:8020/xdjywebmanager/";
    public static final String WEBVIEWTWO="http://www.school-app.example/xdjywebmanager/";

    /**
     * SCAN has no trailing slash, unlike SERVER and the web-view bases. Any path joined to it must
     * bring its own separator.
     */
    public static final String SCAN="http://www.school-app.example/xdjy";
    /**首页轮播界面地址获取*/
    public static final String URL_HOME_CIRCLE_PATH=SERVER+"commonService/getCarouselList";
    /**用户登录*/
    public static final String URL_LOGIN=SERVER+"userService/userLoginMobile";
    /**用户登陆验证码*/
    public static final String URL_MESSAGECODE=SERVER+"commonService/sendSMS";

    /**用户注册第三方注册*/
    public static final String URL_THRIDREGISTER=SERVER+"userService/registerThrid";
    /**用户注册第三方登录*/
    public static final String URL_THRIDLOGIN=SERVER+"userService/loginThrid";
    /**用户注册第三方是否注册过*/
    public static final String URL_ORREGISTER=SERVER+"userService/isThirdRegister";

    /**首页改版*/
    public static final String URL_FIRSTFRAGMENT=SERVER+"commonService/getFirstPageLIsts";
    /**首页猜你喜欢的文章*/
    public static final String URL_RECOMMENDEDARTICALE=SERVER+"articleService/getArticleList";
    /**首页删除猜你喜欢的文章*/
    public static final String URL_RARTICALEDELETE=SERVER+"articleService/articleNotInterested";
    /**首页推荐课程地址获取*/
    public static final String URL_RECOMMENDEDCOURSE=SERVER+"classService/getClassRecommended";
    /**首页推荐课程详情地址获取*/
    public static final String URL_RECOMMENDEDCOURSEDETAIL=SERVER+"classService/getClassInfo";
    /**首页录播课程地址获取*/
    public static final String URL_RECORDEDLESSON=SERVER+"sectionService/getSectionList";

    /**获取课程列表地址*/
    public static final String URL_CLASSICALCOURSE=SERVER+"classService/getClassesBySearch";
    /**获取课视频详情地址*/
    public static final String URL_VIDEODETAIL=SERVER+"sectionService/getSectionDetail";
    /**获取知识地址*/
    public static final String URL_ZHISHIURL=SERVER+"knowledgeService/getLexicalTenseList";

    /**学生列表地址获取*/
    public static final String URL_STUDENTLIST=SERVER+"studentService/getStudentsList";
    /**学生详情地址获取*/
    public static final String URL_STUDENTDETAIL=SERVER+"studentService/getStudentInfo";
    /**学生删除*/
    public static final String URL_STUDENTDELETE=SERVER+"studentService/deleteStudentInfo";
    /**学生编辑*/
    public static final String URL_STUDENTEDITOR=SERVER+"studentService/updateStudentInfo";
    /**添加学生*/
    public static final String URL_PADDSTUDENT=SERVER+"studentService/saveStudentInfo";

    /**视频观看次数*/
    public static final String URL_VIDEONUM=SERVER+"sectionService/videoWatchNum";
    /**视频评论*/
    public static final String URL_VIDEOEVALUATION=SERVER+"sectionService/sectionComment";


    /**用户找回密码*/
    public static final String URL_FINDPASSWORD=SERVER+"userService/retrievePassword";
    /**获取用户信息*/
    public static final String URL_PERSONALMESSAGE=SERVER+"userService/getUserInfo";
    /**已购课程*/
    public static final String URL_OFFLINEPROGRAMS=SERVER+"classService/getClassBuyOwner";//获取课程列表地址
    /**
     * This and URL_OFFLINEPROGRAMS resolve to the same getClassBuyOwner address.
     * URL_RECOMMENDEDCOURSEDETAIL, URL_CHECKPOINTS, URL_ALREADYPAY and URL_FORPAY likewise all
     * resolve to getClassInfo. Changing one of these constants does not move the others that share
     * its address.
     */
    public static final String URL_ONLINECOURSES=SERVER+"classService/getClassBuyOwner";//获取课程列表地址
    /**考点*/
    public static final String URL_CHECKPOINTS=SERVER+"classService/getClassInfo";//获取考点
    /**全科试题接口*/
    public static final String URL_ENTRANCETEST=SERVER+"classService/getQuesttionList";//学前全科试题接口
    /**匹配班型接口*/
    public static final String URL_MATCHCLASS=SERVER+"classService/getQuestionsInfo";//匹配班型接口
    /**面授班查询备注*/
    public static final String URL_FACESELECT=SERVER+"classService/getClassSrarchInfo";//面授班查询备注
    /**测试历史*/
    public static final String URL_TESTHISORY=SERVER+"classService/getQuesttionHistory";//测试历史
    /**已支付*/
    public static final String URL_ALREADYPAY=SERVER+"classService/getClassInfo";//已支付
    /**换取签名*/
    public static final String URL_SIGNATURE="http://www.school-app.example:8030/payGeneralService/payService/payOrder";
    /**未支付*/
    public static final String URL_FORPAY=SERVER+"classService/getClassInfo";//未支付
    /**确认订单*/
    public static final String URL_SUREORDER=SERVER+"payService/payOrder";

    /**用户修改密码*/
    public static final String URL_CHANGEPASSWORD=SERVER+"userService/updatePassword";
    /**用户退出登录*/
    public static final String URL_EXITLOGIN=SERVER+"userService/loginOut";
    /**用户修改头像*/
    public static final String URL_AVATARURL=SERVER+"userService/updateAvatarUrl";
    /**用户修改名称*/
    public static final String URL_CHANGENAME=SERVER+"userService/updateNickName";
    /**视频试听*/
    public static final String URL_VIDEOAUDITION=SERVER+"classService/getClassFreeOnline";
    /**上传文件*/
    public static final String URL_BITPHOTO=SERVER+"fileService/uploadResource";
    /**解题视频*/
    public static final String URL_PROBLEMRESOLUTIO=SERVER+"sectionService/getVideoForQuestionList";
    /**课程表*/
    public static final String URL_CALENDERTABLE=SERVER+"classService/getClassTimetable";
    /**用户注册*/
    public static final String URL_REGISTER=SERVER+"userService/userRegister";
    /**学校二维码获取*/
    public static final String URL_ENGLISHSCHOOLQRCODE=SERVER+"commonService/getSchoolList";
    /**意见反馈*/
    public static final String URL_FEEDBACK=SERVER+"commonService/createFeedBack";
    /**扫码登陆*/
    public static final String URL_SCANDATA=SERVER+"userService/updateUserPurview";
    /**推送的列表*/
    public static final String URL_JPUSHLIST=SERVER+"msgService/getMessageList";
    /**推送RegisterId*/
    public static final String URL_JPUSHREGIASTERID=SERVER+"userService/saveJpushRegisterId";
    /**推送的是否已读设置*/
    public static final String URL_JPUSHISRREAD=SERVER+"msgService/changMessageIsRead";
    /**推送的删除*/
    public static final String URL_JPUSHDELETE=SERVER+"msgService/deleteMessage";
    /**下载*/
    public static final String URL_DOWNLOAD=SERVER+"download";
    //获取导学测试
    public static final String URL_OTTIESTNAME=SERVER+"testpaperService/getTestWeekThreeTimeInfo";
    //三次测试每周的试题
    public static final String URL_THREETESTSWEEKSLIST=SERVER+"testpaperService/getWeekThreeTimePaperList";
    //积分记录
    public static final String URL_THREETESTCHECKPOINTS=SERVER+"testpaperService/getPointsLogList";
    //上传城市
    public static final String URL_UPCITY=SERVER+"userService/updateCity";
    //选择城市获取
    public static final String URL_SCHOOSECITY=SERVER+"commonService/getCities";
    //获取用户首页信息
    public static final String URL_ENGLISHPOINTS=SERVER+"userService/getUserInfoIndex";
    //启动页接口
    public static final String URL_SPALSH=SERVER+"commonService/getStartPage";
    //我的试卷列表
    public static final  String URL_MYTESTLIST = SERVER+"testpaperService/getTestpaperList";
    //我的试卷列表详情
    public static final  String URL_MYTESTLISTDETAIL = SERVER+"testpaperService/getTestpaperDetails";
    //添加我的试卷详情的照片
    public static final  String URL_ADDMYTESTLISTDETAILPHOTO = SERVER+"testpaperService/saveTestPaperImage";
    //删除我的试卷详情的照片
    public static final  String URL_DETELEMYTESTLISTDETAILPHOTO = SERVER+"testpaperService/deleteTestPaperImage";
    //新年营报名
    public static final  String URL_ENGLISHNEWCAMPADD = SERVER+"testpaperService/addTrainingStudentBuyer";
    //统计请求
    public static final  String URL_ENGLISHSHAREDATA = SERVER+"testpaperService/getTestpaperShareNum";
    //统计提交请求
    public static final  String URL_ENGLISHSHAREDATASUBMIT = SERVER+"testpaperService/shareTestPaperResult";
    //新年营请求
    public static final  String URL_ENGLISHNEWCAMP = SERVER+"testpaperService/getOldStuNameAndTeachers";

    /**
     * The page size is kept as the text "10", not a number. Numeric use needs Integer.parseInt
     * first, which yields 10.
     */
    public static final String PAGESIZE="10";


}
