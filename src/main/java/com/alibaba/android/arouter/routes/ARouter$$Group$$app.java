/*
 * Fills a caller-supplied map with the routes of the "app" group, so a router can turn a path
 * string into the Android activity class it should launch and the extras that activity declares.
 * The single method loadInto writes one RouteMeta per path into the atlas it is handed. It keeps
 * no state of its own and returns nothing, so every effect lands in that map. Each RouteMeta
 * records the route kind (ACTIVITY in every entry here), the target class, a lowercase copy of the
 * path, the group name "app", an optional map from extra names to integer type codes, and two
 * trailing ints that are identical in every entry. The caller owns the map and decides when and
 * how often to call; a second call just rewrites the same keys with fresh RouteMeta objects.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralteria.slkbapp.activity.AccountCancelActivity;
import com.ralteria.slkbapp.activity.AccountCancelNextActivity;
import com.ralteria.slkbapp.activity.AccountCancelSuccessActivity;
import com.ralteria.slkbapp.activity.AgreePdfActivity;
import com.ralteria.slkbapp.activity.AlertActivity;
import com.ralteria.slkbapp.activity.AnswerCardActivity;
import com.ralteria.slkbapp.activity.AskGuideActivity;
import com.ralteria.slkbapp.activity.AskGuidePageActivity;
import com.ralteria.slkbapp.activity.AskOnLineActivity;
import com.ralteria.slkbapp.activity.AskSeniorActivity;
import com.ralteria.slkbapp.activity.BindPhoneActivity;
import com.ralteria.slkbapp.activity.CardCenterActivity;
import com.ralteria.slkbapp.activity.CardListActivity;
import com.ralteria.slkbapp.activity.CardShareActivity;
import com.ralteria.slkbapp.activity.ChangeDetailActivity;
import com.ralteria.slkbapp.activity.ChangePhoneActivity;
import com.ralteria.slkbapp.activity.ChooseAddressActivity;
import com.ralteria.slkbapp.activity.ChooseAreaActivity;
import com.ralteria.slkbapp.activity.ChooseCourseDownLoadActivity;
import com.ralteria.slkbapp.activity.ChooseDiscountCouponActivity;
import com.ralteria.slkbapp.activity.ChooseExamFractionActivity;
import com.ralteria.slkbapp.activity.ChooseExamTimeActivity;
import com.ralteria.slkbapp.activity.ChooseGuideActivity;
import com.ralteria.slkbapp.activity.ChooseOrderAddressActivity;
import com.ralteria.slkbapp.activity.ClassNoticeActivity;
import com.ralteria.slkbapp.activity.ClassRoomActivity;
import com.ralteria.slkbapp.activity.CollectionClassActivity;
import com.ralteria.slkbapp.activity.CollectionPacketActivity;
import com.ralteria.slkbapp.activity.CompanyInformationActivity;
import com.ralteria.slkbapp.activity.CorrectionErrorActivity;
import com.ralteria.slkbapp.activity.CourseAppraiseActivity;
import com.ralteria.slkbapp.activity.CourseDetailActivity;
import com.ralteria.slkbapp.activity.CourseDownloadActivity;
import com.ralteria.slkbapp.activity.DiscountCouponActivity;
import com.ralteria.slkbapp.activity.DoCardActivity;
import com.ralteria.slkbapp.activity.DownLoadActivity;
import com.ralteria.slkbapp.activity.DownLoadListActivity;
import com.ralteria.slkbapp.activity.DownLoadMangerActivity;
import com.ralteria.slkbapp.activity.ExamCourseActivity;
import com.ralteria.slkbapp.activity.ExamReportActivity;
import com.ralteria.slkbapp.activity.ExercisesItemListActivity;
import com.ralteria.slkbapp.activity.ExercisesListActivity;
import com.ralteria.slkbapp.activity.FreebizActivity;
import com.ralteria.slkbapp.activity.GuideClassDetailActivity;
import com.ralteria.slkbapp.activity.GuideDoExercisesActivity;
import com.ralteria.slkbapp.activity.GuideExercisesActivity;
import com.ralteria.slkbapp.activity.GuideLiveActivity;
import com.ralteria.slkbapp.activity.GuideMineActivity;
import com.ralteria.slkbapp.activity.GuideMyClassActivity;
import com.ralteria.slkbapp.activity.GuideOneActivity;
import com.ralteria.slkbapp.activity.GuideOrderActivity;
import com.ralteria.slkbapp.activity.GuideRecordingActivity;
import com.ralteria.slkbapp.activity.GuideReplayActivity;
import com.ralteria.slkbapp.activity.IdentifyingCodeActivity;
import com.ralteria.slkbapp.activity.IncreaseAddressActivity;
import com.ralteria.slkbapp.activity.InterviewClassActivity;
import com.ralteria.slkbapp.activity.InvitationActivity;
import com.ralteria.slkbapp.activity.InvoiceAgreementActivity;
import com.ralteria.slkbapp.activity.InvoiceChooseOrderActivity;
import com.ralteria.slkbapp.activity.InvoiceEnterpriseActivity;
import com.ralteria.slkbapp.activity.InvoiceHistoryActivity;
import com.ralteria.slkbapp.activity.InvoicePersonalActivity;
import com.ralteria.slkbapp.activity.InvoiceQueryActivity;
import com.ralteria.slkbapp.activity.InvoiceQueryEnterpriseActivity;
import com.ralteria.slkbapp.activity.InvoiceQueryPersonalActivity;
import com.ralteria.slkbapp.activity.InvoiceSignActivity;
import com.ralteria.slkbapp.activity.JobListActivity;
import com.ralteria.slkbapp.activity.JsInvalidActivity;
import com.ralteria.slkbapp.activity.LiveActivity;
import com.ralteria.slkbapp.activity.LoadingActivity;
import com.ralteria.slkbapp.activity.LoginOutDialogActivity;
import com.ralteria.slkbapp.activity.LogisticsActivity;
import com.ralteria.slkbapp.activity.MainActivity;
import com.ralteria.slkbapp.activity.MessageActivity;
import com.ralteria.slkbapp.activity.MistakesActivity;
import com.ralteria.slkbapp.activity.MistakesDetailsActivity;
import com.ralteria.slkbapp.activity.MistakesItemActivity;
import com.ralteria.slkbapp.activity.MockAnswerCardActivity;
import com.ralteria.slkbapp.activity.MockExamListActivity;
import com.ralteria.slkbapp.activity.MockExamNoticeActivity;
import com.ralteria.slkbapp.activity.MockExamReportActivity;
import com.ralteria.slkbapp.activity.MockExamSignActivity;
import com.ralteria.slkbapp.activity.MockSuspendActivity;
import com.ralteria.slkbapp.activity.MockTakingExamActivity;
import com.ralteria.slkbapp.activity.MyClassDetailActivity;
import com.ralteria.slkbapp.activity.MyDiscountCouponActivity;
import com.ralteria.slkbapp.activity.MyOrderListActivity;
import com.ralteria.slkbapp.activity.MySpecialClassDetailActivity;
import com.ralteria.slkbapp.activity.NewsDetailActivity;
import com.ralteria.slkbapp.activity.NewsListActivity;
import com.ralteria.slkbapp.activity.OrderChooseGiftActicity;
import com.ralteria.slkbapp.activity.OrderDetailActivity;
import com.ralteria.slkbapp.activity.OrderPayActivity;
import com.ralteria.slkbapp.activity.OrderReturnDetailActivity;
import com.ralteria.slkbapp.activity.PasswordLoginActivity;
import com.ralteria.slkbapp.activity.PayErrorActivity;
import com.ralteria.slkbapp.activity.PaySuccessActivity;
import com.ralteria.slkbapp.activity.PaySuccessAgreementActivity;
import com.ralteria.slkbapp.activity.PdfActivity;
import com.ralteria.slkbapp.activity.PersonalActivity;
import com.ralteria.slkbapp.activity.PersonalArchivesActivity;
import com.ralteria.slkbapp.activity.QuestionRecordActivity;
import com.ralteria.slkbapp.activity.RePlayActivity;
import com.ralteria.slkbapp.activity.RePlayLocalActivity;
import com.ralteria.slkbapp.activity.RePlayLocalRecordingActivity;
import com.ralteria.slkbapp.activity.RePlayRecordingActivity;
import com.ralteria.slkbapp.activity.RefundDetailActivity;
import com.ralteria.slkbapp.activity.RefundRecordListActivity;
import com.ralteria.slkbapp.activity.RefundSubmitActivity;
import com.ralteria.slkbapp.activity.SetPwdActivity;
import com.ralteria.slkbapp.activity.SettingActivity;
import com.ralteria.slkbapp.activity.SettingCacheActivity;
import com.ralteria.slkbapp.activity.ShortNoticeActivity;
import com.ralteria.slkbapp.activity.SignActivity;
import com.ralteria.slkbapp.activity.SignSuccessActivity;
import com.ralteria.slkbapp.activity.SmsLoginActivity;
import com.ralteria.slkbapp.activity.SubmitOrderActivity;
import com.ralteria.slkbapp.activity.SupplyAgainActivity;
import com.ralteria.slkbapp.activity.SupplyAgainDetailDetailActivity;
import com.ralteria.slkbapp.activity.SystemClassActivity;
import com.ralteria.slkbapp.activity.SystemItemClassActivity;
import com.ralteria.slkbapp.activity.TakingExamActivity;
import com.ralteria.slkbapp.activity.TeacherDetailActivity;
import com.ralteria.slkbapp.activity.TeamActivity;
import com.ralteria.slkbapp.activity.TodayCourseActivity;
import com.ralteria.slkbapp.activity.UpdateClassActivity;
import com.ralteria.slkbapp.activity.UpdateNickActivity;
import com.ralteria.slkbapp.activity.UpdatePwdActivity;
import com.ralteria.slkbapp.activity.UploadCertificatesPayActivity;
import com.ralteria.slkbapp.activity.ViewRecordActivity;
import com.ralteria.slkbapp.activity.WebsActivity;
import com.ralteria.slkbapp.activity.WechatLearningActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IRouteGroup, the library contract through which a router asks one group to load its
 * routes into a map it supplies. The class declares no fields and no constructor, so every
 * instance behaves the same and the implicit no-argument constructor is all that creating one
 * needs.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Adds 132 entries, one per put. The keys are all distinct, so no put here replaces another from
   * the same call, but under the Map.put contract a key already present in atlas is overwritten by
   * the new RouteMeta. The method never reads from or removes anything in atlas, so entries under
   * other keys survive. A null atlas fails with NullPointerException at the first put. Entry order
   * does not affect lookups: the lines follow character order of the keys, where uppercase sorts
   * before lowercase, which is why /app/class/UpdateClassActivity comes before
   * /app/class/course/CardCenterActivity.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the mixed case of the route ("/app/ask/AskGuideActivity"), while the path
    // stored inside RouteMeta is the same string fully lowercased ("/app/ask/askguideactivity"). A
    // String-keyed map lookup matches the exact characters of the key, so callers must use the
    // mixed-case form. A null fifth argument means the route declares no extras. Every entry in
    // this method passes -1 and Integer.MIN_VALUE as the last two arguments, so no route differs
    // from another in those values.
    atlas.put("/app/ask/AskGuideActivity", RouteMeta.build(RouteType.ACTIVITY, AskGuideActivity.class, "/app/ask/askguideactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ask/AskGuidePageActivity", RouteMeta.build(RouteType.ACTIVITY, AskGuidePageActivity.class, "/app/ask/askguidepageactivity", "app", null, -1, Integer.MIN_VALUE));
    // The double-brace form builds an anonymous subclass of HashMap whose instance initializer
    // runs the puts during construction. Because loadInto is an instance method, that anonymous
    // class also keeps a reference to this loader instance. Each call of loadInto makes a new map
    // object for every route that has extras. Here both extras, schoolId and schoolName, carry
    // type code 8.
    atlas.put("/app/ask/AskOnLineActivity", RouteMeta.build(RouteType.ACTIVITY, AskOnLineActivity.class, "/app/ask/askonlineactivity", "app", new HashMap<String, Integer>() {{put("schoolId", 8); put("schoolName", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ask/AskSeniorActivity", RouteMeta.build(RouteType.ACTIVITY, AskSeniorActivity.class, "/app/ask/asksenioractivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/CardShareActivity", RouteMeta.build(RouteType.ACTIVITY, CardShareActivity.class, "/app/class/cardshareactivity", "app", null, -1, Integer.MIN_VALUE));
    // The single extra, skuId, uses the same code 8 that skuId carries again in the gift-choosing
    // order route. Throughout the file a given extra name always carries the same code.
    atlas.put("/app/class/ClassNoticeActivity", RouteMeta.build(RouteType.ACTIVITY, ClassNoticeActivity.class, "/app/class/classnoticeactivity", "app", new HashMap<String, Integer>() {{put("skuId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/ClassRoomActivity", RouteMeta.build(RouteType.ACTIVITY, ClassRoomActivity.class, "/app/class/classroomactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/CollectionClassActivity", RouteMeta.build(RouteType.ACTIVITY, CollectionClassActivity.class, "/app/class/collectionclassactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/CollectionPacketActivity", RouteMeta.build(RouteType.ACTIVITY, CollectionPacketActivity.class, "/app/class/collectionpacketactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/MyClassDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MyClassDetailActivity.class, "/app/class/myclassdetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/MySpecialClassDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MySpecialClassDetailActivity.class, "/app/class/myspecialclassdetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/TodayCourseActivity", RouteMeta.build(RouteType.ACTIVITY, TodayCourseActivity.class, "/app/class/todaycourseactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/UpdateClassActivity", RouteMeta.build(RouteType.ACTIVITY, UpdateClassActivity.class, "/app/class/updateclassactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/course/CardCenterActivity", RouteMeta.build(RouteType.ACTIVITY, CardCenterActivity.class, "/app/class/course/cardcenteractivity", "app", null, -1, Integer.MIN_VALUE));
    // Four extras, all with code 8. HashMap does not keep insertion order, so the order of these
    // puts carries no meaning for whoever iterates the map.
    atlas.put("/app/class/course/CardListActivity", RouteMeta.build(RouteType.ACTIVITY, CardListActivity.class, "/app/class/course/cardlistactivity", "app", new HashMap<String, Integer>() {{put("periodId", 8); put("todayPeriodId", 8); put("periodName", 8); put("day", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/course/CourseAppraiseActivity", RouteMeta.build(RouteType.ACTIVITY, CourseAppraiseActivity.class, "/app/class/course/courseappraiseactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/course/CourseDetailActivity", RouteMeta.build(RouteType.ACTIVITY, CourseDetailActivity.class, "/app/class/course/coursedetailactivity", "app", null, -1, Integer.MIN_VALUE));
    // doCardBean has code 10, the same code used for invoiceBean in the invoice routes. In this
    // file every extra whose name ends in "Bean" carries code 10.
    atlas.put("/app/class/course/DoCardActivity", RouteMeta.build(RouteType.ACTIVITY, DoCardActivity.class, "/app/class/course/docardactivity", "app", new HashMap<String, Integer>() {{put("doCardBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/course/ExamCourseActivity", RouteMeta.build(RouteType.ACTIVITY, ExamCourseActivity.class, "/app/class/course/examcourseactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/course/InterviewClassActivity", RouteMeta.build(RouteType.ACTIVITY, InterviewClassActivity.class, "/app/class/course/interviewclassactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/course/ViewRecordActivity", RouteMeta.build(RouteType.ACTIVITY, ViewRecordActivity.class, "/app/class/course/viewrecordactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/download/ChooseCourseDownLoadActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseCourseDownLoadActivity.class, "/app/class/download/choosecoursedownloadactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/download/CourseDownloadActivity", RouteMeta.build(RouteType.ACTIVITY, CourseDownloadActivity.class, "/app/class/download/coursedownloadactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/download/DownLoadActivity", RouteMeta.build(RouteType.ACTIVITY, DownLoadActivity.class, "/app/class/download/downloadactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/download/DownLoadListActivity", RouteMeta.build(RouteType.ACTIVITY, DownLoadListActivity.class, "/app/class/download/downloadlistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/class/download/DownLoadMangerActivity", RouteMeta.build(RouteType.ACTIVITY, DownLoadMangerActivity.class, "/app/class/download/downloadmangeractivity", "app", null, -1, Integer.MIN_VALUE));
    // The only route with three different codes in one map: answerList 9, isScore 0, mockType 3.
    // Code 9 recurs only for names ending in "List" (notSignOrderList, orderItemList), and
    // mockType also carries 3 in the taking-exam route below.
    atlas.put("/app/exam/mock/MockAnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, MockAnswerCardActivity.class, "/app/exam/mock/mockanswercardactivity", "app", new HashMap<String, Integer>() {{put("answerList", 9); put("isScore", 0); put("mockType", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/exam/mock/MockExamListActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamListActivity.class, "/app/exam/mock/mockexamlistactivity", "app", null, -1, Integer.MIN_VALUE));
    // Five extras. The report route on the next line repeats four of them with the same codes but
    // leaves out examPaperId, so the two screens do not declare the same set even though they
    // share most names. An extra name here must match the destination's name exactly, so renaming
    // one side without the other leaves the declaration out of step.
    atlas.put("/app/exam/mock/MockExamNoticeActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamNoticeActivity.class, "/app/exam/mock/mockexamnoticeactivity", "app", new HashMap<String, Integer>() {{put("examPaperId", 8); put("examPaperTitle", 8); put("startTime", 8); put("id", 8); put("endTime", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/exam/mock/MockExamReportActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamReportActivity.class, "/app/exam/mock/mockexamreportactivity", "app", new HashMap<String, Integer>() {{put("examPaperTitle", 8); put("startTime", 8); put("endTime", 8); put("id", 8); }}, -1, Integer.MIN_VALUE));
    // mockId is the only extra of the sign-up route and is a different name from the id extra used
    // by the notice and report routes.
    atlas.put("/app/exam/mock/MockExamSignActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamSignActivity.class, "/app/exam/mock/mockexamsignactivity", "app", new HashMap<String, Integer>() {{put("mockId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/exam/mock/MockSuspendActivity", RouteMeta.build(RouteType.ACTIVITY, MockSuspendActivity.class, "/app/exam/mock/mocksuspendactivity", "app", null, -1, Integer.MIN_VALUE));
    // The key reads "TakingMockExamActivity", but the class it resolves to is
    // MockTakingExamActivity, with the words in a different order. Callers navigate by the key, so
    // renaming the class alone does not change the route, and a search for the class name will not
    // find this key. The six extras include mockType with code 3, matching the answer-card route.
    atlas.put("/app/exam/mock/TakingMockExamActivity", RouteMeta.build(RouteType.ACTIVITY, MockTakingExamActivity.class, "/app/exam/mock/takingmockexamactivity", "app", new HashMap<String, Integer>() {{put("examPaperId", 8); put("examPaperTitle", 8); put("reportId", 8); put("startTime", 8); put("mockType", 3); put("endTime", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/AnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, AnswerCardActivity.class, "/app/exercises/answercardactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/ChooseExamFractionActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseExamFractionActivity.class, "/app/exercises/chooseexamfractionactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/ChooseExamTimeActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseExamTimeActivity.class, "/app/exercises/chooseexamtimeactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/CorrectionErrorActivity", RouteMeta.build(RouteType.ACTIVITY, CorrectionErrorActivity.class, "/app/exercises/correctionerroractivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/ExamReportActivity", RouteMeta.build(RouteType.ACTIVITY, ExamReportActivity.class, "/app/exercises/examreportactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/ExercisesItemListActivity", RouteMeta.build(RouteType.ACTIVITY, ExercisesItemListActivity.class, "/app/exercises/exercisesitemlistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/ExercisesListActivity", RouteMeta.build(RouteType.ACTIVITY, ExercisesListActivity.class, "/app/exercises/exerciseslistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/JobListActivity", RouteMeta.build(RouteType.ACTIVITY, JobListActivity.class, "/app/exercises/joblistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/MistakesActivity", RouteMeta.build(RouteType.ACTIVITY, MistakesActivity.class, "/app/exercises/mistakesactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/MistakesItemActivity", RouteMeta.build(RouteType.ACTIVITY, MistakesItemActivity.class, "/app/exercises/mistakesitemactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/QuestionRecordActivity", RouteMeta.build(RouteType.ACTIVITY, QuestionRecordActivity.class, "/app/exercises/questionrecordactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/exercises/TakingExamActivity", RouteMeta.build(RouteType.ACTIVITY, TakingExamActivity.class, "/app/exercises/takingexamactivity", "app", null, -1, Integer.MIN_VALUE));
    // The key ends in "URL_EXERCISES_MISTAKES" rather than a class name, and it resolves to
    // MistakesDetailsActivity. The stored path lowercases the whole key, giving
    // "/app/exercises/url_exercises_mistakes", which shows the lowercasing applies to every
    // character and does not depend on a class-style suffix.
    atlas.put("/app/exercises/URL_EXERCISES_MISTAKES", RouteMeta.build(RouteType.ACTIVITY, MistakesDetailsActivity.class, "/app/exercises/url_exercises_mistakes", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/free/FreebizActivity", RouteMeta.build(RouteType.ACTIVITY, FreebizActivity.class, "/app/free/freebizactivity", "app", null, -1, Integer.MIN_VALUE));
    // teacherId is the only extra of this route and carries code 8.
    atlas.put("/app/free/TeacherDetailActivity", RouteMeta.build(RouteType.ACTIVITY, TeacherDetailActivity.class, "/app/free/teacherdetailactivity", "app", new HashMap<String, Integer>() {{put("teacherId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/free/TeamActivity", RouteMeta.build(RouteType.ACTIVITY, TeamActivity.class, "/app/free/teamactivity", "app", null, -1, Integer.MIN_VALUE));
    // isFirst has code 0. Every extra here whose name starts with "is" (isScore, isFinish,
    // isFirst) carries 0.
    atlas.put("/app/home/AgreePdfActivity", RouteMeta.build(RouteType.ACTIVITY, AgreePdfActivity.class, "/app/home/agreepdfactivity", "app", new HashMap<String, Integer>() {{put("isFirst", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/MessageActivity", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/app/home/messageactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/NewsDetailActivity", RouteMeta.build(RouteType.ACTIVITY, NewsDetailActivity.class, "/app/home/newsdetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/NewsListActivity", RouteMeta.build(RouteType.ACTIVITY, NewsListActivity.class, "/app/home/newslistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/PdfActivity", RouteMeta.build(RouteType.ACTIVITY, PdfActivity.class, "/app/home/pdfactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/ShortNoticeActivity", RouteMeta.build(RouteType.ACTIVITY, ShortNoticeActivity.class, "/app/home/shortnoticeactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/SystemClassActivity", RouteMeta.build(RouteType.ACTIVITY, SystemClassActivity.class, "/app/home/systemclassactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/SystemItemClassActivity", RouteMeta.build(RouteType.ACTIVITY, SystemItemClassActivity.class, "/app/home/systemitemclassactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home/WebsActivity", RouteMeta.build(RouteType.ACTIVITY, WebsActivity.class, "/app/home/websactivity", "app", null, -1, Integer.MIN_VALUE));
    // Under the invoice path the key is just "ChooseOrderActivity", while the class is
    // InvoiceChooseOrderActivity. This key is separate from
    // "/app/user/order/ChooseOrderAddressActivity", which resolves to a different class.
    atlas.put("/app/invoice/ChooseOrderActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceChooseOrderActivity.class, "/app/invoice/chooseorderactivity", "app", null, -1, Integer.MIN_VALUE));
    // orderIds, invoiceCategory and selectPrice carry code 8 in every invoice route that declares
    // them (agreement, enterprise, personal, sign). notSignOrderList carries 9 here and in the
    // sign route.
    atlas.put("/app/invoice/InvoiceAgreementActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceAgreementActivity.class, "/app/invoice/invoiceagreementactivity", "app", new HashMap<String, Integer>() {{put("orderIds", 8); put("invoiceCategory", 8); put("notSignOrderList", 9); put("selectPrice", 8); }}, -1, Integer.MIN_VALUE));
    // The enterprise route swaps notSignOrderList for invoiceBean (code 10) and otherwise keeps
    // the agreement route's names and codes.
    atlas.put("/app/invoice/InvoiceEnterpriseActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceEnterpriseActivity.class, "/app/invoice/invoiceenterpriseactivity", "app", new HashMap<String, Integer>() {{put("orderIds", 8); put("invoiceBean", 10); put("invoiceCategory", 8); put("selectPrice", 8); }}, -1, Integer.MIN_VALUE));
    // successTag is the only extra and carries code 3, the same code as mockType.
    atlas.put("/app/invoice/InvoiceHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceHistoryActivity.class, "/app/invoice/invoicehistoryactivity", "app", new HashMap<String, Integer>() {{put("successTag", 3); }}, -1, Integer.MIN_VALUE));
    // Declares the enterprise route's four extras plus invoiceCustName, which carries code 8.
    atlas.put("/app/invoice/InvoicePersonalActivity", RouteMeta.build(RouteType.ACTIVITY, InvoicePersonalActivity.class, "/app/invoice/invoicepersonalactivity", "app", new HashMap<String, Integer>() {{put("orderIds", 8); put("invoiceBean", 10); put("invoiceCategory", 8); put("invoiceCustName", 8); put("selectPrice", 8); }}, -1, Integer.MIN_VALUE));
    // pdfLink is the only extra, with code 8.
    atlas.put("/app/invoice/InvoiceQueryActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceQueryActivity.class, "/app/invoice/invoicequeryactivity", "app", new HashMap<String, Integer>() {{put("pdfLink", 8); }}, -1, Integer.MIN_VALUE));
    // This route and the personal query route on the next line declare the same single extra,
    // invoiceBean with code 10, yet point to different classes.
    atlas.put("/app/invoice/InvoiceQueryEnterpriseActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceQueryEnterpriseActivity.class, "/app/invoice/invoicequeryenterpriseactivity", "app", new HashMap<String, Integer>() {{put("invoiceBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/invoice/InvoiceQueryPersonalActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceQueryPersonalActivity.class, "/app/invoice/invoicequerypersonalactivity", "app", new HashMap<String, Integer>() {{put("invoiceBean", 10); }}, -1, Integer.MIN_VALUE));
    // With eight entries this is the largest extra map in the file. It contains the agreement
    // route's four names with the same codes, plus number, name, cardType and signId, each with
    // code 8.
    atlas.put("/app/invoice/InvoiceSignActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceSignActivity.class, "/app/invoice/invoicesignactivity", "app", new HashMap<String, Integer>() {{put("number", 8); put("name", 8); put("cardType", 8); put("orderIds", 8); put("invoiceCategory", 8); put("signId", 8); put("notSignOrderList", 9); put("selectPrice", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/login/IdentifyingCodeActivity", RouteMeta.build(RouteType.ACTIVITY, IdentifyingCodeActivity.class, "/app/login/identifyingcodeactivity", "app", null, -1, Integer.MIN_VALUE));
    // phoneStr is the only extra declared by any of the login routes.
    atlas.put("/app/login/JsInvalidActivity", RouteMeta.build(RouteType.ACTIVITY, JsInvalidActivity.class, "/app/login/jsinvalidactivity", "app", new HashMap<String, Integer>() {{put("phoneStr", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/login/LoginOutDialogActivity", RouteMeta.build(RouteType.ACTIVITY, LoginOutDialogActivity.class, "/app/login/loginoutdialogactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login/PasswordLoginActivity", RouteMeta.build(RouteType.ACTIVITY, PasswordLoginActivity.class, "/app/login/passwordloginactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login/SmsLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SmsLoginActivity.class, "/app/login/smsloginactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login/UpdatePwdActivity", RouteMeta.build(RouteType.ACTIVITY, UpdatePwdActivity.class, "/app/login/updatepwdactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/AlertActivity", RouteMeta.build(RouteType.ACTIVITY, AlertActivity.class, "/app/main/alertactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/ChooseAreaActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseAreaActivity.class, "/app/main/chooseareaactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/ChooseGuideActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseGuideActivity.class, "/app/main/chooseguideactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/LoadingActivity", RouteMeta.build(RouteType.ACTIVITY, LoadingActivity.class, "/app/main/loadingactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main/mainactivity", "app", null, -1, Integer.MIN_VALUE));
    // Paths with a deeper segment such as "/app/main/guide/..." still carry group "app". The group
    // argument is the same string in every entry, so extra path segments do not create new groups.
    atlas.put("/app/main/guide/GuideClassDetailActivity", RouteMeta.build(RouteType.ACTIVITY, GuideClassDetailActivity.class, "/app/main/guide/guideclassdetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideDoExercisesActivity", RouteMeta.build(RouteType.ACTIVITY, GuideDoExercisesActivity.class, "/app/main/guide/guidedoexercisesactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideExercisesActivity", RouteMeta.build(RouteType.ACTIVITY, GuideExercisesActivity.class, "/app/main/guide/guideexercisesactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideLiveActivity", RouteMeta.build(RouteType.ACTIVITY, GuideLiveActivity.class, "/app/main/guide/guideliveactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideMineActivity", RouteMeta.build(RouteType.ACTIVITY, GuideMineActivity.class, "/app/main/guide/guidemineactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideMyClassActivity", RouteMeta.build(RouteType.ACTIVITY, GuideMyClassActivity.class, "/app/main/guide/guidemyclassactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideOneActivity", RouteMeta.build(RouteType.ACTIVITY, GuideOneActivity.class, "/app/main/guide/guideoneactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideOrderActivity", RouteMeta.build(RouteType.ACTIVITY, GuideOrderActivity.class, "/app/main/guide/guideorderactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideRecordingActivity", RouteMeta.build(RouteType.ACTIVITY, GuideRecordingActivity.class, "/app/main/guide/guiderecordingactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main/guide/GuideReplayActivity", RouteMeta.build(RouteType.ACTIVITY, GuideReplayActivity.class, "/app/main/guide/guidereplayactivity", "app", null, -1, Integer.MIN_VALUE));
    // The three account-cancel routes declare no extras. Their keys differ only in the suffix
    // after "AccountCancel".
    atlas.put("/app/personal/AccountCancelActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancelActivity.class, "/app/personal/accountcancelactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/personal/AccountCancelNextActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancelNextActivity.class, "/app/personal/accountcancelnextactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/personal/AccountCancelSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancelSuccessActivity.class, "/app/personal/accountcancelsuccessactivity", "app", null, -1, Integer.MIN_VALUE));
    // The three refund routes declare identical extras: orderId, courseNum and payAmt with code 8,
    // and orderItemList with code 9. Each line still constructs its own HashMap object, so the
    // three RouteMeta instances do not share one map.
    atlas.put("/app/refund/RefundDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RefundDetailActivity.class, "/app/refund/refunddetailactivity", "app", new HashMap<String, Integer>() {{put("orderId", 8); put("courseNum", 8); put("orderItemList", 9); put("payAmt", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/refund/RefundRecordListActivity", RouteMeta.build(RouteType.ACTIVITY, RefundRecordListActivity.class, "/app/refund/refundrecordlistactivity", "app", new HashMap<String, Integer>() {{put("orderId", 8); put("courseNum", 8); put("orderItemList", 9); put("payAmt", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/refund/RefundSubmitActivity", RouteMeta.build(RouteType.ACTIVITY, RefundSubmitActivity.class, "/app/refund/refundsubmitactivity", "app", new HashMap<String, Integer>() {{put("orderId", 8); put("courseNum", 8); put("orderItemList", 9); put("payAmt", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/MyDiscountCouponActivity", RouteMeta.build(RouteType.ACTIVITY, MyDiscountCouponActivity.class, "/app/user/mydiscountcouponactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/PersonalActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalActivity.class, "/app/user/personalactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/PersonalArchivesActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalArchivesActivity.class, "/app/user/personalarchivesactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/SetPwdActivity", RouteMeta.build(RouteType.ACTIVITY, SetPwdActivity.class, "/app/user/setpwdactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/UpdateNickActivity", RouteMeta.build(RouteType.ACTIVITY, UpdateNickActivity.class, "/app/user/updatenickactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/WechatLearningActivity", RouteMeta.build(RouteType.ACTIVITY, WechatLearningActivity.class, "/app/user/wechatlearningactivity", "app", null, -1, Integer.MIN_VALUE));
    // Address routes sit one segment below /app/user. Like every other entry, their stored path is
    // the lowercased key and their group is "app".
    atlas.put("/app/user/address/ChooseAddressActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseAddressActivity.class, "/app/user/address/chooseaddressactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/address/IncreaseAddressActivity", RouteMeta.build(RouteType.ACTIVITY, IncreaseAddressActivity.class, "/app/user/address/increaseaddressactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/information/BindPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/app/user/information/bindphoneactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/information/ChangePhoneActivity", RouteMeta.build(RouteType.ACTIVITY, ChangePhoneActivity.class, "/app/user/information/changephoneactivity", "app", null, -1, Integer.MIN_VALUE));
    // Three distinct keys name coupon screens: this one under /app/user/information,
    // MyDiscountCouponActivity under /app/user, and ChooseDiscountCouponActivity under
    // /app/user/order. Each resolves to its own class.
    atlas.put("/app/user/information/DiscountCouponActivity", RouteMeta.build(RouteType.ACTIVITY, DiscountCouponActivity.class, "/app/user/information/discountcouponactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/information/InvitationActivity", RouteMeta.build(RouteType.ACTIVITY, InvitationActivity.class, "/app/user/information/invitationactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/ChangeDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ChangeDetailActivity.class, "/app/user/order/changedetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/ChooseDiscountCouponActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseDiscountCouponActivity.class, "/app/user/order/choosediscountcouponactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/ChooseOrderAddressActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseOrderAddressActivity.class, "/app/user/order/chooseorderaddressactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/LogisticsActivity", RouteMeta.build(RouteType.ACTIVITY, LogisticsActivity.class, "/app/user/order/logisticsactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/MyOrderListActivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderListActivity.class, "/app/user/order/myorderlistactivity", "app", null, -1, Integer.MIN_VALUE));
    // The key and the stored path spell "OrderChooseGiftActivity", while the class is
    // OrderChooseGiftActicity. Callers must use the key's spelling, and a search for the class
    // name will not find it. Extras: orderId and skuId with code 8, isFinish with code 0.
    atlas.put("/app/user/order/OrderChooseGiftActivity", RouteMeta.build(RouteType.ACTIVITY, OrderChooseGiftActicity.class, "/app/user/order/orderchoosegiftactivity", "app", new HashMap<String, Integer>() {{put("orderId", 8); put("isFinish", 0); put("skuId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/OrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/app/user/order/orderdetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/OrderPayActivity", RouteMeta.build(RouteType.ACTIVITY, OrderPayActivity.class, "/app/user/order/orderpayactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/OrderReturnDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OrderReturnDetailActivity.class, "/app/user/order/orderreturndetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/PayErrorActivity", RouteMeta.build(RouteType.ACTIVITY, PayErrorActivity.class, "/app/user/order/payerroractivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/PaySuccessActivity", RouteMeta.build(RouteType.ACTIVITY, PaySuccessActivity.class, "/app/user/order/paysuccessactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/PaySuccessAgreementActivity", RouteMeta.build(RouteType.ACTIVITY, PaySuccessAgreementActivity.class, "/app/user/order/paysuccessagreementactivity", "app", null, -1, Integer.MIN_VALUE));
    // SignActivity and SignSuccessActivity under /app/user/order are separate from
    // InvoiceSignActivity under /app/invoice. Only the invoice one declares extras.
    atlas.put("/app/user/order/SignActivity", RouteMeta.build(RouteType.ACTIVITY, SignActivity.class, "/app/user/order/signactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/SignSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, SignSuccessActivity.class, "/app/user/order/signsuccessactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/SubmitOrderActivity", RouteMeta.build(RouteType.ACTIVITY, SubmitOrderActivity.class, "/app/user/order/submitorderactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/SupplyAgainActivity", RouteMeta.build(RouteType.ACTIVITY, SupplyAgainActivity.class, "/app/user/order/supplyagainactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/SupplyAgainDetailDetailActivity", RouteMeta.build(RouteType.ACTIVITY, SupplyAgainDetailDetailActivity.class, "/app/user/order/supplyagaindetaildetailactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/order/UploadCertificatesPayActivity", RouteMeta.build(RouteType.ACTIVITY, UploadCertificatesPayActivity.class, "/app/user/order/uploadcertificatespayactivity", "app", null, -1, Integer.MIN_VALUE));
    // The key shortens the class name: "CompanyInfoActivity" resolves to
    // CompanyInformationActivity, and the stored path is "/app/user/setting/companyinfoactivity".
    atlas.put("/app/user/setting/CompanyInfoActivity", RouteMeta.build(RouteType.ACTIVITY, CompanyInformationActivity.class, "/app/user/setting/companyinfoactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/setting/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/user/setting/settingactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user/setting/SettingCacheActivity", RouteMeta.build(RouteType.ACTIVITY, SettingCacheActivity.class, "/app/user/setting/settingcacheactivity", "app", null, -1, Integer.MIN_VALUE));
    // The five video routes declare no extras and differ only in class and key. Like every entry,
    // each key's group segment "app" matches the group argument.
    atlas.put("/app/video/LiveActivity", RouteMeta.build(RouteType.ACTIVITY, LiveActivity.class, "/app/video/liveactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/video/RePlayActivity", RouteMeta.build(RouteType.ACTIVITY, RePlayActivity.class, "/app/video/replayactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/video/RePlayLocalActivity", RouteMeta.build(RouteType.ACTIVITY, RePlayLocalActivity.class, "/app/video/replaylocalactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/video/RePlayLocalRecordingActivity", RouteMeta.build(RouteType.ACTIVITY, RePlayLocalRecordingActivity.class, "/app/video/replaylocalrecordingactivity", "app", null, -1, Integer.MIN_VALUE));
    // This is the last entry added. After it the method returns with atlas holding these 132 keys
    // in addition to whatever it held before the call.
    atlas.put("/app/video/RePlayRecordingActivity", RouteMeta.build(RouteType.ACTIVITY, RePlayRecordingActivity.class, "/app/video/replayrecordingactivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
