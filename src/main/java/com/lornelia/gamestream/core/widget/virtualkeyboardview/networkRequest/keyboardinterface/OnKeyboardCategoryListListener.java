package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;

import java.util.List;

/** The answer of the keyboard category list (v1/keyboard/cate_list). */
public interface OnKeyboardCategoryListListener {

    void onKeyboardListSuccess(List<ClassifyData> list);

    void onKeyboardListFaile(String msg);
}
