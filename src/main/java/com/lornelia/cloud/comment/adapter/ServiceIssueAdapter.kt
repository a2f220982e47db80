/*
 * Shows a sectioned checklist of service issues, where header rows show a section title and item
 * rows show a checkbox tied to the item's isCheck flag. Toggling a box writes the new state back
 * into the list item and then calls changeListener, so the adapter's data itself holds the
 * selection. getCheckedIssues scans every row for checked non-header items, and getUploadReasons
 * turns those items into UploadScoreReason values.
 */
package com.lornelia.cloud.comment.adapter

import com.lornelia.cloud.R
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.UploadScoreReason
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.bean.ServiceIssueBean
import com.lornelia.cloud.core.base.HeaderMultiTypeAdapter
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class ServiceIssueAdapter : HeaderMultiTypeAdapter<SectionBean<ServiceIssueBean>>(  R.layout.item_service_issue, R.layout.item_head_service_issue, null) {

    /**
     * Invoked after each real change of any checkbox. When it is null, the change is only stored
     * in the item.
     */
    var changeListener: (() -> Unit)? = null
    override fun convert(helper: BaseViewHolder2, item: SectionBean<ServiceIssueBean>) {
        bindIssueItem(helper, item)
    }

    override fun convertHeader(helper: BaseViewHolder2, item: SectionBean<ServiceIssueBean>) {
        helper.setText(R.id.tv_issue_head, item.header)
    }

    /**
     * Returns checked items in list order. Header rows are skipped before their t is read.
     */
    fun getCheckedIssues(): List<SectionBean<ServiceIssueBean>> {
        val issues = mutableListOf<SectionBean<ServiceIssueBean>>()
        mData.forEach {
            if (!it.isHeader) {
                if (it.t.isCheck) {
                    issues.add(it)
                }
            }
        }
        return issues
    }

    fun getUploadReasons(): List<UploadScoreReason> {
        // Each checked item yields one reason built from its cate_id and content. When nothing is
        // checked, the result is an empty list.
        return getCheckedIssues().map { UploadScoreReason(it.t.cate_id, it.t.content) }
    }

    private fun bindIssueItem(helper: BaseViewHolder2, b: SectionBean<ServiceIssueBean>) {
        // The listener is replaced before setChecked runs. On a recycled holder, this stops the
        // check state of the new item from being written into the previously bound item.
        helper.setOnCheckedChangeListener(R.id.cb_issues) { _, isChecked ->
            if (b.t.isCheck != isChecked) {
                b.t.isCheck = isChecked
                changeListener?.invoke()
            }
        }
        helper.setChecked(R.id.cb_issues, b.t.isCheck)
            .setText(R.id.cb_issues, b.t.content)
    }

}
