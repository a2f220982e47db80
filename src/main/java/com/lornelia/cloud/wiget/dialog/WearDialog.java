/*
 * Shows a cancellable help dialog whose description depends on the type passed in. The constructor
 * stores the type and then builds the view, so the text choice sees it; the window wraps its
 * height, spans the screen width less 104 dp and is centred, and the OK text closes it.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ScreenUtils;

public class WearDialog extends Dialog {


    /**
     * 1.头像框
     * 2.坐骑
     */
    private int type = 1;

    public WearDialog(Context context, int type) {
        super(context, R.style.dark_CommonDialog);
        // The type must be set before initView(), which reads it to choose the text.
        this.type = type;
        initView(context);
    }

    private void initView(Context context) {

        //设置内容区域
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wear, null);
        TextView tvDes = view.findViewById(R.id.tv_des);
        // Type 1 gets the avatar-frame text and type 2 the mount text; any other value leaves the
        // layout's own text.
        if (type == 1) {
            tvDes.setText("到期时间从第一次佩戴时间起算，往后会增加相应使用天数。中途卸下同样会计入时长哦~\n\n到期后，定制头像框将不在列表中展示。\n\n商城内所兑换的头像框，成功兑换后，立即开始倒计时计算");
        } else if (type == 2) {
            tvDes.setText("到期时间从第一次佩戴时间起算，往后会增加相应使用天数。中途卸下同样会计入时长哦~\n\n到期后，定制坐骑将不在列表中展示。");
        }
        setContentView(view);

        //设置可取消
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //设置窗口大小和位置
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: on a 1080-pixel screen where 104 dp converts to 312 pixels, the width is 768
        // pixels.
        lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(104.0F);
        lp.gravity = Gravity.CENTER;
        // Zero decor padding lets the width set here reach the content edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);

        //点击Ok事件
        TextView tvOk = view.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(v -> dismiss());


    }

}
