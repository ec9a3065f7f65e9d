/*
 * Drives the study tab and the screens it opens under Robolectric against App.server, logged in
 * before each test. The helpers find a shown TextView by its text, depth-first, and climb from a
 * view to its list row. They also wait for RecyclerView positions to bind and answer an exam page
 * by page, guided by the page counter on the right button. Tests start from the splash or build a
 * screen directly, follow entries to the next started screen through App.next, and assert on
 * texts, drawables and server state such as results and collects. Route overrides slow a reply
 * down, empty it, or record which banks are asked for.
 */
package com.prirerex.pajs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.MainActivity
import com.prirerex.pajs.ui.activity.study.ActActivity
import com.prirerex.pajs.ui.activity.study.ExamActivity
import com.prirerex.pajs.ui.activity.study.ExamCommitActivity
import com.prirerex.pajs.ui.activity.study.ExamErrorActivity
import com.prirerex.pajs.ui.activity.study.QueMainActivity
import com.prirerex.pajs.ui.activity.study.StudyQuesActivity
import com.prirerex.pajs.ui.activity.study.StudyStaffActivity
import com.prirerex.pajs.ui.activity.study.StudyWorldActivity
import com.prirerex.pajs.ui.adapter.HomePageAdapter
import com.prirerex.pajs.ui.fragment.study.StudyFragment
import com.prirerex.pajs.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.ok
import java.time.Duration

/** The study tab: its lists, exams (answer, commit, score, wrong answers), learning world, staff style, activities. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2600dp") // tall enough to lay out every section of the study tab
class StudyTest {

    private val state get() = App.server.state

    @Before
    fun login() {
        // Runs before each test, so every screen starts with a stored token and the agreement
        // already accepted.
        MMKVUtil.encode("SP_KEY_TOKEN", App.server.tokenFor("13800000001"))
        MMKVUtil.encode("SP_KEY_AGREEMENT", true)
    }

    /** Lets the main looper run frames (layout) until the condition holds. */
    private fun settleUntil(condition: () -> Boolean) = App.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    /**
     * Collects the visible texts of the whole window, dialogs excluded.
     */
    private fun Activity.texts() = App.visibleTexts(window.decorView)

    /** The shown TextView with this text. */
    private fun View.find(text: String): TextView = findOrNull(text) ?: throw NoSuchElementException(text)

    /**
     * Depth-first and pre-order: the first shown TextView with exactly this text wins, so where a
     * text appears twice the one earlier in the tree is returned. Views that are not shown are
     * passed over.
     */
    private fun View.findOrNull(text: String): TextView? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findOrNull(text) }
        else -> null
    }

    /** The list row that holds this view. */
    private fun View.row(): View = if (parent is RecyclerView) this else (parent as View).row()

    /** The "更多" link of the study tab's section with this title. */
    private fun View.more(title: String) = (find(title).parent as View).findViewById<View>(R.id.more_tv)

    private fun RecyclerView.at(position: Int): View {
        // A holder may only be bound after some layout passes once data arrives, so this waits for
        // it. The holder's itemView is the row.
        settleUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Waits for "党员志愿服务进社区" from the activity section, so the replies it depends on have arrived
     * before the fragment view is taken.
     */
    private fun studyTab(): Pair<MainActivity, View> {
        val main = App.startFromSplash() as MainActivity
        main.window.decorView.find("学习").performClick()
        settleUntil { main.texts().contains("党员志愿服务进社区") }
        val study = main.supportFragmentManager.fragments.filterIsInstance<StudyFragment>().single().requireView()
        return Pair(main, study)
    }

    /**
     * The counter reads page/total, for example "1/4" on the first of four pages.
     */
    private fun Activity.counter() = findViewById<Button>(R.id.right).text.toString()

    /** Answers the exam page by page: the options chosen on each page, by index. */
    private fun answer(exam: ExamActivity, vararg pages: IntArray) {
        // For pages [0,1] and [1]: wait for "1/2", click options 0 and 1, wait a second, then tap
        // next; after that wait for "2/2" and click option 1. Each page is the list's item at that
        // index, and its options are a nested list.
        val list = exam.findViewById<RecyclerView>(R.id.recycler)
        pages.forEachIndexed { page, options ->
            settleUntil { exam.counter() == "${page + 1}/${pages.size}" }
            val choices = list.at(page).findViewById<RecyclerView>(R.id.recycler)
            options.forEach { choices.at(it).performClick() }
            Thread.sleep(1000) // the page buttons drop a tap within a second of the last one
            list.at(page).findViewById<View>(R.id.tv_next).performClick()
        }
    }

    /**
     * The background's source resource tells right, wrong and plain options apart in the review.
     */
    private fun background(option: View) = shadowOf(option.findViewById<View>(R.id.tv_answer).background).createdFromResId

    @Test
    fun studyTabShowsTheServersListsAndItsEntriesOpenTheirScreens() {
        val (main, study) = studyTab()
        assertTrue(main.texts().containsAll(listOf(
            "质量管理体系入门", "施工现场安全视频", "安全生产法解读", // learning world: newest on the card, the rest in the strip
            "安全生产知识测试", "党建基础知识测试", "大家都在讨论", "青年突击队风采", "劳动模范——王师傅",
            "党员志愿服务进社区", "主题党日：重温入党誓词"
        )))
        (study.find("质量管理体系入门").parent as View).performClick()
        // The newest learning-world item sits on a card whose parent takes the click, and the H5
        // screen then shows its title.
        val card = App.next(main) as H5UrlActivity
        App.idleUntil { card.findViewById<TextView>(R.id.name).text == "质量管理体系入门" }

        study.find("青年突击队风采").row().performClick()
        val staff = App.next(main) as H5UrlActivity
        App.idleUntil { staff.findViewById<TextView>(R.id.name).text == "青年突击队风采" }

        study.more("大家都在讨论").performClick()
        assertTrue(App.next(main) is StudyQuesActivity)
    }

    @Test
    fun takeAnExamSeeTheServersScoreAndReviewTheWrongAnswer() {
        val (main, study) = studyTab()
        study.find("安全生产知识测试").row().performClick()
        val exam = App.next(main) as ExamActivity
        // Four questions, so the counter starts at "1/4". The first page has no previous button,
        // and next is refused until an option is chosen.
        settleUntil { exam.counter() == "1/4" }
        val list = exam.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(View.GONE, list.at(0).findViewById<View>(R.id.tv_last).visibility)
        list.at(0).findViewById<View>(R.id.tv_next).performClick()
        assertEquals("请先选择此题答案", App.lastToast())

        // A then B on the single-choice page keeps B; Q2 is wrong (A is right); Q3 takes two
        answer(exam, intArrayOf(0, 1), intArrayOf(1), intArrayOf(0, 2), intArrayOf(2))
        settleUntil { exam.isFinishing }
        val result = App.next(exam) as ExamCommitActivity
        fun shown(id: Int) = result.findViewById<TextView>(id).text.toString()
        // Three right out of four gives 75%. The screen also shows "80" twice and 1 wrong, and the
        // server stores the result under "1|1".
        assertEquals(listOf("80", "1", "75%", "80"), listOf(R.id.tv_all_point, R.id.tv_cuo_num, R.id.tv_zhengque_num, R.id.tv_point_num).map(::shown))
        assertEquals(75, state.results["1|1"]!!.percentage)

        result.findViewById<View>(R.id.btn2).performClick()
        val review = App.next(result) as ExamErrorActivity
        // Only one answer was wrong, so the review has a single page whose "完成" button closes it.
        settleUntil { review.counter() == "1/1" }
        val page = review.findViewById<RecyclerView>(R.id.recycler).at(0)
        assertTrue(review.texts().contains("1. [单选] 高处作业是指坠落高度基准面多少米以上？"))
        val options = page.findViewById<RecyclerView>(R.id.recycler)
        // Option A, the right answer, is blue; B, chosen and wrong, is red; C is plain.
        assertEquals(
            listOf(R.drawable.common_textview_border_blue_20, R.drawable.common_textview_border_red_20, R.drawable.common_btn_border_line_20),
            (0..2).map { background(options.at(it)) }
        )
        page.findViewById<TextView>(R.id.tv_next).let { assertEquals("完成", it.text.toString()); it.performClick() }
        assertTrue(review.isFinishing)

        // go_main opens MainActivity with the RadioButton of id 2 checked and the study fragment
        // present.
        result.findViewById<View>(R.id.go_main).performClick()
        val again = App.next(result) as MainActivity
        assertTrue(again.findViewById<RadioButton>(2).isChecked)
        assertTrue(again.supportFragmentManager.fragments.any { it is StudyFragment })
    }

    @Test
    fun allRightLeavesNothingToReviewAndMovesTheBankToFinished() {
        // Each call builds a fresh QueMainActivity, so the second one shows the server's lists as
        // they are after the exam.
        fun open() = Robolectric.buildActivity(QueMainActivity::class.java).setup()
        val banks = open()
        val pager = banks.get().findViewById<ViewPager>(R.id.viewpager)
        fun tab(i: Int) = (pager.adapter as HomePageAdapter).getItem(i).requireView()
        settleUntil { banks.get().texts().contains("党建基础知识测试") }
        // The tab label's parent takes the click, and pager item 1 holds the unfinished banks.
        banks.get().window.decorView.find("未完成").let { (it.parent as View).performClick() }
        settleUntil { pager.currentItem == 1 && tab(1).find("党建基础知识测试").isShown }
        tab(1).find("党建基础知识测试").row().performClick()
        val exam = App.next(banks.get()) as ExamActivity

        answer(exam, intArrayOf(1), intArrayOf(0, 1))
        settleUntil { exam.isFinishing }
        val result = App.next(exam) as ExamCommitActivity
        assertEquals("100%", result.findViewById<TextView>(R.id.tv_zhengque_num).text.toString())
        result.findViewById<View>(R.id.btn2).performClick()
        // With nothing wrong, the review button only toasts and starts no screen.
        assertEquals("恭喜您，全部回答正确！", App.lastToast())
        assertNull(shadowOf(result).nextStartedActivity)

        banks.pause().resume() // back from the exam: the unfinished tab reloads without it
        settleUntil { !App.visibleTexts(tab(1)).contains("党建基础知识测试") }
        val reopened = open()
        settleUntil { reopened.get().texts().contains("党建基础知识测试") }
        val row = reopened.get().window.decorView.find("党建基础知识测试").row()
        // In the reopened screen the bank's row shows 2 sections, 100% and a retake button.
        assertTrue(App.visibleTexts(row).containsAll(listOf("共2节答题", "正确率100%", "重新考试")))

        val asked = HashSet<Int>() // the system rebuilds the screen: each tab asks for its own banks again
        // The override notes each request's fulfil value, then passes the request to the route's
        // own handler. After recreate both tabs ask again, giving {1, 2}.
        App.withRoute("learn/getTestBankList", { own -> { c -> asked.add(c.int("fulfil")); own(c) } }) {
            reopened.recreate()
            settleUntil { asked.size >= 2 }
        }
        assertEquals(setOf(1, 2), asked)
    }

    @Test
    fun studyTabShowsABannerThatAnswersLastAndTakesMissingLists() {
        // Each banner request waits up to a second on the state object's monitor before the
        // route's own handler answers. The banner must still end up in the list's first row.
        App.withRoute("index/getBannerList", { own -> { c -> (c.state as java.lang.Object).wait(1000); own(c) } }) {
            val (main, study) = studyTab()
            settleUntil { study.findViewById<View>(R.id.banner)?.isShown == true }
            assertNotNull(study.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<View>(R.id.banner))
            main.finish()
        }
        // An empty learning list must still let the tab lay out its other sections, such as
        // "大家都在讨论".
        App.withRoute("learn/getLearnList", { _ -> { ok(mapOf("list" to emptyMap<String, Any>())) } }) {
            val main = App.startFromSplash() as MainActivity
            main.window.decorView.find("学习").performClick()
            settleUntil { main.texts().contains("大家都在讨论") }
        }
    }

    @Test
    fun learningWorldStaffStyleAndActivityListsOpenTheirDetailsAndAnActivityIsCollected() {
        val (main, study) = studyTab()
        study.more("学习天地").performClick()
        // The world screen is built from the intent the study tab started, and its title comes
        // from that intent.
        val world = Robolectric.buildActivity(StudyWorldActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val rows = world.get().findViewById<RecyclerView>(R.id.recycler)
        settleUntil { rows.adapter!!.itemCount == 3 }
        assertEquals("学习天地", world.get().mTopBar.title.toString())
        rows.at(2).performClick()
        val detail = App.next(world.get()) as H5UrlActivity
        App.idleUntil { detail.findViewById<TextView>(R.id.name).text == "安全生产法解读" }
        // Coming back from the detail, item 2 must show the read icon after the list reloads.
        world.pause().resume() // back from the detail: the list reloads and shows it read
        settleUntil { shadowOf(rows.at(2).findViewById<ImageView>(R.id.iv_status).drawable).createdFromResId == R.mipmap.ic_study_yixue }

        study.more("员工风采").performClick()
        val staff = App.next(main) as StudyStaffActivity
        val grid = staff.findViewById<RecyclerView>(R.id.recycler)
        settleUntil { grid.adapter!!.itemCount == 2 }
        grid.at(1).performClick()
        val person = App.next(staff) as H5UrlActivity
        App.idleUntil { person.findViewById<TextView>(R.id.name).text == "劳动模范——王师傅" }

        study.more("党员活动室").performClick()
        val acts = App.next(main) as ActActivity
        val list = acts.findViewById<RecyclerView>(R.id.recycler)
        settleUntil { list.adapter!!.itemCount == 2 }
        list.at(0).performClick()
        val act = App.next(acts) as H5UrlActivity
        App.idleUntil { act.findViewById<TextView>(R.id.name).text == "党员志愿服务进社区" }
        // Drops user 1's activity collects first, so the final check can only pass on a collect
        // made by this tap.
        state.learnCollects.removeAll { it.user_id == 1 && it.family == "activity" }
        act.findViewById<View>(R.id.right).performClick()
        App.idleUntil { state.learnCollects.any { it.user_id == 1 && it.family == "activity" && it.item_id == 2 } }
    }
}
