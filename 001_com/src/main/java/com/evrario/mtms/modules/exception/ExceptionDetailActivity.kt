/*
 * Shows the exception records of one task as a list of cards and, for some task types, offers an
 * entry for reporting a new exception. The task code, task type and report permission arrive as
 * intent extras written by the start method and are read once in initView. The list is reloaded on
 * every resume: the task type picks which of two list requests runs, and both share the same
 * loading, success and failure handlers. Success fills the adapter and hides the error view, while
 * failure shows a toast and the error view, whose retry button reloads the list.
 */
package com.evrario.mtms.modules.exception

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.base.FeedAdapter
import com.evrario.mtms.base.FeedAdapterCallbacks
import com.evrario.mtms.transform.RoundCornerTransform
import com.evrario.mtms.model.ErrorOrderDetailModel
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.exception.report.ExceptionDialogs
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.ErrorDetailTask
import com.evrario.mtms.network.task.ErrorListRequest
import com.evrario.mtms.network.task.ExceptionListTask
import com.evrario.mtms.util.dp2px
import com.evrario.mtms.util.formatTime
import com.evrario.mtms.util.isValidImage
import com.evrario.mtms.util.onThrottleClick
import com.evrario.mtms.util.setExceptionType
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.GlideHelper
import com.evrario.mtms.utils.NetworkRequester
import lib.ui.view.ext.hideSelfOnly
import lib.ui.view.ext.setupDefaultStyle
import lib.ui.view.ext.showSelfOnly

class ExceptionDetailActivity : BaseActivity2() {

    /**
     * Set only from the intent extra; it shows the report entry only for HeavyCargo and
     * CityDelivery tasks.
     */
    private var canReportError: Boolean = false
    private var adapter: BaseRecyclerAdapter<ErrorOrderDetailModel>? = null
    // 视图缓存
    val viewCache = mutableMapOf<Int, android.view.View>()
    /**
     * The non-local return skips getOrPut's insert when findViewById finds nothing, so a missing
     * id is never cached and is looked up again on the next call.
     */
    fun findViewCached(id: Int): android.view.View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    override fun initView() {
        taskCode = intent.getStringExtra("taskCode") ?: ""
        // A missing extra, or one that is not a TaskType, falls back to Transfer, which is also
        // the start method's default.
        taskType = intent.getSerializableExtra("taskType") as? TaskType ?: TaskType.Transfer
        canReportError = intent.getBooleanExtra("canReportError", false)
        getNavigationBar().setTitle("异常记录")
        // Order matters: setupRecyclerView attaches the adapter field, which is still null until
        // initAdapter has run.
        initAdapter()
        setupRecyclerView()
        setupReportEntry()
        findViewCached(ViewIds.errorView)?.findViewById<TextView>(ViewIds.error_retry_btn)?.let {
            it.onThrottleClick {
                loadData()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_exception

    /**
     * Reloading here keeps the list current each time the screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun doOnEnd() {
        hideLoading()
    }

    /**
     * The code is ignored; only the message reaches the user.
     */
    private fun doOnFailed(code: Int, message: String) {
        ToastUtils.show(message)
        findViewCached(ViewIds.errorView)?.showSelfOnly()
    }

    private fun doOnSuccess(response: BaseResponseModel<List<ErrorOrderDetailModel>>) {
        findViewCached(ViewIds.errorView)?.hideSelfOnly()
        adapter?.setData(response.data)
    }

    private var taskCode = ""
    private var taskType: TaskType = TaskType.Transfer

    private fun initAdapter() {
        adapter = FeedAdapter(this, object : FeedAdapterCallbacks<ErrorOrderDetailModel> {
            override fun layoutRes(viewType: Int): Int = R.layout.error_item_list

            override fun bind(holder: ItemViewHolder, data: ErrorOrderDetailModel, viewType: Int, position: Int) {
                val itemView = holder.itemView
                // 设置边距
                val marginParams = itemView.layoutParams
                // Existing RecyclerView params are edited in place; any other kind is replaced
                // with match-parent width and wrap-content height.
                val params = if (marginParams is RecyclerView.LayoutParams) {
                    marginParams
                } else {
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
                // The first card gets a 5 dp top gap, and later cards get a negative 3 dp margin
                // so they overlap the card above. At a density of 2 that is 10 px and -6 px.
                if (position == 0) {
                    params.topMargin = dp2px(this@ExceptionDetailActivity, 5f)
                } else {
                    params.topMargin = -dp2px(this@ExceptionDetailActivity, 3f)
                }
                params.leftMargin = dp2px(this@ExceptionDetailActivity, 3f)
                params.rightMargin = params.leftMargin
                itemView.layoutParams = params
                // 时间
                itemView.findViewById<TextView>(ViewIds.tvErrorTime)?.apply {
                    // createTime is taken as seconds and scaled to milliseconds, so 1700000000
                    // becomes 1700000000000. A null time becomes 0.
                    text = formatTime((data.createTime ?: 0L).times(1000L), "yyyy.MM.dd HH:mm")
                }
                // 异常信息
                itemView.findViewById<TextView>(ViewIds.tvErrorMessage)?.apply {
                    text = data.exceptionInfo
                }
                // 异常编号
                itemView.findViewById<TextView>(ViewIds.tvErrorNum)?.apply {
                    text = data.id
                }
                // 异常类型
                itemView.findViewById<TextView>(ViewIds.exceptionTypeTv)?.apply {
                    setExceptionType(this, data.exception_type)
                }
                // 图片
                val hasImages = data.exceptionImage?.any { it.isValidImage() } ?: false
                // Both branches set visibility because recycled item views keep the state of the
                // row they showed before.
                if (hasImages) {
                    itemView.findViewById<ImageView>(ViewIds.ivErrorImg)?.showSelfOnly()
                    itemView.findViewById<android.view.View>(ViewIds.errorImgStrokeView)?.showSelfOnly()
                    GlideHelper.with(itemView)?.asBitmap()?.load(data.exceptionImage?.firstOrNull())
                        ?.transform(RoundCornerTransform(5))
                        ?.into(itemView.findViewById<ImageView>(ViewIds.ivErrorImg))
                    itemView.findViewById<ImageView>(ViewIds.ivErrorImg)?.onThrottleClick {
                        showImages(data.exceptionImage)
                    }
                } else {
                    itemView.findViewById<ImageView>(ViewIds.ivErrorImg)?.hideSelfOnly()
                    itemView.findViewById<android.view.View>(ViewIds.errorImgStrokeView)?.hideSelfOnly()
                }
            }
        })
        (adapter as? FeedAdapter)?.setEmptyView(layoutInflater.inflate(R.layout.empty_view_order, null))
    }

    private fun setupReportEntry() {
        // Only HeavyCargo and CityDelivery tasks with canReportError set show the entry. Every
        // other case hides it.
        when (taskType) {
            TaskType.Transfer -> {
                findViewCached(ViewIds.newExceptionFl)?.hideSelfOnly()
            }

            TaskType.HeavyCargo, TaskType.CityDelivery -> {
                if (canReportError) {
                    findViewCached(ViewIds.newExceptionFl)?.showSelfOnly()
                    findViewCached(ViewIds.newExceptionTv)?.onThrottleClick {
                        // The dialog gets the same task code and type that this screen loaded its
                        // list with.
                        ExceptionDialogs.show(this, taskCode, taskType)
                    }
                } else {
                    findViewCached(ViewIds.newExceptionFl)?.hideSelfOnly()
                }
            }

            else -> {
                findViewCached(ViewIds.newExceptionFl)?.hideSelfOnly()
            }
        }
    }

    private fun setupRecyclerView() {
        (findViewCached(ViewIds.mRecyclerView) as RecyclerView?)?.setupDefaultStyle()
        (findViewCached(ViewIds.mRecyclerView) as RecyclerView?)?.adapter = adapter
    }

    private fun requestExceptionList() {
        showLoading()
        // showLoading is paired with onEnd, which hides it after either success or failure.
        NetworkRequester.request(this, ExceptionListTask.Params(taskCode), ExceptionListTask::class.java) {
            onSuccess = { doOnSuccess(it) }
            onFailed = { c, m -> doOnFailed(c, m) }
            onEnd = { doOnEnd() }
        }
    }

    private fun loadData() {
        // Transfer tasks use the error-detail request, and HeavyCargo and CityDelivery use the
        // exception-list request. Any other type requests nothing and shows no loading.
        when (taskType) {
            TaskType.Transfer -> requestErrorList()
            TaskType.HeavyCargo, TaskType.CityDelivery -> requestExceptionList()
            else -> {}
        }
    }

    private fun requestErrorList() {
        showLoading()
        NetworkRequester.request(this, ErrorListRequest(taskCode), ErrorDetailTask::class.java) {
            onSuccess = {
                doOnSuccess(it)
            }
            onFailed = { c, m -> doOnFailed(c, m) }
            onEnd = { doOnEnd() }
        }
    }

    /**
     * Only the first image URL is passed to the viewer.
     */
    private fun showImages(errorList: List<String>?) {
        if (errorList.isNullOrEmpty()) return
        ExceptionImageActivity.start(this, errorList[0])
    }

    companion object LAUNCHER {
        fun start(
            context: Context,
            code: String,
            taskType: TaskType = TaskType.Transfer,
            canReportError: Boolean = false
        ) {
            val intent = Intent(context, ExceptionDetailActivity::class.java)
            intent.putExtra("taskCode", code)
            intent.putExtra("taskType", taskType)
            intent.putExtra("canReportError", canReportError)
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
