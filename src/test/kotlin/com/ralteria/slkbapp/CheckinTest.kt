/*
 * Robolectric tests cover today's check-in, the check-in centre with its period calendar and
 * reminder switch, sharing a card, and making up missed days, each under its own login. Server
 * state is set up and read back through the app's Retrofit service with blocking calls, while
 * screens are built with the extras their callers send. waitFor moves the main looper clock in 20
 * ms steps and sleeps between steps so replies from other threads can land. row scrolls a
 * RecyclerView and waits for the holder at that adapter position. answerInCardList is shared by
 * both make-up tests, and their day rows assume today sits at index 6 of the period's calendar.
 */
package com.ralteria.slkbapp

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.activity.CardCenterActivity
import com.ralteria.slkbapp.activity.CardListActivity
import com.ralteria.slkbapp.activity.CardShareActivity
import com.ralteria.slkbapp.activity.DoCardActivity
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.util.concurrent.TimeUnit

/** Daily check-in (jobs F1–F3) and the make-up rule. */
@RunWith(RobolectricTestRunner::class)
class CheckinTest {

    private val backend = TestBackend.backend
    /**
     * A getter, so each use asks RetrofitFactory for a service again instead of holding one made
     * before login.
     */
    private val service get() = RetrofitFactory.getFactory().createService()

    /** Runs the main looper (and its clock, by small steps) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Each of the 150 rounds advances the looper clock 20 ms and sleeps 20 ms, so a condition
        // gets about 3 s of looper time and roughly 3 s of wall time before the test fails.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Walks the tree depth first and keeps only visible TextViews; a hidden ViewGroup is still
     * entered, so its visible children still count.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()

    private fun row(rv: RecyclerView, position: Int): View {
        // Scrolling alone does not bind the holder; it appears once the looper runs the layout
        // pass, which waitFor drives.
        rv.scrollToPosition(position)
        waitFor("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the card list of period 12 for the day (the extras a day row's tap sends), answers a card and waits for the check-in popup. */
    private fun answerInCardList(day: String, card: Int, option: Int): CardListActivity {
        val list = Robolectric.buildActivity(CardListActivity::class.java, Intent()
            .putExtra("periodId", "12").putExtra("todayPeriodId", "12")
            .putExtra("periodName", "第二期·每日一练").putExtra("day", day)).setup().get()
        val examRv = list.findViewById<RecyclerView>(R.id.examRv)
        // Scrolling before any cards arrive would target a position the adapter lacks, so the
        // count is awaited first.
        waitFor("cards") { examRv.adapter!!.itemCount > 0 }
        val cardView = row(examRv, card)
        waitFor("question") { cardView.findViewById<TextView>(R.id.title).text.isNotEmpty() }
        // The option is picked in the card's inner optionsRv by clicking its parentLl, which is
        // what these tests treat as answering.
        row(cardView.findViewById(R.id.optionsRv), option).findViewById<View>(R.id.parentLl).performClick()
        waitFor("check-in popup") { list.supportFragmentManager.findFragmentByTag("DoCardPopFragment")?.view != null }
        return list
    }

    /** F1: today's check-in (as the course tab sends it) opens the daily question; the streak shows and the answer is kept. */
    @Test
    fun checkInTodayAndAnswerTheDailyQuestion() {
        TestBackend.login("13900000901")
        // The check-in is made through the service first, and its data is passed to the screen as
        // the "doCardBean" extra.
        val bean = service.addCheckin().blockingFirst()
        val activity = Robolectric.buildActivity(DoCardActivity::class.java,
            Intent().putExtra("doCardBean", bean.data)).setup().get()

        waitFor("streak popup") { activity.supportFragmentManager.findFragmentByTag("DoCardTodayPopFragment")?.view != null }
        val pop = activity.supportFragmentManager.findFragmentByTag("DoCardTodayPopFragment") as DialogFragment
        assertEquals("1", pop.requireView().findViewById<TextView>(R.id.continuousDayTv).text.toString())

        val examRv = activity.findViewById<RecyclerView>(R.id.examRv)
        val card = row(examRv, 0)
        waitFor("question") { card.findViewById<TextView>(R.id.titleTv).text.isNotEmpty() }
        assertEquals("公文中的“请示”应当？", card.findViewById<TextView>(R.id.titleTv).text.toString())
        val options = card.findViewById<RecyclerView>(R.id.optionsRv)
        val optionB = row(options, 1)
        assertEquals("B", optionB.findViewById<TextView>(R.id.optionsTv).text.toString())
        optionB.findViewById<View>(R.id.parentLl).performClick()

        // Answering adds a second card to the list, the one that carries answerTv and
        // userOptionTv.
        waitFor("answer card") { examRv.adapter!!.itemCount == 2 }
        val answerCard = row(examRv, 1)
        assertEquals("B", answerCard.findViewById<TextView>(R.id.answerTv).text.toString())
        assertEquals("B", answerCard.findViewById<TextView>(R.id.userOptionTv).text.toString())
        // first throws if no record is flagged isToday == 1; that record's topic is then read back
        // to confirm the saved option.
        val today = bean.data.records.first { it.isToday == 1 }
        assertEquals("B", service.getTopic(today.topicId.toString()).blockingFirst().data.userOption)
    }

    /** F2: the centre shows the current period and its days, lists the periods, and turns the reminder on and off. */
    @Test
    fun centreShowsPeriodsAndCalendarAndSwitchesTheReminder() {
        TestBackend.login("13900000902")
        // Checking in before opening the centre makes today's row read as successful.
        service.addCheckin().blockingFirst()
        val activity = Robolectric.buildActivity(CardCenterActivity::class.java).setup().get()

        val selectDateTv = activity.findViewById<TextView>(R.id.selectDateTv)
        waitFor("period") { selectDateTv.text.isNotEmpty() }
        assertEquals("第二期·每日一练", selectDateTv.text.toString())
        val dateRv = activity.findViewById<RecyclerView>(R.id.dateRv)
        // The period has 14 days; with today at index 6, index 5 is day 6 (yesterday) and index 7
        // is day 8, so a row's day number is its index plus 1.
        waitFor("days") { dateRv.adapter!!.itemCount == 14 }
        assertTrue(texts(row(dateRv, 6)).containsAll(listOf("今天", "打卡成功")))
        assertTrue(texts(row(dateRv, 5)).containsAll(listOf("第6天", "未打卡", "点我补卡")))
        assertTrue(texts(row(dateRv, 7)).containsAll(listOf("第8天", "未开始")))
        assertEquals("1", activity.findViewById<TextView>(R.id.continuousDayTv).text.toString())

        // the period list, and picking the first period shows its days
        selectDateTv.performClick()
        waitFor("period list") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val periodRv = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.cardDateRv)
        waitFor("periods") { periodRv.adapter!!.itemCount == 2 }
        assertEquals("第一期·常识积累", row(periodRv, 0).findViewById<TextView>(R.id.periodTv).text.toString())
        row(periodRv, 0).findViewById<View>(R.id.dateLl).performClick()
        // The date list was scrolled to index 7 above, so it is moved back to read the new
        // period's first day.
        dateRv.scrollToPosition(0)
        // Both the title and the first row are awaited, because the title can change before the
        // new days are bound.
        waitFor("first period") { selectDateTv.text.toString() == "第一期·常识积累" && dateRv.findViewHolderForAdapterPosition(0)?.itemView?.let { texts(it).contains("挑战题目") } == true }

        // reminder on, then off
        val alertSwitch = activity.findViewById<Switch>(R.id.alertSwitch)
        assertTrue(!alertSwitch.isChecked)
        alertSwitch.performClick()
        // Each round queries the server with a blocking call, so this wait ends once the reminder
        // record exists and the next once it is gone.
        waitFor("reminder on") { service.userRemind.blockingFirst().data != null }
        alertSwitch.performClick()
        waitFor("reminder off") { service.userRemind.blockingFirst().data == null }
    }

    /** F3: the card is shared to WeChat through the share stand-in. */
    @Test
    fun cardIsSharedThroughTheShareStandIn() {
        TestBackend.login("13900000903")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent().putExtra("topicNum", 12).putExtra("continuousDay", 3)
            .putExtra("cumulativeDay", 9).putExtra("duration", 40).putExtra("content", "坚持就是胜利")
        val activity = Robolectric.buildActivity(CardShareActivity::class.java, intent).setup().visible().get()
        assertEquals("3", activity.findViewById<TextView>(R.id.dayTv).text.toString())
        assertEquals("坚持就是胜利", activity.findViewById<TextView>(R.id.contentTv).text.toString())

        activity.findViewById<View>(R.id.shareTv).performClick()
        waitFor("share window") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll_sendWxFriend).performClick()
        waitFor("share result") { ShadowToast.getTextOfLatestToast() == "分享成功" }
    }

    /** Making up a missed day fills it and lengthens the streak. */
    @Test
    fun makeUpCheckInFillsTheMissedDayAndChangesTheStreak() {
        TestBackend.login("13900000904")
        service.addCheckin().blockingFirst()
        assertEquals(1, service.todayCheckinInfo.blockingFirst().data.continuousDay)
        val activity = Robolectric.buildActivity(CardCenterActivity::class.java).setup().get()
        val dateRv = activity.findViewById<RecyclerView>(R.id.dateRv)
        waitFor("days") { dateRv.adapter!!.itemCount == 14 }

        // yesterday (day 6, no question) was missed
        val yesterday = row(dateRv, 5)
        assertEquals("点我补卡", yesterday.findViewById<TextView>(R.id.replacementCardTv).text.toString())
        yesterday.findViewById<View>(R.id.replacementCardRl).performClick()

        waitFor("make-up popup") { activity.supportFragmentManager.findFragmentByTag("DoCardPopFragment")?.view != null }
        val pop = activity.supportFragmentManager.findFragmentByTag("DoCardPopFragment") as DialogFragment
        // Filling yesterday joins it to today, so both the streak and the total become 2.
        assertEquals("2", pop.requireView().findViewById<TextView>(R.id.continuousDayTv).text.toString())
        assertEquals("2", pop.requireView().findViewById<TextView>(R.id.cumulativeDayTv).text.toString())
        // LocalDate.toString gives the yyyy-MM-dd form, which is matched against each record's
        // day; first throws if yesterday has no record.
        val record = service.getCheckinRecordByPid("12").blockingFirst().data
            .first { it.day == LocalDate.now().minusDays(1).toString() }
        assertEquals(1, record.isCheckin)
        assertEquals(2, service.todayCheckinInfo.blockingFirst().data.continuousDay)
        assertTrue(texts(row(dateRv, 5)).contains("打卡成功"))

        // the day before (day 5) has a question: it is made up by answering it in the card list
        val list = answerInCardList(LocalDate.now().minusDays(2).toString(), 2, 2)
        val pop2 = list.supportFragmentManager.findFragmentByTag("DoCardPopFragment") as DialogFragment
        assertEquals("3", pop2.requireView().findViewById<TextView>(R.id.continuousDayTv).text.toString())
        assertEquals(3, service.todayCheckinInfo.blockingFirst().data.continuousDay)
    }

    /** Before today's check-in, today's "答题补卡" row checks the user in for today by answering. */
    @Test
    fun todaysMakeUpByAnswerChecksInToday() {
        TestBackend.login("13900000905")
        val activity = Robolectric.buildActivity(CardCenterActivity::class.java).setup().get()
        val dateRv = activity.findViewById<RecyclerView>(R.id.dateRv)
        waitFor("days") { dateRv.adapter!!.itemCount == 14 }
        // With no check-in yet today, today's row offers the answer make-up instead of showing
        // success.
        assertEquals("答题补卡", row(dateRv, 6).findViewById<TextView>(R.id.replacementCardTv).text.toString())

        // Answering for today's own date through the card list checks the user in, so the check-in
        // time is set and the streak is 1.
        answerInCardList(LocalDate.now().toString(), 3, 1)
        val info = service.todayCheckinInfo.blockingFirst().data
        assertTrue(info.todayCheckinTime.isNotEmpty())
        assertEquals(1, info.continuousDay)
    }
}
