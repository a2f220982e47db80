/*
 * A View that draws a horizontal bar: a gray background, a blue fill up to progress out of
 * maxProgress, and a magenta band centered on the fill's edge. setProgress redraws at once, while
 * setMaxProgress takes effect on the next draw.
 */
package com.lornelia.cloud.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NeonProgressBar extends View {

        private Paint paint;
        private int progress;
        private int maxProgress;
        public NeonProgressBar(Context context) {
            super(context);
            initState();
        }

        public NeonProgressBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            initState();
        }

        public NeonProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initState();
        }

        private void initState() {
            // 初始化画笔和进度等状态
             paint = new Paint();
             progress =0;
             maxProgress =100;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            // Multiplying before dividing keeps precision in integer math; for example, progress
            // 30, width 200 and max 100 give 6000 / 100 = 60 px.
            int progressWidth = progress * width / maxProgress;

            // 绘制灰色背景
            paint.setColor(Color.GRAY);
            canvas.drawRect(0, 0, width, height, paint);

            // 绘制蓝色进度
            paint.setColor(Color.BLUE);
            canvas.drawRect(0, 0, progressWidth, height, paint);

            // 绘制霓虹效果在进度处
            paint.setColor(Color.argb(255, 255, 0, 255)); // 霓虹色
            for (int i = 0; i < 5; i++) { // 绘制5层逐渐加宽的霓虹色矩形
               // Each pass spans progressWidth - i to progressWidth + i, so the band grows to 8 px
               // wide at i = 4, and the first pass draws nothing.
               canvas.drawRect(progressWidth- i, 0, progressWidth + i, height, paint);
           }
        }

        public void setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
            invalidate(); // 刷新绘制
          }
    }
