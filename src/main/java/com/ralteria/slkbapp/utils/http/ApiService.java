/*
 * Declares the app's HTTP endpoints as one Retrofit service interface, which covers login and
 * account, catalogue and course pages, check-in, messages, mock exams, orders, invoices, refunds
 * and exercise papers. Retrofit builds the implementation at runtime, and each method becomes one
 * request. The annotation gives the verb and path, @Query arguments go into the URL query string,
 * @Path arguments fill the path template, and @FieldMap entries become a form body. Almost every
 * method returns an RxJava Observable, which sends nothing until it is subscribed. Responses are
 * parsed into the bean classes by the converter registered with Retrofit. The interface holds no
 * state and enforces no call order, so any sequence between endpoints is up to the callers.
 */
package com.ralteria.slkbapp.utils.http;

import com.menciusedu.MqsApp.entity.MainOrderPopBean;
import com.ralteria.slkbapp.entitys.ActConfigBean;
import com.ralteria.slkbapp.entitys.AddressInfo;
import com.ralteria.slkbapp.entitys.AlertClassBean;
import com.ralteria.slkbapp.entitys.AskSchoolRespBean;
import com.ralteria.slkbapp.entitys.BankCardBean;
import com.ralteria.slkbapp.entitys.BeanGiftList;
import com.ralteria.slkbapp.entitys.BeanManinGift;
import com.ralteria.slkbapp.entitys.CaptchaBean;
import com.ralteria.slkbapp.entitys.CardBackBean;
import com.ralteria.slkbapp.entitys.CardCenterAlertBean;
import com.ralteria.slkbapp.entitys.CardExamBean;
import com.ralteria.slkbapp.entitys.CardFontBean;
import com.ralteria.slkbapp.entitys.CcSessionBean;
import com.ralteria.slkbapp.entitys.CheckInRecordBean;
import com.ralteria.slkbapp.entitys.CheckOldPhoneBean;
import com.ralteria.slkbapp.entitys.ChooseDiscountBean;
import com.ralteria.slkbapp.entitys.ClassCourseBean;
import com.ralteria.slkbapp.entitys.ClassCourseItemBean;
import com.ralteria.slkbapp.entitys.ClassCourseMeetBean;
import com.ralteria.slkbapp.entitys.ClassDoorBean;
import com.ralteria.slkbapp.entitys.ClassDurationBean;
import com.ralteria.slkbapp.entitys.ContinuousBean;
import com.ralteria.slkbapp.entitys.CouponBean;
import com.ralteria.slkbapp.entitys.CouponOrderBean;
import com.ralteria.slkbapp.entitys.CourseLesperiodBean;
import com.ralteria.slkbapp.entitys.CoursePopList;
import com.ralteria.slkbapp.entitys.CourseProgrressBean;
import com.ralteria.slkbapp.entitys.DoCardBean;
import com.ralteria.slkbapp.entitys.DownClassHourBean;
import com.ralteria.slkbapp.entitys.ExamCollectStatusBean;
import com.ralteria.slkbapp.entitys.ExamPaperBean;
import com.ralteria.slkbapp.entitys.ExamPaperShowBean;
import com.ralteria.slkbapp.entitys.ExcellentStudentBean;
import com.ralteria.slkbapp.entitys.ExercisesItemBean;
import com.ralteria.slkbapp.entitys.ExpiryCourseBean;
import com.ralteria.slkbapp.entitys.FeedBackBean;
import com.ralteria.slkbapp.entitys.FreebieBean;
import com.ralteria.slkbapp.entitys.IdCardBean;
import com.ralteria.slkbapp.entitys.InterviewClassBean;
import com.ralteria.slkbapp.entitys.InvoiceBeforInfo;
import com.ralteria.slkbapp.entitys.InvoiceExpressBean;
import com.ralteria.slkbapp.entitys.InvoiceHistoryBean;
import com.ralteria.slkbapp.entitys.KnowledgesBean;
import com.ralteria.slkbapp.entitys.MaterialBean;
import com.ralteria.slkbapp.entitys.MaterialBeans;
import com.ralteria.slkbapp.entitys.MiniClassAlertBean;
import com.ralteria.slkbapp.entitys.MiniClazzNoticeBean;
import com.ralteria.slkbapp.entitys.MockBean;
import com.ralteria.slkbapp.entitys.MockPopBean;
import com.ralteria.slkbapp.entitys.MockSubjectBean;
import com.ralteria.slkbapp.entitys.NoticeBean;
import com.ralteria.slkbapp.entitys.OrderAddressAlrtInfo;
import com.ralteria.slkbapp.entitys.OrderDetailBean;
import com.ralteria.slkbapp.entitys.PaperAnswerBean;
import com.ralteria.slkbapp.entitys.PayOrderBean;
import com.ralteria.slkbapp.entitys.PeroidBean;
import com.ralteria.slkbapp.entitys.PreviousBean;
import com.ralteria.slkbapp.entitys.PublicCourseBean;
import com.ralteria.slkbapp.entitys.RefundListBean;
import com.ralteria.slkbapp.entitys.RefundPdfBean;
import com.ralteria.slkbapp.entitys.RefundProgressBean;
import com.ralteria.slkbapp.entitys.ReportBean;
import com.ralteria.slkbapp.entitys.RespAddressListBean;
import com.ralteria.slkbapp.entitys.RespAuditBean;
import com.ralteria.slkbapp.entitys.RespBannerBean;
import com.ralteria.slkbapp.entitys.RespBaseBean;
import com.ralteria.slkbapp.entitys.RespBaseInfo;
import com.ralteria.slkbapp.entitys.RespCategoryOneBean;
import com.ralteria.slkbapp.entitys.RespCategoryTwoBean;
import com.ralteria.slkbapp.entitys.RespChangeBean;
import com.ralteria.slkbapp.entitys.RespChangeDetailBean;
import com.ralteria.slkbapp.entitys.RespClassDetailBean;
import com.ralteria.slkbapp.entitys.RespCollectClassBean;
import com.ralteria.slkbapp.entitys.RespCollectStateBean;
import com.ralteria.slkbapp.entitys.RespCommentBean;
import com.ralteria.slkbapp.entitys.RespCommentStarBean;
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean;
import com.ralteria.slkbapp.entitys.RespCourseTaskBean;
import com.ralteria.slkbapp.entitys.RespDataBean;
import com.ralteria.slkbapp.entitys.RespDateBean;
import com.ralteria.slkbapp.entitys.RespDefaultAddressBean;
import com.ralteria.slkbapp.entitys.RespDownCourseWareBean;
import com.ralteria.slkbapp.entitys.RespExamHomeEntity;
import com.ralteria.slkbapp.entitys.RespExamReportBean;
import com.ralteria.slkbapp.entitys.RespExamReportListEntity;
import com.ralteria.slkbapp.entitys.RespExerciseListEntity;
import com.ralteria.slkbapp.entitys.RespExercisesBean;
import com.ralteria.slkbapp.entitys.RespExpressBean;
import com.ralteria.slkbapp.entitys.RespGuideBean;
import com.ralteria.slkbapp.entitys.RespJuChangeClassBean;
import com.ralteria.slkbapp.entitys.RespKeyValBean;
import com.ralteria.slkbapp.entitys.RespMainCourseBean;
import com.ralteria.slkbapp.entitys.RespMainTagBean;
import com.ralteria.slkbapp.entitys.RespMessageBean;
import com.ralteria.slkbapp.entitys.RespMockInfo;
import com.ralteria.slkbapp.entitys.RespMockLesperiodBean;
import com.ralteria.slkbapp.entitys.RespMyClassBean;
import com.ralteria.slkbapp.entitys.RespMyClassDetailBean;
import com.ralteria.slkbapp.entitys.RespMyClassTaskBean;
import com.ralteria.slkbapp.entitys.RespMyNewClassBean;
import com.ralteria.slkbapp.entitys.RespNavigationBean;
import com.ralteria.slkbapp.entitys.RespNewExpressBean;
import com.ralteria.slkbapp.entitys.RespNewMessageBean;
import com.ralteria.slkbapp.entitys.RespNewsBean;
import com.ralteria.slkbapp.entitys.RespNewsDetailBean;
import com.ralteria.slkbapp.entitys.RespOrderListBean;
import com.ralteria.slkbapp.entitys.RespOrderPayBean;
import com.ralteria.slkbapp.entitys.RespOssTokenBean;
import com.ralteria.slkbapp.entitys.RespProductBean;
import com.ralteria.slkbapp.entitys.RespProductUseBean;
import com.ralteria.slkbapp.entitys.RespQrCodeBean;
import com.ralteria.slkbapp.entitys.RespQueuingBean;
import com.ralteria.slkbapp.entitys.RespRecordBean;
import com.ralteria.slkbapp.entitys.RespReturnDetailBean;
import com.ralteria.slkbapp.entitys.RespReturnOrderBean;
import com.ralteria.slkbapp.entitys.RespSaveOrderBean;
import com.ralteria.slkbapp.entitys.RespSetPsdCodeBean;
import com.ralteria.slkbapp.entitys.RespShortMoticeBean;
import com.ralteria.slkbapp.entitys.RespSignBean;
import com.ralteria.slkbapp.entitys.RespSignDetailBean;
import com.ralteria.slkbapp.entitys.RespSignStatusBean;
import com.ralteria.slkbapp.entitys.RespSmsLoginBean;
import com.ralteria.slkbapp.entitys.RespSpecialClassBean;
import com.ralteria.slkbapp.entitys.RespStarTagBean;
import com.ralteria.slkbapp.entitys.RespStateBean;
import com.ralteria.slkbapp.entitys.RespStudyBean;
import com.ralteria.slkbapp.entitys.RespSubmitInfo;
import com.ralteria.slkbapp.entitys.RespSystemItemBean;
import com.ralteria.slkbapp.entitys.RespTeacherBean;
import com.ralteria.slkbapp.entitys.RespTodayCardBean;
import com.ralteria.slkbapp.entitys.RespTodayCourseBean;
import com.ralteria.slkbapp.entitys.RespUndeterminedBean;
import com.ralteria.slkbapp.entitys.RespUpdateClassBean;
import com.ralteria.slkbapp.entitys.RespUpdateVipBean;
import com.ralteria.slkbapp.entitys.RespUploadPayBean;
import com.ralteria.slkbapp.entitys.RespUserBean;
import com.ralteria.slkbapp.entitys.RespWeChatCodeBean;
import com.ralteria.slkbapp.entitys.SignAlertBean;
import com.ralteria.slkbapp.entitys.SignOrderBean;
import com.ralteria.slkbapp.entitys.StudyProgressBean;
import com.ralteria.slkbapp.entitys.SystemClassItemBean;
import com.ralteria.slkbapp.entitys.TeacherCommentBean;
import com.ralteria.slkbapp.entitys.TeacherTeamBean;
import com.ralteria.slkbapp.entitys.TeacherWeChatBean;
import com.ralteria.slkbapp.entitys.UserDiscountBean;
import com.ralteria.slkbapp.entitys.UserInvoiceNumBean;
import com.ralteria.slkbapp.entitys.UserIsInvoiceBean;
import com.ralteria.slkbapp.entitys.VipBean;
import com.ralteria.slkbapp.entitys.VipSkuCourseBean;
import com.ralteria.slkbapp.entitys.WeekBean;
import com.ralteria.slkbapp.events.AskOnLineBean;
import com.ralteria.slkbapp.events.TeacherBean;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * One proxy from Retrofit.create can serve every call, because no method keeps state between
 * requests. Paths that start with a slash replace any path segment of the base URL, while paths
 * without one are appended to it. The two styles below are mixed, so two such paths reach the same
 * URL only when the base URL ends at the host root. Apart from the two form posts, every POST here
 * has an empty body and carries its arguments in the URL query string.
 */
public interface ApiService {


    @POST("/auth/login/agreement/agree")
    Observable<RespBaseInfo> agree(@Query("userId") String userId);

    /**
     * Same route and parameters as smsLogin just below, except for the leading slash. With a base
     * URL that has a path, such as host/api/, this one goes to host/auth/... while smsLogin goes
     * to host/api/auth/... Keep both in mind before merging them.
     */
    @POST("/auth/login/android/token/smscode")
    Observable<RespSmsLoginBean> smscode(@Query("phone") String phone,
                                         @Query("smscode") String smscode,
                                         @Query("unionId") String unionId);

    /**
     * Relative path, so it is appended to the base URL path. Its three query keys match the
     * slash-prefixed smscode method, and both parse into RespSmsLoginBean.
     */
    @POST("auth/login/android/token/smscode")
    Observable<RespSmsLoginBean> smsLogin(@Query("phone") String phone,
                                          @Query("smscode") String smscode,
                                          @Query("unionId") String unionId);

    /**
     * Password login parses into the same RespSmsLoginBean as the SMS logins, so callers can
     * handle the token result from both in one way. Both values travel as query parameters of an
     * empty-bodied POST.
     */
    @POST("auth/login/android/token/phonepwd")
    Observable<RespSmsLoginBean> phonePwd(@Query("phone") String phone,
                                          @Query("pwd") String pwd);

    /**
     * Unlike the phone logins, this one parses into RespWeChatCodeBean, so its result needs its
     * own handling even though it sits on the same token route family.
     */
    @POST("auth/login/android/token/wechatapp")
    Observable<RespWeChatCodeBean> wechatLogin(@Query("code") String code);

    /**
     * This is the only method that returns a retrofit2 Call instead of an Observable. It can run
     * on the calling thread with execute() or asynchronously with enqueue(), without the Rx call
     * adapter, and each Call instance can be executed only once. The query keys keep their
     * underscores exactly as written.
     */
    @POST("auth/login/userAuth/token/refresh")
    Call<RespSmsLoginBean> refresh(@Query("client_id") String clientId, @Query("refresh_token") String refreshToken);

    /*退出登录*/
    @POST("/auth/logout/userAuth/token")
    Observable<RespBaseInfo> loginOut(@Query("token") String token);

    /**
     * Asks by phone only and parses into the generic RespBaseInfo, so any answer must be read from
     * that shared response shape.
     */
    @POST("/auth/login/userAuth/phoneIsReg")
    Observable<RespBaseInfo> phoneIsReg(@Query("phone") String phone);

    /**
     * The key here is phoneNum, not the phone used by neighbouring auth calls. Query keys are sent
     * verbatim and are case-sensitive, so they must not be unified.
     */
    @POST("auth/login/userAuth/isSetPwd")
    Observable<RespBaseInfo> isSetPwd(@Query("phoneNum") String phoneNum);

    /**
     * The method name says ForPwd while the path says 4Pwd. The key is smscode in lower case,
     * whereas checkOldPhone and updateNewPhone use smsCode; each key must stay as written.
     */
    @POST("/auth/login/userAuth/checkPhoneCode4Pwd")
    Observable<RespSetPsdCodeBean> checkPhoneCodeForPwd(@Query("phone") String phone, @Query("smscode") String smscode);

    /**
     * Sends five query values as given. Nothing here checks that pwd and againPwd match, and any
     * that is null is omitted from the URL.
     */
    @POST("/auth/login/userAuth/setPwd4NotLogin")
    Observable<RespBaseInfo> setPwd4NotLogin(@Query("pwd") String pwd, @Query("againPwd") String againPwd,
                                             @Query("phone") String phone, @Query("stsToken") String stsToken,
                                             @Query("sourceType") String sourceType);

    /**
     * Uses smsCode with a capital C and parses into its own CheckOldPhoneBean, unlike the generic
     * replies around it.
     */
    @POST("/auth/login/userAuth/checkOldPhone")
    Observable<CheckOldPhoneBean> checkOldPhone(@Query("phone") String phone, @Query("smsCode") String smsCode);

    /**
     * Takes an oldSign value alongside the new phone and its smsCode; all three go out as query
     * parameters of an empty POST.
     */
    @POST("/auth/login/userAuth/updateNewPhone")
    Observable<RespBaseInfo> updateNewPhone(@Query("oldSign") String oldSign, @Query("phone") String phone,
                                            @Query("smsCode") String smsCode);

    /**
     * Takes no arguments, so the URL is fixed. Anything that tells callers apart has to be
     * attached by the HTTP client rather than by this method.
     */
    @GET("auth/login/userAuth/wechatPub/isAttention")
    Observable<RespBaseInfo> isAttention();

    /**
     * Relative path starting with base/base, sent as POST. The extended teacher profile just below
     * uses GET on a union path and parses into a different TeacherBean type.
     */
    @POST("base/base/app/appUserInfo/getTeacherInfoById")
    Observable<RespTeacherBean> getTeacherInfoById(@Query("teacherId") String teacherId);

    /**
     * GET with a leading slash, parsing into the TeacherBean from the events package rather than
     * an entity bean.
     */
    @GET("/union/base/app/appTeacherExtend/getTeacherExtendById")
    Observable<TeacherBean> getTeacherExtendById(@Query("teacherId") String teacherId);

    /*获取用户信息*/
    @GET("/base/app/appUserInfo/getUserInfo")
    Observable<RespUserBean> getUser();

    /**
     * Despite the method name, only nickname is sent. The fuller profile update is updateUserInfo
     * further down.
     */
    @POST("base/base/app/appUserInfo/updateNickName")
    Observable<RespBaseInfo> updatePersonInfo(@Query("nickname") String nickname);

    /**
     * Sends the photo URL string as given; uploading the image itself is not done by this call.
     */
    @POST("base/base/app/appUserInfo/updatePhotoUrl")
    Observable<RespBaseInfo> updatePhotoUrl(@Query("photoUrl") String photoUrl);

    @POST("base/base/app/appUserInfo/updateAppUserTag")
    Observable<RespBaseInfo> updateAppUserTag(@Query("tagId") String tagId);

    /**
     * Parses into RespDataBean, the same type as updateTargetScore, rather than the generic
     * RespBaseInfo used by other profile updates.
     */
    @POST("/base/base/app/appUserInfo/updatExamDay")
    Observable<RespDataBean> updatExamDay(@Query("examDay") String examDay);

    /**
     * Score is passed as a String, so callers must format any number themselves before calling.
     */
    @POST("/base/base/app/appUserInfo/updateTargetScore")
    Observable<RespDataBean> updateTargetScore(@Query("targetScore") String targetScore);


    /*短信相关*/
    @GET("union/sendLoginCodeSms")
    Observable<RespBaseInfo> sendInvalidCodeSms(@Query("phone") String phoneNum);

    /**
     * Binding takes an authorization code, while unbinding below takes access_token. The two calls
     * need different inputs.
     */
    @POST("/auth/login/app/bind/wechat")
    Observable<RespBaseInfo> bindWechat(@Query("code") String code);

    /**
     * The query key access_token keeps its underscore; the Java parameter name token has no effect
     * on the request.
     */
    @POST("/auth/login/app/unbind/wechat")
    Observable<RespBaseInfo> unBindWechat(@Query("access_token") String token);

    /*字典相关*/
    @GET("union/product/app/spu/getKvTexts")
    Observable<RespKeyValBean> getKvTexts(@Query("keyValJson") String keyValJson);

    /*文件相关*/

    @POST("union/file/app/upload/ossTokenGet")
    Observable<RespOssTokenBean> ossTokenGet(@Query("isPrivate") String isPrivate);


    /*咨询答疑*/
    @POST("union/cms/app/cmsConsult/{id}/getCmsConsult")
    Observable<RespNewsDetailBean> getCmsConsult(@Path("id") String id);

    /**
     * The id goes in the query string here, whereas getCmsConsult above puts its id into the path.
     */
    @POST("union/cms/app/cmsConsult/updateCmsConsultPraise")
    Observable<RespBaseInfo> updateCmsConsultPraise(@Query("id") String id);

    /**
     * POST with no parameters that parses into RespTodayCardBean; the URL is the same on every
     * call.
     */
    @POST("/checkin/app/checkin/getTodayCheckinInfo")
    Observable<RespTodayCardBean> getTodayCheckinInfo();

    /**
     * GET with three query values; randstr and ticket are passed through as given.
     */
    @GET("/auth/login/getDescribeCaptchaResult")
    Observable<CaptchaBean> getDescribeCaptchaResult(@Query("phone") String phone, @Query("randstr") String randstr, @Query("ticket") String ticket);

    /**
     * limit and page are Strings, so callers convert numbers first. For example, page 2 of 10
     * becomes limit=10&page=2. Relative path, unlike the appPcourseList2 variant.
     */
    @GET("union/product/app/spu/appPcourseList")
    Observable<RespShortMoticeBean> appPcourseList(@Query("limit") String limit, @Query("page") String page);

    /**
     * Differs from appPcourseList by the 2 in the path and an extra keyType key. When keyType is
     * null it is omitted, leaving the same two keys as the older call.
     */
    @GET("/union/product/app/spu/appPcourseList2")
    Observable<RespShortMoticeBean> appPcourseListNew(@Query("limit") String limit, @Query("page") String page,@Query("keyType") String keyType);

    /**
     * Parses into MiniClazzNoticeBean, the same type returned by getUserInteractNumber.
     */
    @GET("/union/product/app/userMiniClazzNotice/showUserMiniClazzNotice")
    Observable<MiniClazzNoticeBean> showUserMiniClazzNotice(@Query("skuId") String skuId);

    /**
     * The Java name drops the New suffix that the path has. Four query keys are sent, and terminal
     * is passed through unchanged.
     */
    @GET("union/product/app/spu/getIndexCScourseNew")
    Observable<RespMainCourseBean> getIndexCScourse(@Query("page") String page,
                                                    @Query("limit") String limit,
                                                    @Query("tagId") String tagId,
                                                    @Query("terminal") String terminal);

    /**
     * The three spu lookups here all take a single spuId but hit different paths and parse into
     * different beans.
     */
    @GET("union/product/app/spu/getKeyListPage")
    Observable<RespProductBean> getKeyListPage(@Query("spuId") String spuId);

    /**
     * This call and getAbleValSetForChangClazz share RespProductUseBean, so one parsing path
     * serves both; only the route differs.
     */
    @GET("union/product/app/spu/getAbleValSet")
    Observable<RespProductUseBean> getAbleValSet(@Query("spuId") String spuId);

    /**
     * Slash-prefixed, unlike getAbleValSet; both send only spuId.
     */
    @GET("/union/product/app/spu/getAbleValSetForChangClazz")
    Observable<RespProductUseBean> getAbleValSetForChangClazz(@Query("spuId") String spuId);

    /**
     * The method name says Guide while the path says getTagListPage; it is filtered by pid and
     * parses into RespGuideBean.
     */
    @GET("union/product/app/spu/getTagListPage")
    Observable<RespGuideBean> getGuideListPage( @Query("pid") String pid);

    /**
     * Sends tagId and parses into RespMainTagBean.
     */
    @GET("union/product/app/spu/getTagTreeListById")
    Observable<RespMainTagBean> getTagTreeListById(@Query("tagId") String tagId);

  /**
   * Sends only terminal and parses into PublicCourseBean.
   */
  @GET("union/product/app/spu/getIndexPcourseNew")
  Observable<PublicCourseBean> getIndexPcourseNew(@Query("terminal") String terminal);

    /**
     * getSpuCategory is overloaded. Java picks the endpoint by argument count: no arguments hits
     * category/getSpuCategory and returns RespCategoryOneBean.
     */
    @GET("union/product/app/category/getSpuCategory")
    Observable<RespCategoryOneBean> getSpuCategory();

    /**
     * Passing pid selects this overload, which hits category/listByMap and returns
     * RespCategoryTwoBean. Adding or removing an argument at a call site changes both the URL and
     * the result type.
     */
    @GET("union/product/app/category/listByMap")
    Observable<RespCategoryTwoBean> getSpuCategory(@Query("pid") String pid);

    /**
     * categoryKeyValJson is a JSON text placed in the query string. Retrofit percent-encodes it,
     * so braces and quotes are escaped rather than breaking the URL.
     */
    @GET("union/product/app/spu/listCScourseSku")
    Observable<SystemClassItemBean> listCScourseSku(@Query("projectId") String projectId,
                                                    @Query("categoryKeyValJson") String categoryKeyValJson,
                                                    @Query("limit") String limit,
                                                    @Query("page") String page);

    /**
     * The method name says AppSkuDetail while the path is getSkuDetail; both send only skuId.
     */
    @GET("union/product/app/spu/getSkuDetail")
    Observable<RespClassDetailBean> getAppSkuDetail(@Query("skuId") String skuId);

    /**
     * Looks up by keyVal and spuId but parses into the generic RespBaseInfo, so callers read the
     * result from that shared shape.
     */
    @GET("union/product/app/spu/getAppSkuDetailByKv")
    Observable<RespBaseInfo> getAppSkuDetailByKv(@Query("keyVal") String keyVal,@Query("spuId") String spuId);

    /**
     * Parses into RespQrCodeBean, the same type that wholeUrl returns.
     */
    @GET("union/product/app/spu/getImgBySkuId")
    Observable<RespQrCodeBean> getImgBySkuId(@Query("skuId")String skuId, @Query("type")String type);

    /**
     * Despite the path naming both sku and keyValJson, only skuId is sent.
     */
    @GET("/union/product/app/spu/getOrderIdBySkuIdAndKeyValJson")
    Observable<RespUndeterminedBean> getOrderIdBySkuIdAndKeyValJson(@Query("skuId")String skuId);

    /**
     * skuIds is one String, so several ids must already be joined into that one value by the
     * caller.
     */
    @GET("union/product/app/spu/getSkuRelationByType")
    Observable<RespUpdateClassBean> getSkuRelationByType(@Query("skuIds")String skuIds, @Query("type")String type);

    /**
     * Sits under the workform route, unlike the product calls around it, and sends only orderId.
     */
    @POST("union/workform/app/workFormRefundInfo/confirmStopSku")
    Observable<RespBaseInfo> confirmStopSku(@Query("orderId") String orderId);

    /**
     * Sends only skuId and parses into RespBaseInfo.
     */
    @POST("union/product/app/spu/joinZeroPcourse")
    Observable<RespBaseInfo> joinZeroPcourse(@Query("skuId") String skuId);

    /*预约直接下单*/
    @POST("union/product/app/spu/orderPcourse")
    Observable<RespBaseInfo> orderPcourse(@Query("skuId") String skuId);

    /**
     * getSkuActivityConfig is overloaded on the same path. This two-argument form sends only actId
     * and skuId.
     */
    @GET("/union/activity/app/activityPromoSku/getSkuActivityConfig")
    Observable<ActConfigBean> getSkuActivityConfig(@Query("actId") String actId, @Query("skuId") String skuId);

    /**
     * Adds activityType and token to the same route. Passing null for either omits that key, so
     * with both null the request is the same as the two-argument overload.
     */
    @GET("/union/activity/app/activityPromoSku/getSkuActivityConfig")
    Observable<ActConfigBean> getSkuActivityConfig(@Query("actId") String actId, @Query("skuId") String skuId,
                                                   @Query("activityType") String activityType, @Query("token") String token);

    /**
     * POST with one skuId that parses into TeacherWeChatBean.
     */
    @POST("/union/activity/app/activityMktpTeacher/getLinkTeacherBySkuId")
    Observable<TeacherWeChatBean> getLinkTeacherBySkuId(@Query("skuId") String skuId);


    /*课程相关*/
    @POST("union/product/app/lesperiod/{id}/getLesperiod")
    Observable<RespCourseLesperiodBean> getLesperiod(@Path("id") String id);


    /**
     * Path values are bound by name and percent-encoded. For example page 1, rows 20, skuId S and
     * examType 0 give listCourseNew/1/20/S/0. A null path value makes Retrofit throw
     * IllegalArgumentException instead of sending a request.
     */
    @GET("union/product/app/course/listCourseNew/{page}/{rows}/{skuId}/{examType}")
    Observable<RespCourseTaskBean> listCourse(@Path("page") String page, @Path("rows") String rows, @Path("skuId") String skuId, @Path("examType") String examType);

    /**
     * Same template as listCourse but slash-prefixed, and it parses into ClassCourseBean instead
     * of RespCourseTaskBean. The same URL can therefore feed two bean types.
     */
    @GET("/union/product/app/course/listCourseNew/{page}/{rows}/{skuId}/{examType}")
    Observable<ClassCourseBean> listCourseNew(@Path("page") String page, @Path("rows") String rows, @Path("skuId") String skuId, @Path("examType") String examType);

    /**
     * Differs from listCourseNew only by the s in listCourseNews. Both parse into ClassCourseBean.
     */
    @GET("/union/product/app/course/listCourseNews/{page}/{rows}/{skuId}/{examType}")
    Observable<ClassCourseBean> listCourseNews(@Path("page") String page, @Path("rows") String rows, @Path("skuId") String skuId, @Path("examType") String examType);

    /**
     * The template has three segments and no examType, but it still parses into RespCourseTaskBean
     * like listCourse.
     */
    @GET("/union/product/app/course/listLesperiod/{page}/{rows}/{skuId}")
    Observable<RespCourseTaskBean> listLesperiodSpecial(@Path("page") String page, @Path("rows") String rows, @Path("skuId") String skuId);

    /**
     * Looked up by lesperiodId as a query key, and parses into CourseProgrressBean with that
     * spelling.
     */
    @GET("/union/product/app/course/getUserLesperiodProgressVo")
    Observable<CourseProgrressBean> getUserLesperiodProgressVo(@Query("lesperiodId") String lesperiodId);

    /**
     * Relative path; lesperiodId is the only key.
     */
    @GET("union/product/app/lesperiodDoc/listLesperiodDocByLesperiodId")
    Observable<CourseLesperiodBean> listLesperiodDocByLesperiodId(@Query("lesperiodId") String lesperiodId);

    /**
     * This method and the Ids variant below both send a single courseId key and parse into
     * ClassCourseItemBean; only the path differs.
     */
    @GET("/union/product/app/course/listUserCourseLespByCourseId")
    Observable<ClassCourseItemBean> listUserCourseLespByCourseId(@Query("courseId") String courseId);

    /**
     * The path says Ids but the key is still courseId, so several ids would have to share one
     * value string.
     */
    @GET("/union/product/app/course/listUserCourseLespByCourseIds")
    Observable<ClassCourseItemBean> listUserCourseLespByCourseIds(@Query("courseId") String courseId);

    /**
     * Five GET query values, including password, are placed in the URL and parsed into
     * CcSessionBean.
     */
    @GET("/union/product/app/lesperiod/yunCreateSessionid")
    Observable<CcSessionBean> yunCreateSessionid(@Query("client") String client,@Query("name") String name,
                                                 @Query("password") String password,@Query("role") String role,
                                                 @Query("roomid") String roomid);

    /**
     * Relative path, keyed by lesperiodId, and parses into StudyProgressBean.
     */
    @GET("union/product/app/userLesperiodProgress/lastLesperiodRecordByLesperiodId")
    Observable<StudyProgressBean> lastLesperiodRecordByLesperiodId(@Query("lesperiodId") String lesperiodId);

    /**
     * The same progress route family keyed by skuId instead, parsing into AlertClassBean.
     */
    @GET("/union/product/app/userLesperiodProgress/lastLesperiodRecordBySkuId")
    Observable<AlertClassBean> lastLesperiodRecordBySkuId(@Query("skuId") String skuId);

    /**
     * Sends skuId and parses into NoticeBean.
     */
    @GET("/union/product/app/pageNotice/getListBySkuId")
    Observable<NoticeBean> getListBySkuId(@Query("skuId") String skuId);

    /**
     * day is passed as given; no format is enforced or produced here.
     */
    @GET("/union/product/app/miniClazzAppointment/getAppDayLesListInfo")
    Observable<InterviewClassBean> getAppDayLesListInfo(@Query("skuId") String skuId, @Query("day") String day);

    /**
     * weekStart and days are Strings passed straight into the query, so callers format them
     * beforehand.
     */
    @GET("/union/product/app/miniClazzAppointment/getWeekAppointInfo")
    Observable<WeekBean> getWeekAppointInfo(@Query("skuId") String skuId, @Query("weekStart") String weekStart,
                                            @Query("days") String days);

    /**
     * The course material list parses into MaterialBeans, while the teacher list below parses into
     * MaterialBean. The two differ by one letter.
     */
    @POST("/union/product/app/skuTeacherMaterial/listCourseMaterialBySkuId")
    Observable<MaterialBeans> listCourseMaterialBySkuId(@Query("skuId") String skuId);

    /**
     * Same skuId-only request shape as the course material call on a sibling path.
     */
    @POST("/union/product/app/skuTeacherMaterial/listTeacherMaterialBySkuId")
    Observable<MaterialBean> listTeacherMaterialBySkuId(@Query("skuId") String skuId);

    /**
     * Form-encoded POST. Each map entry becomes a form field in the body; for example a map
     * holding key a with value 1 sends a=1. A null map, key or value makes Retrofit throw. HashMap
     * order is not fixed, so the field order may vary.
     */
    @FormUrlEncoded
    @POST("/checkin/app/checkin/reCheckin")
    Observable<DoCardBean> reCheckin(@FieldMap HashMap<String, String> params);

    /**
     * Same form-body mechanism as reCheckin. The reply parses into CardExamBean, the type getTopic
     * also returns.
     */
    @FormUrlEncoded
    @POST("/checkin/app/topic/answer")
    Observable<CardExamBean> answer(@FieldMap HashMap<String, String> params);

    /**
     * Keyed by id in the query string, parsing into the same CardExamBean as answer.
     */
    @GET("/checkin/app/topic/getTopic")
    Observable<CardExamBean> getTopic(@Query("id") String id);

    /**
     * POST with no arguments, parsing into the DoCardBean shared with reCheckin and
     * getPeriodInfoByDay.
     */
    @POST("/checkin/app/checkin/addCheckin")
    Observable<DoCardBean> addCheckin();

    /**
     * Although it is a POST, it only sends day and parses into DoCardBean.
     */
    @POST("/checkin/app/checkin/getPeriodInfoByDay")
    Observable<DoCardBean> getPeriodInfoByDay(@Query("day") String day);

    /**
     * This GET and the add and delete POSTs below take no arguments, so every request for each one
     * has the same URL.
     */
    @GET("/checkin/app/userRemind/getUserRemind")
    Observable<CardCenterAlertBean> getUserRemind();

    /**
     * No parameters; the reply is the generic RespBaseInfo.
     */
    @POST("/checkin/app/userRemind/addUserRemind")
    Observable<RespBaseInfo> addUserRemind();

    /**
     * Counterpart of addUserRemind with the same empty request shape.
     */
    @POST("/checkin/app/userRemind/delUserRemind")
    Observable<RespBaseInfo> delUserRemind();

    /**
     * Fixed URL with no parameters, parsing into PeroidBean.
     */
    @GET("/checkin/app/period/getPeriod")
    Observable<PeroidBean> getPeriod();

    /**
     * id is sent as a query key rather than a path segment.
     */
    @GET("/checkin/app/period/getCheckinRecordByPid")
    Observable<CheckInRecordBean> getCheckinRecordByPid(@Query("id") String id);

    /**
     * Same id key as getCheckinRecordByPid, parsing into PreviousBean.
     */
    @GET("/checkin/app/period/getPeriodNextAndPrevious")
    Observable<PreviousBean> getPeriodNextAndPrevious(@Query("id") String id);

    /**
     * The only check-in route here without a leading slash, so it resolves against the base URL
     * path while its siblings do not.
     */
    @POST("checkin/app/checkin/getContinuousByDay")
    Observable<ContinuousBean> getContinuousByDay(@Query("day") String day);

    /*课表*/
    @GET("union/product/app/lesperiod/listUserLesperiodByDayTime")
    Observable<RespTodayCourseBean> listUserLesperiodByDayTime(@Query("dayTime") String dayTime);

    /**
     * Slash-prefixed and keyed by skuId, parsing into RespSpecialClassBean.
     */
    @GET("/union/product/app/lesperiod/listLesperiodBySkuIdAndUserId")
    Observable<RespSpecialClassBean> listLesperiodBySkuIdAndUserId(@Query("skuId") String skuId);

    /*消息*/
    @GET("union/msg/msgInboxUser/listMsgInboxUser/{page}/{rows}")
    Observable<RespMessageBean> listMsgInboxUser(@Path("page") String page, @Path("rows") String rows);

    /**
     * ids is one String, so several message ids must already be joined by the caller.
     */
    @POST("union/msg/msgInboxUser/saveMsgInboxUserByIds")
    Observable<RespBaseInfo> saveMsgInboxUserByIds(@Query("ids") String ids);

    /**
     * Takes the same single ids string as saveMsgInboxUserByIds on a slash-prefixed path.
     */
    @POST("/union/msg/msgInboxUser/deleteMsgInboxUserByIds")
    Observable<RespBaseInfo> deleteMsgInboxUserByIds(@Query("ids") String ids);

    /**
     * Takes no ids at all, unlike saveMsgInboxUserByIds.
     */
    @POST("union/msg/msgInboxUser/saveMsgInboxUser")
    Observable<RespBaseInfo> saveMsgInboxUser();

    /**
     * POST keyed by msgType only.
     */
    @POST("/union/msg/app/msgManage/isMsgRemind")
    Observable<RespBaseInfo> isMsgRemind(@Query("msgType")String msgType);

    /**
     * isOpen is a String, so callers pass its text form together with msgType.
     */
    @POST("union/msg/app/msgManage/setMsgRemind")
    Observable<RespBaseInfo> setMsgRemind(@Query("isOpen")String isOpen, @Query("msgType")String msgType);

    /**
     * Sends only openId as a query value.
     */
    @POST("/union/msg/app/msgTemplate/sendSubsMsg")
    Observable<RespBaseInfo> sendSubsMsg(@Query("openId")String openId);

    /**
     * The path sits under listMsgInboxUser, but this is a fixed GET with no parameters that parses
     * into RespNewMessageBean.
     */
    @GET("/union/msg/msgInboxUser/listMsgInboxUser/exitNewMsgInbox")
    Observable<RespNewMessageBean> exitNewMsgInbox();

    /**
     * Paging keys are limit and page, both Strings.
     */
    @GET("/union/product/app/userMock/getListPage")
    Observable<RespMockInfo> getMockListPage(@Query("limit") String limit, @Query("page") String page);

    /**
     * The path placeholder is mockId here, and id in the sibling mock routes.
     */
    @GET("/union/product/app/mock/{mockId}/getMock")
    Observable<MockSubjectBean> getMock(@Path("mockId") String mockId);

    /**
     * The id fills the path and the reply parses into RespMockLesperiodBean.
     */
    @GET("/union/product/app/mock/{id}/getLesperiodAndDoc")
    Observable<RespMockLesperiodBean> getLesperiodAndDoc(@Path("id") String id);

    /**
     * The query key is mockExamId.
     */
    @POST("/union/product/app/userMock/addUserMock")
    Observable<RespBaseInfo> addUserMock(@Query("mockExamId") String mockExamId);

    /**
     * Path id, parsed into KnowledgesBean.
     */
    @GET("/union/product/app/mock/{id}/getKnowledges")
    Observable<KnowledgesBean> getKnowledges(@Path("id") String id);

    /**
     * Path id, parsed into RespExamReportBean.
     */
    @GET("/union/product/app/mock/{id}/getUserExamPaperForApp")
    Observable<RespExamReportBean> getUserExamPaperForApp(@Path("id") String id);

    /**
     * The method is named addClickNum while the path says addBoxClickNum; only skuId is sent.
     */
    @POST("/union/activity/app/activityMktpUserInfo/addBoxClickNum")
    Observable<RespBaseInfo> addClickNum(@Query("skuId")String skuId);

    /*查看考试结果*/
    @GET("/union/product/app/mockExampaperShow/getList")
    Observable<ExamPaperShowBean> mockExampaperShow(@Query("mockExampaperId") String mockExampaperId);

    /**
     * Sends both lesperiodId and mockExamId; a null one is simply omitted.
     */
    @POST("/union/product/app/userMockExampaper/submitUserLespriodRecord")
    Observable<RespBaseInfo> submitUserLespriodRecord(@Query("lesperiodId") String lesperiodId,@Query("mockExamId") String mockExamId);

    /*我的模考*/
    @GET("/union/product/app/mockEntry/getMockPopup")
    Observable<MockPopBean> getMockPopup();

    /**
     * Fixed GET, parsing into MockBean.
     */
    @GET("/union/product/app/mockEntry/getUserMockEntry")
    Observable<MockBean> getUserMockEntry();

    /**
     * Three String query values; any that is null is left out.
     */
    @POST("/union/product/app/userPaperAnswer/addUserPaperAnswer")
    Observable<RespBaseInfo> addUserPaperAnswer(@Query("profession") String profession, @Query("quality") String quality,
                                                @Query("regionType") String regionType);

    /**
     * POST with no parameters that parses into PaperAnswerBean.
     */
    @POST("/union/product/app/userPaperAnswer/getUserPaperAnswer")
    Observable<PaperAnswerBean> getUserPaperAnswer();

    /**
     * Cancelling parses into RespReturnDetailBean, the same type as the detail lookup, rather than
     * the generic RespBaseInfo.
     */
    @POST("/union/order/app/orderReturnApply/cancelOrderReturnApply")
    Observable<RespReturnDetailBean> cancelOrderReturnApply(@Query("id") String id);

    /**
     * Ten String parameters bound by position, so the compiler cannot catch swapped arguments. The
     * order is companyAddressId, description, orderId, orderSn, proofPics, reason, skuId,
     * orderItemId, productId, type.
     */
    @POST("union/order/app/orderReturnApply/addOrderReturnApply")
    Observable<RespBaseInfo> addOrderReturnApply(@Query("companyAddressId") String companyAddressId, @Query("description") String description,
                                                      @Query("orderId") String orderId, @Query("orderSn") String orderSn,
                                                      @Query("proofPics") String proofPics, @Query("reason") String reason,
                                                      @Query("skuId") String skuId, @Query("orderItemId") String orderItemId,
                                                      @Query("productId") String productId, @Query("type") String type);

    /**
     * Keyed by orderItemId, not orderId.
     */
    @POST("union/order/app/orderReturnApply/getOrderReturnApplyDetail")
    Observable<RespReturnDetailBean> getOrderReturnApplyDetail(@Query("orderItemId") String orderItemId);

    /**
     * Same ten keys as addOrderReturnApply with id added first, so every argument after the first
     * shifts by one position compared with the add call.
     */
    @POST("union/order/app/orderReturnApply/updateOrderReturnApply")
    Observable<RespBaseInfo> updateOrderReturnApply(@Query("id") String id, @Query("companyAddressId") String companyAddressId,
                                               @Query("description") String description,
                                               @Query("orderId") String orderId, @Query("orderSn") String orderSn,
                                               @Query("proofPics") String proofPics, @Query("reason") String reason,
                                               @Query("skuId") String skuId, @Query("orderItemId") String orderItemId,
                                               @Query("productId") String productId, @Query("type") String type);


    /**
     * The method name starts with a capital letter, matching the path segment. orderId fills the
     * path.
     */
    @POST("union/order/app/contractSign/{orderId}/ContractSign")
    Observable<RespSignDetailBean> ContractSign(@Path("orderId") String orderId);

    /**
     * Five query values sent as given, including idCard and imgPath.
     */
    @POST("union/order/app/contractSign/modifyContractSign")
    Observable<RespBaseInfo> modifyContractSign(@Query("idCard") String idCard, @Query("name") String name,
                                           @Query("type") String type, @Query("id") String id,
                                           @Query("imgPath") String imgPath);

    /**
     * Sends skuId and parses into RespSignBean.
     */
    @GET("union/order/app/contractTemplate/getBySkuId")
    Observable<RespSignBean> getBySkuId(@Query("skuId") String skuId);

    /**
     * This call and doSignRecord below both take no arguments and share RespSignStatusBean.
     */
    @GET("union/product/app/signLog/getSignStatusByUserId")
    Observable<RespSignStatusBean> getSignStatusByUserId();

    /**
     * Although the name says do, this is a GET; its URL is fixed.
     */
    @GET("union/product/app/signLog/doSignRecord")
    Observable<RespSignStatusBean> doSignRecord();

    /**
     * POST with skuId that parses into CouponOrderBean.
     */
    @POST("/union/order/app/order/chooseCoupon")
    Observable<CouponOrderBean> chooseCoupon(@Query("skuId") String skuId);

    /*我的优惠卷*/
    @GET("union/order/app/couponDetail/getListPage")
    Observable<UserDiscountBean> getListPage(@Query("limit")String limit,@Query("page")String page,
                                             @Query("useState") String useState);

    /**
     * Takes page but no limit, unlike most list calls here.
     */
    @GET("union/order/app/couponDetail/findAllAvailableListBySpuId")
    Observable<ChooseDiscountBean> findAllAvailableListBySpuId(@Query("spuId")String spuId,@Query("page")String page);

    /**
     * These four coupon routes start with /order/order instead of /union, so they resolve to a
     * different path root.
     */
    @GET("/order/order/app/couponDetail/getUserNearExpireList")
    Observable<CouponBean> getUserNearExpireList();

    /**
     * Fixed GET, parsing into the same CouponBean as getUserNearExpireList.
     */
    @GET("/order/order/app/couponDetail/getUserSendPopList")
    Observable<CouponBean> getUserSendPopList();

    /**
     * Updates a status through GET; ids is one String value.
     */
    @GET("/order/order/app/couponDetail/updateExpirePopStatus")
    Observable<RespBaseInfo> updateExpirePopStatus(@Query("ids") String ids);

    /**
     * Same GET with ids shape as updateExpirePopStatus.
     */
    @GET("/order/order/app/couponDetail/updateSendPopStatus")
    Observable<RespBaseInfo> updateSendPopStatus(@Query("ids") String ids);


    /**
     * getUserInvoiceInfo is overloaded. This limit-and-page form hits getUserInvoiceListPage and
     * returns InvoiceHistoryBean.
     */
    @POST("/union/order/app/invoiceUnion/getUserInvoiceListPage")
    Observable<InvoiceHistoryBean> getUserInvoiceInfo(@Query("limit")String limit, @Query("page")String page);

    /**
     * The path spells getExpressIno; it is keyed by invoiceId.
     */
    @POST("/union/order/app/invoiceUnion/getExpressIno")
    Observable<InvoiceExpressBean> getExpressIno(@Query("invoiceId") String invoiceId);

    /*订单配送地址*/
    @GET("union/order/app/userAddress/getDefaultAddress")
    Observable<RespDefaultAddressBean> getDefaultAddress();


    /*地址相关*/
    /*查询用户地址列表*/
    @GET("union/order/app/userAddress/getListPage")
    Observable<RespAddressListBean> getAddressList(@Query("limit") String limit, @Query("page") String page);

    /**
     * Ten String query values bound by position, starting with addressMsg and ending with
     * provinceName. The reply parses into AddressInfo.
     */
    @POST("union/order/app/userAddress/addUserAddress")
    Observable<AddressInfo> addUserAddress(@Query("addressMsg")String addressMsg,@Query("areaCode")String areaCode,
                                           @Query("areaName")String areaName,@Query("cityCode")String cityCode,
                                           @Query("cityName")String cityName,@Query("defaultFlag")String defaultFlag,
                                           @Query("name")String name,@Query("phone")String phone,
                                           @Query("provinceCode")String provinceCode,@Query("provinceName")String provinceName);

    /**
     * Both changeDefault and delUserAddress send only id.
     */
    @POST("union/order/app/userAddress/changeDefault")
    Observable<RespBaseInfo> changeDefault(@Query("id")String id);

    /**
     * Same id-only request as changeDefault.
     */
    @POST("union/order/app/userAddress/delUserAddress")
    Observable<RespBaseInfo> delUserAddress(@Query("id")String id);

    /**
     * The same ten keys as addUserAddress with id appended last, the opposite of
     * updateOrderReturnApply, which puts id first.
     */
    @POST("union/order/app/userAddress/updateUserAddress")
    Observable<RespBaseInfo> updateUserAddress(@Query("addressMsg")String addressMsg,@Query("areaCode")String areaCode,
                                                    @Query("areaName")String areaName,@Query("cityCode")String cityCode,
                                                    @Query("cityName")String cityName,@Query("defaultFlag")String defaultFlag,
                                                    @Query("name")String name,@Query("phone")String phone,
                                                    @Query("provinceCode")String provinceCode,@Query("provinceName")String provinceName,
                                                    @Query("id")String id);


    /*订单相关*/
    @POST("union/order/app/order/saveActivityOrder")
    Observable<RespSaveOrderBean> saveActivityOrder(@Query("couponIds")String couponIds,@Query("skuId")String skuId,
                                                    @Query("actId") String actId,@Query("actType")String actType,
                                                    @Query("addressId")String addressId,@Query("cartId")String cartId);

    /**
     * A subset of saveActivityOrder without actId and actType, parsing into the same
     * RespSaveOrderBean.
     */
    @POST("union/order/app/order/saveOrder")
    Observable<RespSaveOrderBean> saveOrder(@Query("couponIds")String couponIds,@Query("skuId")String skuId,
                                                    @Query("addressId")String addressId,@Query("cartId")String cartId);

    /**
     * Sends addressId and orderId.
     */
    @POST("union/order/app/order/addActOrderAddr")
    Observable<RespBaseInfo> addActOrderAddr(@Query("addressId") String addressId, @Query("orderId") String orderId);

    /*获取订单列表*/
    @GET("union/order/app/order/getUserListPage")
    Observable<RespOrderListBean> getUserOrderListPage(@Query("limit") String limit, @Query("page") String page);

    /**
     * Single id key, parsing into OrderDetailBean.
     */
    @GET("union/order/app/order/getUserOrder")
    Observable<OrderDetailBean> getUserOrder(@Query("id") String id);

    /**
     * Keyed by skuId and parses into ExpiryCourseBean.
     */
    @GET("/union/order/app/order/getListBySkuIdAndUserId")
    Observable<ExpiryCourseBean> getListBySkuIdAndUserId(@Query("skuId") String skuId);

    /**
     * This call and the two order pop-up lists below take no arguments and differ only in path and
     * bean.
     */
    @GET("/union/order/app/order/getUserNotAddressOrderList")
    Observable<OrderAddressAlrtInfo> getUserNotAddressOrderList();

    /**
     * Parses into MainOrderPopBean, which comes from a package outside the app's own entity
     * package.
     */
    @GET("/union/order/app/order/getUserNotPayActivityTailList")
    Observable<MainOrderPopBean> getUserNotPayActivityTailList();

    /**
     * Fixed GET, parsing into SignOrderBean.
     */
    @GET("/union/order/app/order/getUserNotSignOrderList")
    Observable<SignOrderBean> getUserNotSignOrderList();

    /**
     * Starts with /union/app/userSku, not the order route family, and is keyed by skuId.
     */
    @GET("/union/app/userSku/getTailMoneyOrderList")
    Observable<PayOrderBean> getTailMoneyOrderList(@Query("skuId") String skuId);

    /*查询物流信息*/
    @POST("union/order/app/order/expressDetails")
    Observable<RespExpressBean> expressDetails(@Query("orderId") String orderId);

    /**
     * cancelOrder keys on orderId while delOrder keys on id, so the two calls are not
     * interchangeable at the call site.
     */
    @POST("union/order/app/order/cancelOrder")
    Observable<RespBaseInfo> cancelOrder(@Query("orderId") String orderId);

    /**
     * Sends the order identifier under id.
     */
    @POST("union/order/app/order/delOrder")
    Observable<RespBaseInfo> delOrder(@Query("id") String id);

    /**
     * id fills the path, parsed into RespAuditBean.
     */
    @POST("/union/order/app/audit/{id}/getAudit")
    Observable<RespAuditBean> getAudit(@Path("id") String id);

    /**
     * Parses into RespOrderListBean, the same type as the main order list and the invoice-id
     * lookup.
     */
    @GET("/union/order/app/invoiceUnion/getBeInvoiceOrderListPage")
    Observable<RespOrderListBean> getBeInvoiceOrderListPage(@Query("limit") String limit, @Query("page") String page);

    /*我的课程*/
    @GET("union/app/userSku/mySkuListNew")
    Observable<RespMyClassBean> mySkuList();

    /*查询是否为个人记开发票*/
    @POST("/union/order/app/invoiceUnion/getUserIsInvoice")
    Observable<UserIsInvoiceBean> getUserIsInvoice();

    /**
     * orderIds is a single String alongside invoiceTitle.
     */
    @GET("/union/order/app/invoiceUnion/getSubmitInvoiceBeforeInfo")
    Observable<InvoiceBeforInfo> getSubmitInvoiceBeforeInfo(@Query("invoiceTitle") String invoiceTitle,@Query("orderIds") String orderIds);

    /*提交开票信息*/
    @POST("/union/order/app/invoiceUnion/submitPersonInvoice")
    Observable<RespBaseInfo> submitPersonInvoice(@Query("invoiceCategory")String invoiceCategory, @Query("orderIds")String orderIds,
                                                 @Query("invoiceAmt")String invoiceAmt, @Query("invoiceCustName")String invoiceCustName,
                                                 @Query("invoiceType")String invoiceType, @Query("linkPhone")String linkPhone);

    /**
     * Twenty String parameters bound by position. A missing or swapped value still compiles, and a
     * null simply drops its key from the URL.
     */
    @POST("/union/order/app/invoiceUnion/submitCompanyInvoice")
    Observable<RespBaseInfo> submitCompanyInvoice(@Query("invoiceCategory") String invoiceCategory, @Query("orderIds") String orderIds,
                                                  @Query("provinceCode") String provinceCode, @Query("provinceName") String provinceName,
                                                  @Query("cityCode") String cityCode, @Query("cityName") String cityName,
                                                  @Query("regionCode") String regionCode, @Query("regionName") String regionName,
                                                  @Query("companyLinkPhone") String companyLinkPhone, @Query("companyRegAddr") String companyRegAddr,
                                                  @Query("detailAddress") String detailAddress, @Query("invoiceAmt") String invoiceAmt,
                                                  @Query("invoiceCustName") String invoiceCustName, @Query("invoiceType") String invoiceType,
                                                  @Query("linkPerson") String linkPerson, @Query("linkPhone") String linkPhone,
                                                  @Query("openingBank") String openingBank, @Query("openingBankNo") String openingBankNo,
                                                  @Query("taxpayerNo") String taxpayerNo, @Query("email") String email);

    /**
     * The order differs from submitCompanyInvoice. It takes invoiceId instead of orderIds, has no
     * invoiceAmt, and sits under the order route rather than invoiceUnion.
     */
    @POST("/union/order/app/order/editCompanyInvoice")
    Observable<RespBaseInfo> editCompanyInvoice(@Query("invoiceCategory") String invoiceCategory, @Query("invoiceId") String invoiceId,
                                                @Query("cityCode") String cityCode, @Query("cityName") String cityName,
                                                @Query("companyLinkPhone") String companyLinkPhone, @Query("companyRegAddr") String companyRegAddr,
                                                @Query("detailAddress") String detailAddress, @Query("invoiceCustName") String invoiceCustName,
                                                @Query("invoiceType") String invoiceType, @Query("linkPerson") String linkPerson,
                                                @Query("linkPhone") String linkPhone, @Query("openingBank") String openingBank,
                                                @Query("openingBankNo") String openingBankNo, @Query("provinceCode") String provinceCode,
                                                @Query("provinceName") String provinceName, @Query("regionCode") String regionCode,
                                                @Query("regionName") String regionName, @Query("taxpayerNo") String taxpayerNo,
                                                @Query("email") String email);

    /**
     * Second getUserInvoiceInfo overload. One argument selects this route, keyed by invoiceId,
     * which returns RespOrderListBean.
     */
    @POST("/union/order/app/invoiceUnion/getUserInvoiceInfo")
    Observable<RespOrderListBean> getUserInvoiceInfo(@Query("invoiceId") String invoiceId);

    /**
     * Under the invoice route, not invoiceUnion, and keyed by id.
     */
    @POST("/union/order/app/invoice/revokeApply")
    Observable<RespBaseInfo> revokeApply(@Query("id") String id);

    /**
     * Keyed by orderId, parsing into RespUploadPayBean.
     */
    @GET("/union/order/app/payMerchant/getDgzzByOrderId")
    Observable<RespUploadPayBean> getDgzzByOrderId(@Query("orderId") String orderId);

    /**
     * Three values; remitterVoucher is passed as given.
     */
    @POST("/union/order/app/order/submitRemitVoucher")
    Observable<RespBaseInfo> submitRemitVoucher(@Query("orderId")String orderId,
                                                @Query("remitterName")String remitterName,
                                                @Query("remitterVoucher")String remitterVoucher);

    /*查询用户能开发票数量*/
    @GET("/union/order/app/invoiceUnion/getUserInvoiceNum")
    Observable<UserInvoiceNumBean> getUserInvoiceNum();

    /**
     * Sends only fileName and parses into RespQrCodeBean.
     */
    @POST("union/file/app/personal/wholeUrl")
    Observable<RespQrCodeBean> wholeUrl(@Query("fileName") String fileName);

    /**
     * Nine positional String values. Any null is omitted, so only the supplied fields appear in
     * the URL.
     */
    @POST("base/base/app/appUserInfo/updateUserInfo")
    Observable<RespBaseInfo> updateUserInfo(@Query("birthday") String birthday,@Query("city") String city,
                                            @Query("courseBase") String courseBase,  @Query("education") String education,
                                            @Query("electPhoto") String electPhoto,  @Query("maritalStatus") String maritalStatus,
                                            @Query("realname") String realname, @Query("sex") String sex,
                                            @Query("workStatus") String workStatus);

    /**
     * Starts /base/app, while the other profile writes use base/base/app.
     */
    @POST("/base/app/appUserInfo/accountCancelled")
    Observable<RespBaseInfo> accountCancelled();

    /**
     * The Java parameter is named orderId, but its value goes out under the key workformId. The
     * key in the annotation is what the request carries.
     */
    @POST("/union/workform/app/workFormRefundInfo/getWorkFormRefundByWorkformId")
    Observable<SignAlertBean> getWorkFormRefundByOrderId(@Query("workformId") String orderId);

    /**
     * GET on an adm path, keyed by workformId while the parameter is named orderId.
     */
    @GET("/workform/adm/workFormRefund/getUserWorkFormRefundByWorkformId")
    Observable<SignAlertBean> getUserWorkFormRefundByOrderId(@Query("workformId") String orderId);

    /**
     * Same naming split as the call above; the reply parses into IdCardBean.
     */
    @POST("/union/workform/app/workFormRefundInfo/getWorkFormRefundInfoByWorkformId")
    Observable<IdCardBean> getWorkFormRefundInfoByOrderId(@Query("workformId") String orderId);

    /**
     * Eleven positional values. The ass-prefixed and assignee-prefixed keys are separate fields,
     * so they must not be swapped.
     */
    @POST("/union/workform/app/workFormRefundInfo/updateAssigneeInfo")
    Observable<RespBaseInfo> updateAssigneeInfo(@Query("assBookImg") String assBookImg, @Query("assIdcardBackImg") String assIdcardBackImg,
                                           @Query("assIdcardFontImg") String assIdcardFontImg, @Query("assIdcardNumber") String assIdcardNumber,
                                           @Query("assName") String assName, @Query("assigneeIdcardBackImg") String assigneeIdcardBackImg,
                                           @Query("assigneeIdcardFontImg") String assigneeIdcardFontImg, @Query("assigneeIdcardNumber") String assigneeIdcardNumber,
                                           @Query("assigneeName") String assigneeName,@Query("orderId") String orderId,
                                           @Query("workformId") String workformId);

    /**
     * POST keyed by orderId, parsing into RespSubmitInfo.
     */
    @POST( "/union/workform/app/workFormRefundInfo/getContractSignNameByOrderId")
    Observable<RespSubmitInfo> getContractSignNameByOrderId(@Query("orderId") String orderId);

    /**
     * Sends orderId, workformId and signImg.
     */
    @POST("/union/workform/app/workFormRefundInfo/updateSignImg")
    Observable<RespBaseInfo> updateSignImg(@Query("orderId") String orderId, @Query("workformId") String workformId,
                                                @Query("signImg") String signImg);

    /**
     * Ten positional values; unlike most updates, it parses into RespSubmitInfo.
     */
    @POST("/union/workform/app/workFormRefundInfo/updateBankInfo")
    Observable<RespSubmitInfo> updateBankInfo(@Query("accountName") String accountName, @Query("bankCardFontImg") String bankCardFontImg,
                                        @Query("bankCardNumber") String bankCardNumber, @Query("bankCity") String bankCity,
                                        @Query("bankName") String bankName, @Query("bankProvince") String bankProvince,
                                        @Query("bankSubbranch") String bankSubbranch, @Query("orderId") String orderId,
                                        @Query("workformId") String workformId, @Query("payImg") String payImg);

    /**
     * Four values identify the express details and the workform.
     */
    @POST("/union/workform/app/workFormRefundInfo/updateExpressInfo")
    Observable<RespBaseInfo> updateExpressInfo(@Query("expressCompany") String expressCompany, @Query("expressNum") String expressNum,
                                     @Query("orderId") String orderId, @Query("workformId") String workformId);

    /**
     * Six positional values, with the two image fields first.
     */
    @POST("/union/workform/app/workFormRefundInfo/submitIdcardInfo")
    Observable<RespBaseInfo> submitIdcardInfo(@Query("idcardBackImg")String idcardBackImg, @Query("idcardFontImg") String idcardFontImg,
                                         @Query("idcardName")String idcardName, @Query("idcardNumber")String idcardNumber,
                                         @Query("orderId")String orderId, @Query("workformId")String workformId);

    /**
     * Under the order route but keyed by workformId.
     */
    @POST("/union/order/app/order/stopRefund")
    Observable<RespBaseInfo> stopRefund(@Query("workformId") String workformId);



    /**
     * This call and the front-side and bank-card OCR calls all post only an imgUrl and differ in
     * path and bean.
     */
    @POST("/file/admin/baiduocr/getIdCardBackInfo")
    Observable<CardBackBean> getIdCardBackInfo(@Query("imgUrl") String imgUrl);

    /**
     * Same imgUrl-only shape, parsing into CardFontBean.
     */
    @POST("/file/admin/baiduocr/getIdCardFontInfo")
    Observable<CardFontBean> getIdCardFontInfo(@Query("imgUrl") String imgUrl);

    /**
     * The path spells getFefundTemplate; it is keyed by workformId.
     */
    @POST("/union/workform/app/workFormRefundInfo/getFefundTemplate")
    Observable<RefundPdfBean> getFefundTemplate(@Query("workformId") String workformId);

    /**
     * Same imgUrl-only shape, parsing into BankCardBean.
     */
    @POST("/file/admin/baiduocr/getBankCardFontInfo")
    Observable<BankCardBean> getBankCardFontInfo(@Query("imgUrl") String imgUrl);

    /**
     * GET keyed by workformId, parsing into RefundProgressBean.
     */
    @GET("/union/workform/app/workFormRefundInfo/getRefundProgress")
    Observable<RefundProgressBean> getRefundProgress(@Query("workformId")String workformId);

    /*修改班型*/
    @POST("union/order/app/order/updateClazz")
    Observable<RespUpdateVipBean> updateClazz(@Query("baseSkuId")String baseSkuId,
                                              @Query("updateSkuId")String updateSkuId,
                                              @Query("couponIds")String couponIds,
                                              @Query("addressId")String addressId);

    /**
     * jugeChangeClazz and changeClazz send the same orderId and skuId keys but parse into
     * different beans.
     */
    @POST("union/order/app/order/jugeChangeClazz")
    Observable<RespJuChangeClassBean> jugeChangeClazz(@Query("orderId") String orderId, @Query("skuId") String skuId);

    /**
     * Same two keys as jugeChangeClazz.
     */
    @POST("union/order/app/order/changeClazz")
    Observable<RespChangeBean> changeClazz(@Query("orderId") String orderId, @Query("skuId") String skuId);

    /**
     * Keyed by orderId only.
     */
    @GET("union/order/app/order/getChangeClazzDetail")
    Observable<RespChangeDetailBean> getChangeClazzDetail(@Query("orderId") String orderId);


    /*支付方式*/
    @POST("union/order/app/order/pay")
    Observable<RespOrderPayBean> orderPay(@Query("orderId") String orderId,@Query("payType") String payType,@Query("payWay") String payWay,
                                          @Query("appId") String appId,@Query("hbfqNum") String hbfqNum,@Query("openId") String openId);

    /**
     * This route family starts with /refund, separate from the workform refund calls above.
     */
    @GET("/refund/app/refundWorkData/getByOrderId")
    Observable<RespReturnOrderBean> getRefundByOrderId(@Query("orderId") String orderId);

    /**
     * Cancels by id, while the lookups nearby key on orderId.
     */
    @POST("/refund/app/refundWorkData/cancel")
    Observable<RespBaseInfo> cancelRefund(@Query("id") String id);

    /**
     * Keyed by orderId, parsing into RefundListBean.
     */
    @GET("/refund/app/refundWorkData/getRecordsByOrderId")
    Observable<RefundListBean> getRecordsByOrderId(@Query("orderId") String orderId);

    /**
     * Ten positional values. Keys such as branchBankProvice are sent exactly as spelled, so
     * changing the spelling changes the request.
     */
    @POST("/refund/app/refundWorkData/perfectRefundWorkData")
    Observable<RespBaseInfo> perfectRefundWorkData(@Query("bankNo") String bankNo, @Query("bookSendBackExpressNo") String bookSendBackExpressNo,
                                             @Query("branchBank") String branchBank, @Query("branchBankCity") String branchBankCity,
                                             @Query("branchBankProvice") String branchBankProvice, @Query("id") String id,
                                             @Query("invoiceSendBackExpressNo") String invoiceSendBackExpressNo, @Query("msgImg") String msgImg,
                                             @Query("payeeName") String payeeName, @Query("receiveBank") String receiveBank);


    /**
     * Fixed GET with no parameters.
     */
    @GET("union/order/app/order/getNewExpressDetails")
    Observable<RespNewExpressBean> getNewExpressDetails();

    /*资讯相关*/
    @GET("union/cms/app/cmsConsult/getListPage")
    Observable<RespNewsBean> getNewsListPage(@Query("delFlag") String delFlag, @Query("limit") String limit,
                                             @Query("page") String page, @Query("descDetail") String descDetail,
                                             @Query("descIntroduce") String descIntroduce, @Query("imgUrl") String imgUrl,
                                             @Query("praiseTotal") String praiseTotal, @Query("readTotal") String readTotal,
                                             @Query("sortNum") String sortNum, @Query("title") String title,
                                             @Query("version") String version);
    /**
     * The cms list calls from here on share the limit and page String paging keys.
     */
    @GET("/union/cms/app/cmsFacultyTeam/getListPage")
    Observable<TeacherTeamBean> getCmsFacultyTeamListPage(@Query("limit") String limit, @Query("page") String page);

    /**
     * Same paging shape, parsing into ExcellentStudentBean.
     */
    @GET("/union/cms/app/cmsExcellentStudent/getListPage")
    Observable<ExcellentStudentBean> getExcellentStudentListPage(@Query("limit") String limit, @Query("page") String page);

    /**
     * Same paging shape, parsing into FeedBackBean.
     */
    @GET("/union/cms/app/cmsFeedbackApp/getListPage")
    Observable<FeedBackBean> getFeedbackAppListPage(@Query("limit") String limit, @Query("page") String page);

    /**
     * Same paging shape, parsing into FreebieBean.
     */
    @GET("/union/cms/app/cmsMaterial/getListPage")
    Observable<FreebieBean> getMaterialListPage(@Query("limit") String limit, @Query("page") String page);

    /**
     * Keyed by id only.
     */
    @POST("/union/cms/app/cmsMaterial/updateCmsMaterialRead")
    Observable<RespBaseInfo> updateCmsMaterialRead(@Query("id") String id);

    /**
     * Adds teacherId to limit and page.
     */
    @GET("/union/base/app/appUserEvaluation/getListPageByTeacherId")
    Observable<TeacherCommentBean> getListPageByTeacherId(@Query("limit") String limit, @Query("page") String page,
                                                          @Query("teacherId") String teacherId);

    /**
     * This call and getUserRobWebResult share RespQueuingBean.
     */
    @GET("/union/product/app/sku/getSkuForInteract")
    Observable<RespQueuingBean> getSkuForInteract(@Query("skuId") String skuId);

    /**
     * POST with lesperiodId and skuId.
     */
    @POST("/union/product/app/userMiniClazzAppoint/getUserRobWebResult")
    Observable<RespQueuingBean> getUserRobWebResult(@Query("lesperiodId") String lesperiodId,@Query("skuId") String skuId);

    /**
     * appointOrCancel, lineOrCancel and lookOrCancel share the same lesperiodId, skuId and type
     * keys on different paths.
     */
    @POST("/union/product/app/userMiniClazzAppoint/appointOrCancel")
    Observable<RespBaseInfo> appointOrCancel(@Query("lesperiodId")String lesperiodId,@Query("skuId")String skuId,@Query("type")String type);

    /**
     * Sends only lesperiodId.
     */
    @POST("/union/product/app/userMiniClazzAppoint/userRobWheat")
    Observable<RespBaseInfo> userRobWheat(@Query("lesperiodId")String lesperiodId);

    /**
     * Same three keys as appointOrCancel.
     */
    @POST("/union/product/app/userMiniClazzLine/lineOrCancel")
    Observable<RespBaseInfo> lineOrCancel(@Query("lesperiodId")String lesperiodId,@Query("skuId")String skuId,@Query("type")String type);

    /**
     * Same three keys again.
     */
    @POST("/union/product/app/userMiniClazzLine/lookOrCancel")
    Observable<RespBaseInfo> lookOrCancel(@Query("lesperiodId")String lesperiodId,@Query("skuId")String skuId,@Query("type")String type);

    /**
     * POST with no parameters, parsing into MiniClassAlertBean.
     */
    @POST("/union/product/app/miniClazzAppointment/listUserMiniClazzByUserId")
    Observable<MiniClassAlertBean> listUserMiniClazzByUserId();

    /**
     * Keyed by skuId, parsing into ClassDoorBean.
     */
    @POST("/union/product/app/miniClazzAppointment/getUserMiniClazzDoor")
    Observable<ClassDoorBean> getUserMiniClazzDoor(@Query("skuId")String skuId);

    /**
     * The method name ends in Typee while the path ends in DeviceType. It sends deviceType and
     * shares MiniClassAlertBean with the listing above.
     */
    @POST("/union/product/app/miniClazzAppointment/getUserMiniClazzWindowsByDeviceType")
    Observable<MiniClassAlertBean> getUserMiniClazzWindowsByDeviceTypee(@Query("deviceType") String deviceType);

    /**
     * Parses into MiniClazzNoticeBean like showUserMiniClazzNotice.
     */
    @POST("/union/product/app/userMiniClazzAppoint/getUserInteractNumber")
    Observable<MiniClazzNoticeBean> getUserInteractNumber(@Query("skuId")String skuId);

    /*设置提醒*/
    @POST("/union/product/app/userMiniClazzNotice/addUserMiniClazzNotice")
    Observable<RespBaseInfo> addUserMiniClazzNotice(@Query("skuId")String skuId);

    /**
     * Counterpart of the add-notice call with the same skuId-only request.
     */
    @POST("/union/product/app/userMiniClazzNotice/cancelUserMiniClazzNotice")
    Observable<RespBaseInfo> cancelUserMiniClazzNotice(@Query("skuId")String skuId);

    /*上课记录*/
    @POST("/union/product/app/userMiniClazzRecord/addUserMiniClazzRecord")
    Observable<RespBaseInfo> addUserMiniClazzRecord(@Query("lesperiodId") String lesperiodId, @Query("loginRole") String loginRole,
                                                    @Query("opreateStatus") String opreateStatus, @Query("platformType") String platformType,
                                                    @Query("username") String username);

    /**
     * Fixed GET, parsing into AskSchoolRespBean.
     */
    @GET("/union/product/app/postgraduateSchool/getSchoolList")
    Observable<AskSchoolRespBean> getSchoolList();

    /**
     * Three filter keys; null ones are omitted. The reply parses into AskOnLineBean from the
     * events package.
     */
    @GET("/union/product/app/schoolSenior/getListPage")
    Observable<AskOnLineBean> getSchoolListPage(@Query("name") String name, @Query("schoolId") String schoolId,
                                                @Query("sex") String sex);

    /**
     * This call and getNavigationList both send only sourceType.
     */
    @POST("union/cms/app/cmsHurdles/getCmsHurdlesIndex")
    Observable<RespBannerBean> getCmsHurdlesIndex(@Query("sourceType") String sourceType);

    /**
     * Same sourceType-only request as getCmsHurdlesIndex.
     */
    @POST("union/cms/app/cmsNavigation/getNavigationList")
    Observable<RespNavigationBean> getNavigationList(@Query("sourceType") String sourceType);

    /*新课导航弹窗*/
    @GET("/union/product/app/userPopup/getListPage")
    Observable<CoursePopList> getPopList();

    /*新课导航弹窗*/
    @POST("/union/product/app/userPopup/delUserPopup")
    Observable<RespBaseInfo> delUserPopup(@Query("id") String id);

    /*系统课*/
    @GET("union/product/app/spu/listSkuProject")
    Observable<RespSystemItemBean> listSkuProject();

    /*上课记录*/
    @GET("/union/product/app/userLesperiodProgress/listLesperiodRecord")
    Observable<RespRecordBean> getListPage(@Query("limit") String limit, @Query("page") String page);

    /**
     * Paging keys here are pageNo and pageSize, not limit and page.
     */
    @GET("/union/app/userSku/mySkuVoAllLimitList")
    Observable<RespMyNewClassBean> mySkuVoAllLimitList(@Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * Keyed by skuId, parsing into ClassDurationBean.
     */
    @GET("/union/app/userSku/getProgressAndDuration")
    Observable<ClassDurationBean> getProgressAndDuration(@Query("skuId") String skuId);

    /**
     * Starts /product/app without the union prefix.
     */
    @GET("/product/app/userSku/getVipExpireTime")
    Observable<VipBean> getVipExpireTime();

    /*课件合集*/
    @GET("union/product/app/lesperiod/listUserDownloadLesperiod")
    Observable<DownClassHourBean> listUserDownloadLesperiod(@Query("skuId") String skuId);

    /*课件合集*/
    @GET("union/product/app/lesperiod/listUserDownloadLesperiodDoc")
    Observable<RespDownCourseWareBean> listUserDownloadLesperiodDoc(@Query("skuId") String skuId);

    /*系统课*/
    @GET("/union/product/app/spu/listExamClass/{page}/{limit}/{relationType}/{relationId}")
    Observable<SystemClassItemBean> listExamClass(@Path("limit") String limit,  @Path("page") String page,
                                                  @Path("relationId") String relationId, @Path("relationType") String relationType);

    /**
     * isBySku and isStudySku both take skuId and share RespStudyBean; note that isStudySku has no
     * leading slash.
     */
    @GET("/union/app/userSku/isBySku")
    Observable<RespStudyBean> isBySku(@Query("skuId") String skuId);

    /**
     * Relative path, unlike isBySku.
     */
    @GET("union/app/userSku/isStudySku")
    Observable<RespStudyBean> isStudySku(@Query("skuId") String skuId);

    /**
     * Three keys: lesperiodId, skuId and type.
     */
    @GET("union/app/evaluate/listEvaluateByType")
    Observable<RespCommentBean> listEvaluateByType(@Query("lesperiodId") String lesperiodId, @Query("skuId") String skuId,@Query("type") String type);

    /**
     * The method name says ActionLog while the path is addUserLesperiodViewRecord; it sends six
     * positional values.
     */
    @POST("/union/product/app/userLesperiodViewRecord/addUserLesperiodViewRecord")
    Observable<RespBaseInfo> addUserCourseActionLog(@Query("device") String device, @Query("duration") String duration,
                                                      @Query("joinTime") String joinTime, @Query("lesperiodId") String lesperiodId,
                                                      @Query("videoCoordinate") String videoCoordinate, @Query("videoType") String videoType);

    /**
     * Submits through GET and parses into RespBaseBean, unlike most writes here.
     */
    @GET("union/app/evaluate/submitEvaluate")
    Observable<RespBaseBean> submitEvaluate(@Query("evaluateText") String evaluateText, @Query("skuId") String skuId,
                                            @Query("star") String star, @Query("tagId") String tagId,
                                            @Query("lesperiodId") String lesperiodId);

    /**
     * Sends star and type.
     */
    @GET("union/app/evaluate/tag/listEvaluateTagByType")
    Observable<RespStarTagBean> listEvaluateTagByType(@Query("star") String star,@Query("type") String type);

    /**
     * The method name says MonthDay while the path is listUserStudyByMonthTime; it is keyed by
     * monthTime.
     */
    @GET("union/product/app/lesperiod/listUserStudyByMonthTime")
    Observable<RespDateBean> getMonthDay(@Query("monthTime") String monthTime);

    /**
     * Four keys, two of which are paging.
     */
    @GET("union/product/app/evaluateStar/getListPage")
    Observable<RespCommentStarBean> getListPageStar(@Query("starType") String starType, @Query("star") String star,
                                                    @Query("limit") String limit, @Query("page") String page);

    /**
     * Keyed by relationSkuId.
     */
    @GET("union/product/app/spu/getVipSku")
    Observable<VipSkuCourseBean> getVipSku(@Query("relationSkuId") String relationSkuId);

    /**
     * Paging keys limit and page.
     */
    @GET("union/base/app/userCollection/getListPage4Class")
    Observable<RespCollectClassBean> getListPage4Class(@Query("limit") String limit, @Query("page") String page);

    /**
     * Keyed by skuId, parsing into RespCollectStateBean.
     */
    @GET("/union/base/app/userCollection/isSkuCollection")
    Observable<RespCollectStateBean> isSkuCollection(@Query("skuId") String skuId);

    /**
     * Shares its path with userCollect further down. This form sends star, while userCollect sends
     * subjectId; the other keys match in a different order.
     */
    @POST("union/base/app/userCollection/userCollect")
    Observable<RespBaseInfo> userCollectClass(@Query("praise") String praise, @Query("relationId") String relationId,
                                                  @Query("relationType") String relationType, @Query("star") String star,
                                                  @Query("type") String type, @Query("catg") String catg);


    /**
     * Keyed by skuId, parsing into RespMyClassDetailBean.
     */
    @GET("union/product/app/spu/myCScourseDetailVo")
    Observable<RespMyClassDetailBean> myCScourseDetailVo(@Query("skuId") String skuId);


    /**
     * The path ends in New while the method name does not; it sends skuId and examType.
     */
    @GET("union/product/app/course/listUserCourseLespBySkuIdNew")
    Observable<RespMyClassTaskBean> listUserCourseLespBySkuId(@Query("skuId") String skuId, @Query("examType") String examType);

    /*--------------------------------------课程赠品-------------------------------------------*/
    /*课程赠品信息*/
    @POST("/union/product/app/skuRelation/getGiveawayOptionalBySkuId")
    Observable<BeanGiftList> getGiveawayOptionalBySkuId(@Query("skuId") String skuId);

    /*保存班型赠品*/
    @POST("/union/product/app/skuRelation/setGiveawayOptional")
    Observable<RespStateBean> setGiveawayOptional(@Query("orderId") String orderId,@Query("listSkuId") String listSkuId);

    /**
     * POST with no parameters, parsing into BeanManinGift.
     */
    @POST("/union/order/app/order/chooseSkuNote")
    Observable<BeanManinGift> chooseSkuNote();

    /*--------------------------------------练考列表-------------------------------------------*/
    /*练考列表*/
    @GET("/union/product/app/examChapter/listExamPaper/{page}/{rows}/{catg}/{subjectId}")
    Observable<RespExercisesBean> listExamPaper(@Path("page") String page, @Path("rows") String rows, @Path("catg") String catg, @Path("subjectId") String subjectId);

    /**
     * No tagId is sent despite the name. The reply parses into RespCategoryTwoBean like
     * getSpuCategory(pid).
     */
    @GET("/union/product/app/examChapter/listExamDateByTagId")
    Observable<RespCategoryTwoBean> listExamDateByTagId();

    /*单元测试*/
    @GET("/union/product/app/examPaper/{id}/getExamPaper")
    Observable<ExamPaperBean> getExamPaper(@Path("id") String id);

    /**
     * Fixed GET, parsing into RespCategoryOneBean.
     */
    @GET("/union/product/app/examChapter/listExamCategory")
    Observable<RespCategoryOneBean> listExamCategory();

    /**
     * id fills the path.
     */
    @GET("/union/product/app/examChapter/listSummary/{id}")
    Observable<ExercisesItemBean> listSummary(@Path("id") String id);

    /**
     * Path values bind by name, not position. Arguments in the order id P, subjectId S, type T,
     * chapterId C, lessonExerciseIds L give getExamPaperTopic/P/T/S/C/L.
     */
    @GET("/union/product/app/examTopicRef/getExamPaperTopic/{id}/{type}/{subjectId}/{chapterId}/{lessonExerciseIds}")
    Observable<RespExerciseListEntity> listExercises(@Path("id") String id, @Path("subjectId") String subjectId, @Path("type") String type, @Path("chapterId") String chapterId, @Path("lessonExerciseIds") String lessonExerciseIds);

    /**
     * Same template and binding as listExercises under getExamPaperTopicAgain.
     */
    @GET("/union/product/app/examTopicRef/getExamPaperTopicAgain/{id}/{type}/{subjectId}/{chapterId}/{lessonExerciseIds}")
    Observable<RespExerciseListEntity> getExamPaperTopicAgain(@Path("id") String id, @Path("subjectId") String subjectId, @Path("type") String type, @Path("chapterId") String chapterId, @Path("lessonExerciseIds") String lessonExerciseIds);

    /**
     * One id segment, parsing into the same RespExerciseListEntity.
     */
    @GET("/union/product/app/examTopicRef/getUserExamPaperInfo/{id}")
    Observable<RespExerciseListEntity> getUserExamPaperInfo(@Path("id") String id);

    /**
     * Four path segments bound by name.
     */
    @GET("/union/product/app/examTopic/listErrorExamTopic/{page}/{rows}/{catg}/{subjectId}")
    Observable<RespExerciseListEntity> listErrorExamTopic(@Path("page") String page, @Path("rows") String rows, @Path("catg") String catg, @Path("subjectId") String subjectId);

    /**
     * POST with id in the path, parsing into ReportBean.
     */
    @POST("/union/product/app/userExamPaper/{id}/getUserExamPaper")
    Observable<ReportBean> getUserExamPaper(@Path("id") String id);

    /**
     * The Java parameter viewType fills the {id} placeholder, because the binding uses the
     * annotation name.
     */
    @GET("/union/product/app/examPaper/getExamHomePage/{id}/{subjectId}")
    Observable<RespExamHomeEntity> getExamHomePage(@Path("id") String viewType,@Path("subjectId") String subjectId);


    /**
     * Same page, rows, catg and subjectId template style as listExamPaper.
     */
    @GET("/union/product/app/userExamPaper/listUserExamPaper/{page}/{rows}/{catg}/{subjectId}")
    Observable<RespExamReportListEntity> listUserExamPaper(@Path("page") String page, @Path("rows") String rows, @Path("catg") String catg, @Path("subjectId") String subjectId);

    /*用户收藏题目、*/
    @GET("/union/base/app/userCollection/getListPage4Exam")
    Observable<RespExerciseListEntity> getListPage4Exam(@Query("page") String page, @Query("limit") String limit, @Query("catg") String catg,@Query("subjectId") String subjectId);


    /**
     * Same path as userCollectClass, but it sends subjectId instead of star, with catg first.
     */
    @POST("union/base/app/userCollection/userCollect")
    Observable<RespBaseInfo> userCollect(@Query("catg") String catg, @Query("praise") String praise,
                                              @Query("relationId") String relationId, @Query("relationType") String relationType,
                                              @Query("subjectId") String subjectId, @Query("type") String type);

    /**
     * Keyed by relationId.
     */
    @POST("/union/base/app/userCollection/getUserCollectionStatus")
    Observable<ExamCollectStatusBean> getUserCollectionStatus(@Query("relationId") String relationId);

    /**
     * Twelve parameters mixing String, Integer and Long. Boxed values go out as their text, so a
     * duration of 125 becomes duration=125, and a null boxed value drops its key.
     */
    @POST("/union/product/app/userExamPaper/saveUserExamPaper")
    Observable<RespDataBean> saveUserExamPaper(@Query("batchNo") String batchNo, @Query("catg") String catg, @Query("examStatus") Integer examStatus,@Query("relationId") String relationId,
                                               @Query("relationType") String relationType, @Query("subjectId") String subjectId,
                                               @Query("accuracy") Integer accuracy, @Query("answerNumber") Integer answerNumber,
                                               @Query("duration") Long duration, @Query("errorTotal") Integer errorTotal,
                                               @Query("examResult") String examResult, @Query("score") String score);

    /**
     * Twelve parameters. status and sourceType are Integer and duration is Long, so nulls are
     * omitted and other values are sent as their text.
     */
    @POST("/union/product/app/userExamTopic/saveUserExamTopic")
    Observable<RespStateBean> saveUserExamTopic(@Query("batchNo") String batchNo, @Query("examTopicId") String examTopicId, @Query("status") Integer status,
                                                @Query("subjectId") String subjectId, @Query("userAnswer") String userAnswer, @Query("duration") Long duration,
                                                @Query("errorBank") String errorBank, @Query("sourceType") Integer sourceType,
                                                @Query("examPaperId") String examPaperId, @Query("catg") String catg,
                                                @Query("answerScore") String answerScore, @Query("userImg") String userImg);

    /**
     * Differs from listZeroCourseLesNew by the final s and parses into ClassCourseMeetBean.
     */
    @GET("/union/product/app/course/listZeroCourseLesNews/{page}/{rows}/{skuId}/{examType}")
    Observable<ClassCourseMeetBean> listZeroCourseLesNews(@Path("page") String page, @Path("rows") String rows, @Path("skuId") String skuId, @Path("examType") String examType);

    /**
     * Same template as the call above without the s, parsing into ClassCourseBean.
     */
    @GET("/union/product/app/course/listZeroCourseLesNew/{page}/{rows}/{skuId}/{examType}")
    Observable<ClassCourseBean> listZeroCourseLesNew(@Path("page") String page, @Path("rows") String rows, @Path("skuId") String skuId, @Path("examType") String examType);
}
