/*
 * Drives the question-and-answer screens, the collect button of a learning detail page, and
 * comment threads against `App.server.state` on Robolectric, logged in as user 1. Each test opens
 * screens through `ActivityController`s, so it can pause, resume or destroy them, and it waits on
 * `App.idleUntil` before reading views or server state. The row helper adds the adapter's header
 * count and scrolls so that the row is bound before it is read. Comments are typed and sent
 * through whatever dialog was opened last, so a test must wait for a new dialog before it sends
 * another reply.
 */
package com.prirerex.pajs

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirerex.pajs.bean.AnswerListEntity
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.bean.CommonNextListEntity
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.study.CommitListActivity
import com.prirerex.pajs.ui.activity.study.CommitSecondListActivity
import com.prirerex.pajs.ui.activity.study.StudyQuesActivity
import com.prirerex.pajs.ui.activity.study.StudyQuesDetailsActivity
import com.prirerex.pajs.ui.activity.study.StudyQuesHisActivity
import com.prirerex.pajs.ui.activity.study.StudyQuesIssueActivity
import com.prirerex.pajs.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Comment
import server.ok
import server.Question
import java.io.File

/** Questions (list, details, like, ask with images, my questions) and their comments and replies. */
@RunWith(RobolectricTestRunner::class)
class QuestionTest {

    /**
     * A getter, so each use reads `App.server.state` as it is at that moment.
     */
    private val state get() = App.server.state
    /**
     * Throws if no question has this id.
     */
    private fun question(id: Int) = state.questions.first { it.id == id }

    @Before
    fun login() {
        // Evaluated on its own before the token is written, so whatever `App.server` sets up when
        // first read happens first.
        App.server
        MMKVUtil.encode("SP_KEY_TOKEN", App.server.tokenFor("13800000001"))
        // User id 1 is also the id the tests look for in `likes` and in `user_id` checks.
        MMKVUtil.encode("SP_KEY_USER_ID", 1)
    }

    /**
     * Unlike the top-level `open`, this returns the controller, so a test can pause, resume or
     * destroy the screen.
     */
    private fun <T : Activity> open(cls: Class<T>, extras: Bundle = Bundle()) =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras)).setup()

    /**
     * The details are treated as loaded once the title is non-empty.
     */
    private fun details(id: Int) = open(StudyQuesDetailsActivity::class.java, Bundle().apply { putInt("id", id) }).get()
        .also { a -> App.idleUntil { a.text(R.id.title_tv).isNotEmpty() } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler)
    /**
     * The adapter's data list, without header views, matching the positions that `row` takes.
     */
    private fun Activity.rows() = (list().adapter as BaseQuickAdapter<*, *>).data

    /** The row view for a data position (after any header), laid out on screen. */
    private fun RecyclerView.row(position: Int): View {
        // Data positions come after any header views. With one header, data position 0 is adapter
        // position 1.
        val at = position + ((adapter as BaseQuickAdapter<*, *>).headerLayoutCount)
        scrollToPosition(at)
        // Idling the main looper lets the scroll lay the row out, so its holder can be found.
        shadowOf(Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(at)!!.itemView
    }

    /**
     * Index 0 of `compoundDrawables` is the left drawable. The shadow gives the resource id it was
     * created from, which tells the liked icon from the plain one.
     */
    private fun likeIcon(view: TextView) = shadowOf(view.compoundDrawables[0]).createdFromResId

    /** Types into the comment dialog that is open and sends it. */
    private fun sendComment(text: String) {
        // Always uses the latest dialog, so it must be called only after the right dialog has
        // opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editCommentDialog).setText(text)
        dialog.findViewById<View>(R.id.tvSendCommentDialog).performClick()
    }

    @Test
    fun questionListOpensDetails() {
        val list = open(StudyQuesActivity::class.java).get()
        App.idleUntil { list.rows().isNotEmpty() }
        assertEquals("问答中心", list.mTopBar.title.toString())
        // Searches by question id, since the list's order is not fixed.
        val at = list.rows().indexOfFirst { (it as AnswerListEntity.DataBean).id == 1 }
        val row = list.list().row(at)
        assertTrue(App.visibleTexts(row).contains("安全帽多久需要更换？"))
        row.performClick()

        val details = App.next(list) as StudyQuesDetailsActivity
        App.idleUntil { details.text(R.id.title_tv).isNotEmpty() }
        assertEquals("安全帽多久需要更换？", details.text(R.id.title_tv))
        assertEquals("张三", details.text(R.id.user_name))
        assertEquals("塑料安全帽的使用期限是多久？", details.text(R.id.des))
        val grid = details.findViewById<ViewGroup>(R.id.nine_grid)
        // Each cell of the nine-grid is a group whose first child must be an image view.
        assertTrue((grid.getChildAt(0) as ViewGroup).getChildAt(0) is ImageView)
    }

    @Test
    fun likeAndUnlikeAQuestion() {
        val details = details(2)
        val zan = details.findViewById<TextView>(R.id.zan)
        // Reads the count before the click, so the check works whatever the seeded like count is.
        val before = zan.text.toString().toInt()
        assertEquals(R.mipmap.ic_dianzan, likeIcon(zan))

        details.click(R.id.zan)
        App.idleUntil { zan.text.toString() == "${before + 1}" }
        // The like is stored as user 1 in the question's `likes`, and a second tap removes it.
        assertTrue(1 in question(2).likes)
        assertEquals(R.mipmap.ic_dianzan_blue, likeIcon(zan))

        details.click(R.id.zan)
        App.idleUntil { zan.text.toString() == "$before" }
        assertFalse(1 in question(2).likes)
        assertEquals(R.mipmap.ic_dianzan, likeIcon(zan))
    }

    @Test
    fun collectALearningItemAndTakeItBack() {
        // As the learning-world list opens a detail page.
        val page = open(H5UrlActivity::class.java, Bundle().apply {
            // Type 2 with id 1 selects the learning item that the collect button works on.
            putString("title", "详情"); putInt("type", 2); putInt("id", 1)
        }).get()
        val button = page.findViewById<ImageView>(R.id.right)
        // Matches the exact collect record for user 1, the `learn` family and item 1.
        fun collected() = state.learnCollects.any { it.user_id == 1 && it.family == "learn" && it.item_id == 1 }
        App.idleUntil { page.text(R.id.name) == "安全生产法解读" }
        assertFalse(collected())

        button.performClick()
        App.idleUntil { shadowOf(button.drawable).createdFromResId == R.mipmap.ic_shoucang_blue }
        assertTrue(collected())

        button.performClick()
        App.idleUntil { shadowOf(button.drawable).createdFromResId == R.mipmap.ic_shoucang_black }
        assertFalse(collected())
    }

    @Test
    fun askAQuestionWithImagesAndSeeItInMyQuestions() {
        val his = open(StudyQuesHisActivity::class.java)
        his.get().findViewById<View>(R.id.right).performClick()
        val issue = App.next(his.get()) as StudyQuesIssueActivity
        val images = issue.findViewById<ViewGroup>(R.id.img_flexbox)

        // The permissions are granted before tapping, so the image picker is started without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        images.findViewById<View>(R.id.choose_img).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(issue).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // Each file gets distinct bytes, [1, 2, 1] and [1, 2, 2], so the uploads can be matched
        // back to the picked files.
        val files = (1..2).map { i -> File.createTempFile("pick$i", ".png").apply { writeBytes(byteArrayOf(1, 2, i.toByte())) } }
        val picked = Intent().apply {
            // A multi-select result puts both URIs in the clip data and not in the intent's data.
            clipData = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { addItem(ClipData.Item(Uri.fromFile(files[1]))) }
        }
        shadowOf(issue).receiveResult(picker, Activity.RESULT_OK, picked)
        assertEquals(3, images.childCount) // two images and the add tile

        issue.findViewById<EditText>(R.id.content).setText("绝缘手套怎么检查？")
        issue.findViewById<EditText>(R.id.content2).setText("使用前要做哪些检查？")
        issue.click(R.id.commit)
        App.idleUntil { issue.isFinishing }
        assertEquals("发布成功", App.lastToast())
        val asked = state.questions.last()
        assertEquals(1, asked.user_id)
        // Compared as sets, so the order of the uploads does not matter.
        assertEquals(setOf(listOf<Byte>(1, 2, 1), listOf<Byte>(1, 2, 2)), asked.images.map { state.uploads[it]!!.bytes.toList() }.toSet())

        // Pausing and resuming the history screen is what the test relies on to reload it with the
        // new question.
        his.pause().resume()
        App.idleUntil { his.get().rows().any { (it as AnswerListEntity.DataBean).id == asked.id } }
        // The newest question is expected in the first row.
        assertTrue(App.visibleTexts(his.get().list().row(0)).contains("绝缘手套怎么检查？"))
    }

    @Test
    fun deleteMyQuestion() {
        // Added straight into state and owned by user 1, so it appears in that user's own question
        // list with a delete icon.
        val mine = Question().apply { id = state.nextId(); user_id = 1; name = "要删除的问题"; content = "内容" }
        state.questions.add(mine)
        val his = open(StudyQuesHisActivity::class.java).get()
        App.idleUntil { his.rows().isNotEmpty() }
        val row = his.list().row(his.rows().indexOfFirst { (it as AnswerListEntity.DataBean).id == mine.id })
        row.findViewById<View>(R.id.del_iv).performClick()
        App.idleUntil { App.lastToast() == "删除问答成功" }
        assertFalse(state.questions.any { it.id == mine.id })
        App.idleUntil { his.rows().none { (it as AnswerListEntity.DataBean).id == mine.id } }
    }

    @Test
    fun commentReplyLikeAndDelete() {
        val details = details(2)
        val count = details.text(R.id.pinglun).toInt()
        details.click(R.id.search_title)
        sendComment("周末也可以")
        // Sending the comment must raise the shown comment count by exactly one.
        App.idleUntil { details.text(R.id.pinglun) == "${count + 1}" }
        assertEquals("评论成功", App.lastToast())
        // The comment just sent is the last one added to state.
        val mine = state.comments.last()

        details.click(R.id.pinglun)
        // Builds the comment list from the intent the details screen started, so the question id
        // it carries is kept.
        val screen = Robolectric.buildActivity(CommitListActivity::class.java, shadowOf(details).nextStartedActivity).setup()
        val comments = screen.get()
        App.idleUntil { comments.rows().isNotEmpty() }
        // Re-fetched on each use, since the row view can be rebound after each update.
        val row = { comments.list().row(0) }
        assertTrue(App.visibleTexts(row()).contains("周末也可以"))

        row().performClick() // reply to it
        // Tapping a comment opens a reply dialog whose hint names the comment's author.
        assertEquals("回复 @张三", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editCommentDialog).hint)
        sendComment("营业到六点")
        App.idleUntil { App.visibleTexts(row()).contains("营业到六点") }
        assertTrue(state.comments.any { it.parent_id == mine.id && it.comm_cont == "营业到六点" })

        val replied = ShadowDialog.getLatestDialog()
        row().findViewById<RecyclerView>(R.id.rv).row(0).performClick() // reply to the reply
        // The reply dialog is a new instance, so the test waits until it differs from the one it
        // just used before typing.
        App.idleUntil { ShadowDialog.getLatestDialog() !== replied }
        sendComment("几点开门")
        App.idleUntil { App.visibleTexts(row()).contains("几点开门") }

        row().findViewById<View>(R.id.tv_dz).performClick()
        App.idleUntil { row().findViewById<TextView>(R.id.tv_dz).text == "1" }
        assertTrue(1 in mine.likes)

        row().findViewById<View>(R.id.del_btn).performClick()
        App.idleUntil { state.comments.none { it.id == mine.id } }
        // Deleting a comment also removes its replies from state.
        assertFalse(state.comments.any { it.parent_id == mine.id })
        screen.destroy()
    }

    @Test
    fun allRepliesOfACommentReplyLikeAndDelete() {
        // Owned by user 2, not the logged-in user 1, and given four replies from user 1 that point
        // to it through `parent_id` and `first_comm_id`.
        val top = Comment().apply { id = state.nextId(); artcile_id = 2; user_id = 2; comm_cont = "有人知道吗？" }
        state.comments.add(top)
        (1..4).forEach { i ->
            state.comments.add(Comment().apply {
                id = state.nextId(); artcile_id = 2; user_id = 1; parent_id = top.id; first_comm_id = top.id; comm_cont = "回复$i"
            })
        }
        val screen = open(CommitListActivity::class.java, Bundle().apply { putInt("id", 2) })
        val comments = screen.get()
        App.idleUntil { comments.rows().isNotEmpty() }
        val at = comments.rows().indexOfFirst { (it as CommonListEntity.DataBean).id == top.id }
        val more = comments.list().row(at).findViewById<TextView>(R.id.tv_more)
        // The reply count in the text must equal the 4 replies added above.
        assertEquals("查看全部4条回复", more.text.toString())
        more.performClick()

        val replies = App.next(comments) as CommitSecondListActivity
        App.idleUntil { replies.rows().size == 4 }
        // The header holds the thread's top comment, and a lambda fetches it again after each
        // rebind.
        val head = { (replies.list().adapter as BaseQuickAdapter<*, *>).headerLayout!!.getChildAt(0) }
        assertEquals("有人知道吗？", head().findViewById<TextView>(R.id.content).text.toString())
        // The top comment belongs to user 2, so the logged-in user 1 gets no delete button on it.
        assertEquals(View.GONE, head().findViewById<View>(R.id.del_btn).visibility)

        // The id is captured now, because the row is deleted below.
        val first = (replies.rows()[0] as CommonNextListEntity.NextCommBean.DataBean).id
        replies.list().row(0).findViewById<View>(R.id.tv_zambia_yes).performClick()
        App.idleUntil { replies.list().row(0).findViewById<TextView>(R.id.tv_zambia_yes).text == "1" }
        assertTrue(1 in state.comments.first { it.id == first }.likes)

        Thread.sleep(1000) // the row buttons drop a tap within a second of the last one
        replies.list().row(0).findViewById<View>(R.id.iv_delete).performClick()
        // Deleting one of the 4 replies leaves 3 rows, and sending a new reply below brings it
        // back to 4.
        App.idleUntil { replies.rows().size == 3 }
        assertFalse(state.comments.any { it.id == first })

        // Tapping the header opens a reply dialog addressed to the top comment.
        head().performClick()
        sendComment("我也想知道")
        App.idleUntil { replies.rows().size == 4 }
        assertTrue(state.comments.any { it.parent_id == top.id && it.comm_cont == "我也想知道" })

        // Wraps the server's own handler for this route and removes the `top_Comm` key from its
        // data map. The override applies only inside the block.
        App.withRoute("learn/getCommonNextList", { own -> { c -> ok((own(c).data as Map<*, *>).filterKeys { it != "top_Comm" }) } }) {
            // Opens a fresh replies screen with the same intent, so it loads while the override is
            // in place.
            val headless = Robolectric.buildActivity(CommitSecondListActivity::class.java, replies.intent).setup().get()
            App.idleUntil { headless.rows().size == 4 } // the thread's top comment is gone: its replies still show
        }
        screen.destroy()
    }

    @Test
    fun emptyQuestionOrCommentIsRefused() {
        // The count is kept so the test can show that no question was added by the refused
        // submits.
        val asked = state.questions.size
        val issue = open(StudyQuesIssueActivity::class.java).get()
        issue.click(R.id.commit)
        // With both fields empty, the title check fails first. With only the title filled, the
        // content check fails next.
        assertEquals("请输入问题名称", App.lastToast())
        issue.findViewById<EditText>(R.id.content).setText("只有标题")
        issue.click(R.id.commit)
        assertEquals("请输入问题内容", App.lastToast())
        assertFalse(issue.isFinishing)
        assertEquals(asked, state.questions.size)

        val details = details(2)
        details.click(R.id.search_title)
        // An empty comment must be refused with a toast and not sent.
        sendComment("")
        App.idleUntil { App.lastToast() == "请输入评论内容" }
    }
}
